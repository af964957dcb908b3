/*
 * Jackson reads a paged news list: status at the top, and inside data the page counters, a list of
 * banners and a list of news items. Each item may carry a nested status object with text and
 * colors. Each item also has two layout fields that start at -1. Unknown keys are skipped at every
 * level.
 */
package app.galtero.bmw.bean;

import app.galtero.bmw.base.BaseModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

// 新闻列表实体
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsCommonList {

    @JsonProperty("status")
    public int status;

    @JsonProperty("data")
    public DataEntity data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataEntity {
        @JsonProperty("nowpage")
        public int nowpage;

        @JsonProperty("totalpage")
        public int totalpage;

        @JsonProperty("pagesize")
        public int pagesize;

        @JsonProperty("totalsize")
        public int totalsize;

        @JsonProperty("banners")
        public List<BannersEntity> banners;

        @JsonProperty("items")
        public List<ItemsEntity> items;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ItemsEntity extends BaseModel {
            @JsonProperty("ID")
            public String ID;

            @JsonProperty("url")
            public String url;

            @JsonProperty("thumb")
            public String thumb;

            @JsonProperty("thumb_2")
            public String thumb_2;

            @JsonProperty("title")
            public String title;

            @JsonProperty("desc")
            public String desc;

            @JsonProperty("tviews")
            public String tviews;

            /**
             * This status is an object with text and colors, not a number like the top-level
             * status.
             */
            @JsonProperty("status")
            public ItemStatus status;

            @JsonProperty("model")
            public String model;

            /**
             * Though unannotated, these fields are public, so Jackson's default field detection
             * would bind picWidth or picHeight keys if present. Otherwise -1 remains until code
             * assigns a size, which keeps the value apart from a real 0.
             */
            public int picWidth = -1;

            public int picHeight = -1;

            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class ItemStatus {
                /**
                 * required = false marks each of these keys as optional; when one is missing its
                 * field stays null.
                 */
                @JsonProperty(required = false, value = "text")
                public String text;

                @JsonProperty(required = false, value = "text-color")
                public String text_color;

                @JsonProperty(required = false, value = "bg-color")
                public String bg_color;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class BannersEntity {
            @JsonProperty("type")
            public String type;

            /**
             * goto is reserved in Java, so the key is bound to jumpto.
             */
            @JsonProperty("goto")
            public String jumpto;

            @JsonProperty("size")
            public String size;

            @JsonProperty("thumb")
            public String thumb;

            @JsonProperty("title")
            public String title;
        }
    }
}
