/*
 * Turns a timestamp in whole seconds, given as a string, into a relative-time label by appending
 * "000" to get milliseconds and measuring the gap to now in minutes.
 */
package app.galtero.bmw.util;

import java.util.Calendar;

public class TimeUtils {
    public static String getRelativeTime(String timestamp) {
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        StringBuffer stringBuffer = new StringBuffer(timestamp);
        stringBuffer.append("000");
        long elaspedTime = time - Long.valueOf(stringBuffer.toString());
        // Each step uses truncating integer division. Example: a gap of 125 minutes is not under
        // 60, 125/60 = 2 hours, giving "2小时前"; a month counts as 30 days and a year as 12 of
        // those. A future timestamp gives a negative minute count, which takes the minutes label.
        elaspedTime = elaspedTime / 1000 / 60;

        if (elaspedTime < 60) {
            if (elaspedTime == 0) {
                return "刚刚";
            } else
                return elaspedTime + "分钟前";
        } else {
            elaspedTime = elaspedTime / 60;
            if (elaspedTime < 24) {
                return elaspedTime + "小时前";
            } else {
                elaspedTime = elaspedTime / 24;
                if (elaspedTime < 30) {
                    return elaspedTime + "天前";
                } else {
                    elaspedTime = elaspedTime / 30;
                    if (elaspedTime < 12) {
                        return elaspedTime + "个月前";
                    } else {
                        elaspedTime = elaspedTime / 12;
                        return elaspedTime + "年前";
                    }
                }
            }
        }
    }
}
