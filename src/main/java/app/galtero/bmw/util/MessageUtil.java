package app.galtero.bmw.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.galtero.bmw.R;

public class MessageUtil {

    /**
     * Hands plain text to the system share chooser.
     */
    public static void shareText(Context context, String text, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        context.startActivity(chooser);
    }

    /**
     * Opens a mail client chooser for feedback, with the app name as subject.
     */
    public static void sendFeedback(Context context, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        context.startActivity(chooser);
    }
}
