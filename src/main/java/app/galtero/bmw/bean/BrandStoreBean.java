/*
 * Jackson binds a brand-store response into these public fields. The top object holds one data
 * object, whose index is a list of strings and whose items is a nested list of brand entries.
 * Unknown JSON keys are skipped at every level instead of failing the read.
 */
package app.galtero.bmw.bean;

import app.galtero.bmw.base.BaseModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

// 品牌商店实体
@JsonIgnoreProperties(ignoreUnknown = true)
public class BrandStoreBean {

    @JsonProperty("data")
    public BrandStoreEntity data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BrandStoreEntity {

        @JsonProperty("index")
        public List<String> index;

        /**
         * Each inner JSON array becomes its own List, so items.get(i) is a group of entries rather
         * than a single entry.
         */
        @JsonProperty("items")
        public List<List<BrandStoreItem>> items;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class BrandStoreItem extends BaseModel {
            @JsonProperty("ID")
            public String id;
            @JsonProperty("subcate")
            public String subcate;
            @JsonProperty("brand_name")
            public String brand_name;
            @JsonProperty("brand_logo")
            public String brand_logo;
            @JsonProperty("url")
            public String url;
        }
    }
}
