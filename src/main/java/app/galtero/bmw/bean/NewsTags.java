/*
 * Jackson reads a tag response: status plus a list of groups. Each group has a channel, a title
 * and tag items carrying ico, two colors, title, type and a goto target. Unknown keys are skipped.
 */
package app.galtero.bmw.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

// 新闻标签实体
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsTags {

    @JsonProperty("status")
    public int status;

    @JsonProperty("data")
    public List<DataEntity> data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataEntity {

        @JsonProperty("channel")
        public String channel;

        @JsonProperty("title")
        public String title;

        @JsonProperty("items")
        public List<ItemTagsEntity> items;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ItemTagsEntity {

            /**
             * Hyphenated JSON keys are not legal Java identifiers, so these fields use underscores
             * while the annotations keep the real keys.
             */
            @JsonProperty("ico-color")
            public String ico_color;

            @JsonProperty("title-color")
            public String title_color;

            @JsonProperty("ico")
            public String ico;

            @JsonProperty("title")
            public String title;

            @JsonProperty("type")
            public String type;

            /**
             * goto is reserved in Java, hence the field name jumpto.
             */
            @JsonProperty("goto")
            public String jumpto;
        }
    }
}
