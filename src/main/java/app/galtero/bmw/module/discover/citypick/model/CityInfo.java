/*
 * Holds a city's name and code, set once by the two-argument constructor; the no-argument
 * constructor leaves both null.
 */
package app.galtero.bmw.module.discover.citypick.model;

public class CityInfo {

    private String name;
    private String code;

    public CityInfo() {
    }

    public CityInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }


    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
