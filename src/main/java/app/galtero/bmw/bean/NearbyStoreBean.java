/*
 * Jackson reads a paged list of nearby stores. The data object holds the current page, page count,
 * page size and total count, plus store entries with name, address, lv, logo, tags, distance and
 * link. Unknown keys are skipped, absent counters read as 0, and absent strings read as null.
 */
package app.galtero.bmw.bean;

import app.galtero.bmw.base.BaseModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

// 附近的BMW门店实体
@JsonIgnoreProperties(ignoreUnknown = true)
public class NearbyStoreBean {

    @JsonProperty("data")
    public NearbyStoreEntity data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class NearbyStoreEntity {

        @JsonProperty("nowpage")
        public int nowpage;

        @JsonProperty("totalpage")
        public int totalpage;

        @JsonProperty("pagesize")
        public int pagesize;

        @JsonProperty("totalsize")
        public int totalsize;

        @JsonProperty("items")
        public List<NearbyStoreItem> items;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class NearbyStoreItem extends BaseModel {

            @JsonProperty("name")
            public String name;

            @JsonProperty("address")
            public String address;

            @JsonProperty("lv")
            public String lv;

            @JsonProperty("logo")
            public String logo;

            /**
             * Tags arrive as one string, not a list, so any split into separate tags happens in
             * the caller.
             */
            @JsonProperty("tags")
            public String tags;

            /**
             * Distance is kept as text, so sorting or comparing by it needs parsing first.
             */
            @JsonProperty("distance")
            public String distance;

            @JsonProperty("url")
            public String url;
        }
    }
}
