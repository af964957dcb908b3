/*
 * Jackson model of a training-video feed: a list of sections, each with a name and its items. Each
 * item carries a title, a thumbnail and a url. Unknown JSON fields are ignored at every level.
 */
package app.galtero.bmw.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

// 培训视频实体
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainingSummary {

    @JsonProperty("data")
    public List<TrainingEntity> data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TrainingEntity {
        /**
         * The section name groups the items that follow it in this entity.
         */
        @JsonProperty("section")
        public String section;

        @JsonProperty("items")
        public List<TrainingItem> items;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class TrainingItem {
            @JsonProperty("title")
            public String title;

            @JsonProperty("thumb")
            public String thumb;

            @JsonProperty("url")
            public String url;
        }
    }
}
