/*
 * Realm model of one reading-history entry, stored and read back through getters and setters.
 */
package app.galtero.bmw.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A read-history entry: the article's id, url, title and when it was read.
 */
public class RealmRecordBean extends RealmObject {

    /**
     * The id is the primary key, so a given article has at most one history row.
     */
    @PrimaryKey
    private String id;
    private String url;
    private String title;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
