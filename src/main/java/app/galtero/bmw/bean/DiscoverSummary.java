/*
 * Jackson reads the discover home header into this tree. The data object carries a list of titled
 * groups of items, a badge object with two numeric counters, and a user profile with name, avatar
 * and intro. Every class skips unknown keys, and absent keys leave fields null or zero.
 */
package app.galtero.bmw.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

// 发现首页头部实体
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoverSummary {

    @JsonProperty("status")
    public int status;

    @JsonProperty("data")
    public DiscoverDataEntity data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DiscoverDataEntity {

        @JsonProperty("list")
        public List<DiscoverListEntity> discoverListEntityList;

        @JsonProperty("badge")
        public DiscoverBadgeEntity discoverBadgeEntity;

        @JsonProperty("userinfo")
        public PrifileEntity prifileEntity;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class PrifileEntity {
            @JsonProperty("username")
            public String username;

            @JsonProperty("avatar")
            public String avatar;

            @JsonProperty("intro")
            public String intro;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class DiscoverBadgeEntity {
            /**
             * Read as long, so counters beyond an int's range still fit; a missing key gives 0.
             */
            @JsonProperty("GZ")
            public long GZ;

            @JsonProperty("TRAINING")
            public long TRAINING;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class DiscoverListEntity {
            @JsonProperty("title")
            public String title;

            @JsonProperty("items")
            public List<DiscoverItems> items;

            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class DiscoverItems {
                @JsonProperty("thumb")
                public String thumb;

                @JsonProperty("type")
                public String type;

                @JsonProperty("title")
                public String title;

                @JsonProperty("desc")
                public String desc;

                /**
                 * The JSON key contains hyphens, which are not legal in a Java identifier, so the
                 * field uses underscores and the annotation keeps the real key.
                 */
                @JsonProperty("thumb-bg-color")
                public String thumb_bg_color;

                /**
                 * goto is a reserved word in Java, so this key is bound to a field named jumpto.
                 */
                @JsonProperty("goto")
                public String jumpto;
            }
        }
    }
}
