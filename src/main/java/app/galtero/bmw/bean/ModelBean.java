/*
 * Jackson reads a car-model response into a list of sections. Each section has a name and a list
 * of model entries carrying model and smodel names, a thumbnail link, a manual link, an on-sale
 * value and a curl value. Unknown keys are skipped.
 */
package app.galtero.bmw.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

// 车型实体
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelBean {

    @JsonProperty("data")
    public List<ModelDataEntity> data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ModelDataEntity {
        @JsonProperty("section")
        public String section;

        @JsonProperty("items")
        public List<ModelItem> items;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ModelItem {

            @JsonProperty("model")
            public String model;

            @JsonProperty("smodel")
            public String smodel;

            @JsonProperty("thumburl")
            public String thumburl;

            @JsonProperty("manualurl")
            public String manualurl;

            /**
             * Held as text, not boolean, so callers compare the string as sent; a missing key
             * leaves it null.
             */
            @JsonProperty("isonsale")
            public String isonsale;

            @JsonProperty("curl")
            public String curl;

        }
    }

}
