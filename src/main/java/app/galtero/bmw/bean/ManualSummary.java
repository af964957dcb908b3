/*
 * Jackson reads a user-manual response whose data is a list of sections. Each section holds a name
 * and a list of entries with type, title, two links and a size. Unknown keys are skipped.
 */
package app.galtero.bmw.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

// 用户手册实体
@JsonIgnoreProperties(ignoreUnknown = true)
public class ManualSummary {

    @JsonProperty("data")
    public List<ManualEntity> data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ManualEntity {
        @JsonProperty("section")
        public String section;

        @JsonProperty("items")
        public List<ManualItem> items;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ManualItem {

            @JsonProperty("type")
            public String type;

            @JsonProperty("title")
            public String title;

            @JsonProperty("url")
            public String url;

            @JsonProperty("bmwurl")
            public String bmwurl;

            /**
             * Kept as a String exactly as sent, so any arithmetic on the size needs parsing first.
             */
            @JsonProperty("size")
            public String size;
        }
    }

}
