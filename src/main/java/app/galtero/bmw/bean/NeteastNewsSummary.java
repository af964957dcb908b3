/*
 * Jackson reads one news-feed entry straight into flat public fields: ids, titles, digest, image
 * sources, counts, flags and times. Two nested lists hold ad entries and extra images. Unknown
 * keys are skipped, and an absent key leaves its field null, 0 or false.
 */
package app.galtero.bmw.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

// 网易新闻实体
@JsonIgnoreProperties(ignoreUnknown = true)
public class NeteastNewsSummary {
    @JsonProperty("skipID")
    public String skipID;

    /**
     * Some flags are numbers (hasImg, hasHead, hasAD) and others booleans (hasIcon, hasCover);
     * each field's Java type has to match the form the JSON uses for that key.
     */
    @JsonProperty("hasImg")
    public int hasImg;

    @JsonProperty("digest")
    public String digest;

    @JsonProperty("hasIcon")
    public boolean hasIcon;

    @JsonProperty("docid")
    public String docid;

    @JsonProperty("title")
    public String title;

    @JsonProperty("template")
    public String template;

    @JsonProperty("hasCover")
    public boolean hasCover;

    @JsonProperty("hasHead")
    public int hasHead;

    @JsonProperty("alias")
    public String alias;

    @JsonProperty("hasAD")
    public int hasAD;

    @JsonProperty("replyCount")
    public int replyCount;

    @JsonProperty("ads")
    public List<AdsEntity> ads;

    @JsonProperty("cid")
    public String cid;

    @JsonProperty("votecount")
    public int votecount;

    @JsonProperty("postid")
    public String postid;

    @JsonProperty("priority")
    public int priority;

    /**
     * Times such as lmodify and ptime are kept as raw strings, so ordering by them needs parsing.
     */
    @JsonProperty("lmodify")
    public String lmodify;

    @JsonProperty("boardid")
    public String boardid;

    @JsonProperty("imgsrc")
    public String imgsrc;

    @JsonProperty("ename")
    public String ename;

    @JsonProperty("tname")
    public String tname;

    @JsonProperty("imgextra")
    public List<ImgextraEntity> imgextra;

    @JsonProperty("ptime")
    public String ptime;

    @JsonProperty("skipType")
    public String skipType;

    @JsonProperty("order")
    public int order;

    @JsonProperty("photosetID")
    public String photosetID;

    /**
     * Each ad carries its own title, subtitle, tag, link and image, separate from the entry's main
     * fields.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AdsEntity {
        @JsonProperty("subtitle")
        public String subtitle;

        @JsonProperty("tag")
        public String tag;

        @JsonProperty("title")
        public String title;

        @JsonProperty("url")
        public String url;

        @JsonProperty("imgsrc")
        public String imgsrc;
    }

    /**
     * Each element of imgextra is a JSON object with an imgsrc key, so the list holds these
     * wrappers rather than bare strings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ImgextraEntity {
        @JsonProperty("imgsrc")
        public String imgsrc;
    }
}
