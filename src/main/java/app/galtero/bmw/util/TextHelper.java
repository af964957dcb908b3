/*
 * Applies one absolute text size to part of a TextView's text, and computes a string's MD5 as 32
 * lowercase hex characters.
 */
package app.galtero.bmw.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import java.security.MessageDigest;

public class TextHelper {
    /**
     * The text is copied as a plain String, so any spans it already had are dropped; the value is
     * applied as an absolute size in pixels over [start, end).
     */
    public static void setTextSize(TextView textView, int start, int end, int dimentionId) {
        String text = textView.getText().toString();
        Spannable wordToSpan = new SpannableString(text);
        wordToSpan.setSpan(new AbsoluteSizeSpan(dimentionId),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(wordToSpan);
    }

    public static String md5(String string) {
        int i;
        StringBuffer buf = new StringBuffer("");
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            md.update(string.getBytes());
            byte[] digest = md.digest();
            for (int offset = 0; offset < digest.length; offset++) {
                i = digest[offset];
                // Java bytes are signed: -1 becomes 255 and prints "ff"; values below 16 get a
                // leading zero, so 10 prints "0a" and every byte gives two characters.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            System.out.println("32位: " + buf.toString());
            System.out.println("16位: " + buf.toString().substring(8, 24));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally returns whatever was built, an empty string if hashing failed
            // before the loop.
            return buf.toString();
        }
    }
}
