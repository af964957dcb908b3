// Stand-in for KLog (com.socks.library, library not served): logging helpers that write to
// android.util.Log under the tag "KLog", each line prefixed with the calling class, method and line;
// json() pretty-prints a JSON object or array.
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KLog {

    private static final String TAG = "KLog";

    private KLog() {
    }

    public static void v(Object msg) {
        Log.v(TAG, caller() + String.valueOf(msg));
    }

    public static void d(String tag, Object... objects) {
        Log.d(tag, caller() + join(objects));
    }

    public static void e(Object msg) {
        Log.e(TAG, caller() + String.valueOf(msg));
    }

    public static void json(String json) {
        String text = String.valueOf(json).trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(4);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(4);
            }
        } catch (JSONException e) {
            // not valid JSON: logged as it is
        }
        Log.d(TAG, caller() + "\n" + text);
    }

    private static String join(Object[] objects) {
        if (objects == null || objects.length == 0) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(objects[i]);
        }
        return sb.toString();
    }

    private static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 2) {
            StackTraceElement el = stack[2];
            String cls = el.getClassName();
            return "[" + cls.substring(cls.lastIndexOf('.') + 1) + "." + el.getMethodName()
                    + "(" + el.getFileName() + ":" + el.getLineNumber() + ")] ";
        }
        return "";
    }
}
