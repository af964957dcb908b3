/*
 * Jackson maps a paged comment response onto these classes: status and data at the top, page
 * counters and a list of comment items inside data, and for each comment an optional reply and the
 * author's user info. Keys not declared here are ignored, and absent keys leave fields at null or
 * 0.
 */
package app.galtero.bmw.bean;

import app.galtero.bmw.base.BaseModel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

// 帖子的评论实体
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentBean {

    @JsonProperty("status")
    public int status;

    @JsonProperty("data")
    public CommentDataEntity data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CommentDataEntity {

        @JsonProperty("nowpage")
        public int nowpage;

        @JsonProperty("totalpage")
        public int totalpage;

        @JsonProperty("pagesize")
        public int pagesize;

        @JsonProperty("totalsize")
        public int totalsize;

        /**
         * The JSON key is items but the Java field is commentItem, so code reads commentItem while
         * the payload keeps items.
         */
        @JsonProperty("items")
        public List<CommentItem> commentItem;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class CommentItem extends BaseModel {

            @JsonProperty("ID")
            public String id;

            @JsonProperty("ckey")
            public String ckey;

            @JsonProperty("content")
            public String content;

            @JsonProperty("create_uid")
            public String create_uid;

            @JsonProperty("create_time")
            public String create_time;

            @JsonProperty("reid")
            public String reid;

            @JsonProperty("redata")
            public ReplyData redata;

            @JsonProperty("userinfo")
            public UserInfo userinfo;

            /**
             * Builds a fresh ObjectMapper on each call and reads the whole string as a ReplyData;
             * parse or mapping errors are thrown to the caller rather than caught here.
             */
            @JsonCreator
            public static ReplyData Create(String json) throws JsonParseException, JsonMappingException, IOException {
                ObjectMapper mapper = new ObjectMapper();
                return mapper.readValue(json, ReplyData.class);
            }

            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class UserInfo {
                @JsonProperty("username")
                public String username;

                @JsonProperty("avatar")
                public String avatar;
            }

            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class ReplyData {

                /**
                 * The no-argument constructor lets Jackson create a ReplyData before it fills the
                 * annotated fields.
                 */
                public ReplyData() {
                }

                public ReplyData(String value) {
                    this.value = value;
                }

                /**
                 * Package-private and unannotated, so Jackson's default visibility does not bind
                 * it from JSON; in the shown code only the one-argument constructor sets it.
                 */
                String value;

                @JsonProperty("content")
                public String content;

                @JsonProperty("userinfo")
                public UserInfo userinfo;
            }
        }
    }
}
