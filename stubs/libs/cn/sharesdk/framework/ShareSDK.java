// Stand-in for ShareSDK's ShareSDK (host service, not served): set-up succeeds quietly; no platforms are registered.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
