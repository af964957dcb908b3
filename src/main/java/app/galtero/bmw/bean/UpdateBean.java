/*
 * Jackson model of a version-update reply holding the new build's name, code, changelog, download
 * url and checksum. Fields the JSON lacks keep Java defaults: null, 0 or false.
 */
package app.galtero.bmw.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

// 版本更新实体
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateBean {

    @JsonProperty("data")
    public UpdateEntity data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UpdateEntity {
        @JsonProperty("name")
        public String name;

        @JsonProperty("versionCode")
        public int versionCode;

        @JsonProperty("versionName")
        public String versionName;

        /**
         * When the JSON omits isForce it stays false.
         */
        @JsonProperty("isForce")
        public boolean isForce;

        @JsonProperty("changelog")
        public String changelog;

        /**
         * Checksum the downloaded file can be compared against.
         */
        @JsonProperty("md5")
        public String md5;

        @JsonProperty("installUrl")
        public String installUrl;
    }
}
