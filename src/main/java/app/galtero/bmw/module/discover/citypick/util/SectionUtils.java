/*
 * Maps a string to the side-bar group it belongs under, going only by its first character.
 */
package app.galtero.bmw.module.discover.citypick.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class SectionUtils {
    /*
 * 根据字符串返回相应的索引字母或分组名
 * */
    public static String getSectionLetter(String string) {
        //如果为空返回定位
        if (TextUtils.isEmpty(string)) {
            return "定位";
        }
        //取首字母
        string = string.substring(0, 1);
        //如果是A-Z之间的大小写字母
        if (Pattern.compile("^[A-Za-z]+$").matcher(string).matches()) {
            // For example, "beijing" gives "B".
            string = string.toUpperCase();
        } else if ("0".equals(string)) { //定位城市
            string = "定位";
        } else if ("1".equals(string)) {
            string = "热门";
        } else {
            // Any other first character, such as 2 or a Chinese character, also falls under 定位,
            // the same as an empty string.
            string = "定位";
        }
        return string;
    }
}
