/*
 * Jackson model of the launch-screen data: an image address and a line of text, with any other
 * JSON fields ignored.
 */
package app.galtero.bmw.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

// 启动页实体
@JsonIgnoreProperties(ignoreUnknown = true)
public class WelcomeBean {

    @JsonProperty("data")
    public WelcomeEntity data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WelcomeEntity {
        @JsonProperty("img")
        public String img;

        @JsonProperty("text")
        public String text;
    }
}
