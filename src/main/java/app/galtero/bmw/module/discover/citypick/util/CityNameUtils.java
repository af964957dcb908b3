package app.galtero.bmw.module.discover.citypick.util;

/**
 * 城市名称工具
 */
public class CityNameUtils {
    /**
     * 裁除中文“市”，或者“县”
     */
    public static String trimCityName(String pinYinName, String chineseName){
        // Drops exactly one trailing character. County names trim chineseName; all others trim
        // pinYinName. An empty string makes substring throw.
        if(chineseName.contains("县")){
            return chineseName.substring(0, chineseName.length() - 1);    //县也需进行裁除
        }else{
            return pinYinName.substring(0, pinYinName.length() - 1);
        }
    }
}
