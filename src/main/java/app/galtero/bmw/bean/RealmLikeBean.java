package app.galtero.bmw.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A liked article: its id, url and when it was liked.
 */
public class RealmLikeBean extends RealmObject {

    @PrimaryKey
    private String id;
    private String url;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
