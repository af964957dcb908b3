package app.galtero.bmw.module.discover.citypick.util;

/**
 * 城市名称工具
 */
public class CityNameUtils {
    /**
     * 裁除中文“市”，或者“县”
     */
    public static String trimCityName(String cityName, String districtName){
        // Drops exactly one trailing character. County names trim districtName; all others trim
        // cityName. An empty string makes substring throw.
        if(districtName.contains("县")){
            return districtName.substring(0, districtName.length() - 1);    //县也需进行裁除
        }else{
            return cityName.substring(0, cityName.length() - 1);
        }
    }
}
