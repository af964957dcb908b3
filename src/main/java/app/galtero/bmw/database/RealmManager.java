package app.galtero.bmw.database;

import app.galtero.bmw.bean.RealmFavBean;
import app.galtero.bmw.bean.RealmLikeBean;
import app.galtero.bmw.bean.RealmRecordBean;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Iterator;
import java.util.List;

public class RealmManager {
    private Realm realm;

    private static volatile RealmManager instance = null;

    public static RealmManager getInstance() {
        if (instance == null) {
            synchronized (RealmManager.class) {
                if (instance == null) {
                    instance = new RealmManager();
                }
            }
        }
        return instance;
    }

    public RealmManager() {
        RealmConfiguration configuration = new RealmConfiguration.Builder().a("bmw.realm").a();
        realm = Realm.getInstance(configuration);
    }

    /**
     * save history read record
     */
    public void saveRecord(RealmRecordBean recordBean) {
        realm.b();
        realm.c(recordBean);
        realm.c();
    }

    /**
     * clear all history
     */
    public void clearRecords() {
        realm.a(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.b(RealmRecordBean.class);
            }
        });
    }

    /**
     * get history records
     * @return records current exists
     */
    public List<RealmRecordBean> getRecords() {

        RealmResults<RealmRecordBean> result = realm.a(RealmRecordBean.class).a("time", Sort.DESCENDING);

        return realm.a(result);
    }

    /**
     * save image likes
     */
    public void saveLike(RealmLikeBean likeBean) {
        realm.b();
        realm.a(likeBean);
        realm.c();
    }

    /**
     * cancel image likes
     */
    public void removeLike(String id) {
        RealmLikeBean likeBean = realm.a(RealmLikeBean.class).a("id", id)
                .b();

        realm.b();
        if (likeBean != null) {
            likeBean.deleteFromRealm();
        }
        realm.c();
    }

    /**
     * realm has been liked ?
     */
    public boolean hasLike(String id) {
        RealmResults<RealmLikeBean> result = realm.a(RealmLikeBean.class).a();
        if (result.size() <= 0) {
            return false;
        }
        Iterator<RealmLikeBean> iterator = result.iterator();
        while (iterator.hasNext()) {
            String realmId = iterator.next().getId();
            if (realmId != null && realmId.equals(id)) {
                return true;
            }
        }

        return false;
    }

    /*************************** favorite relative ***************************/
    /**
     * save favorite news
     */
    public void saveFav(RealmFavBean favBean) {
        realm.b();
        realm.c(favBean);
        realm.c();
    }


    /**
     * remove single favorite record
     */
    public void removeFav(String id) {
        RealmFavBean favBean = realm.a(RealmFavBean.class).a("id", id)
                .b();

        realm.b();
        if (favBean != null) {
            favBean.deleteFromRealm();
        }
        realm.c();
    }

    /**
     * remove all favorite records
     */
    public void clearFavs() {
        realm.a(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.b(RealmFavBean.class);
            }
        });
    }

    /**
     * realm has been favorite ?
     */
    public boolean hasFav(String id) {
        RealmResults<RealmFavBean> result = realm.a(RealmFavBean.class).a();
        if (result.size() <= 0) {
            return false;
        }
        Iterator<RealmFavBean> iterator = result.iterator();
        while (iterator.hasNext()) {
            String realmId = iterator.next().getId();
            if (realmId != null && realmId.equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * get favorite records
     */
    public List<RealmFavBean> getFavs() {
        RealmResults<RealmFavBean> result = realm.a(RealmFavBean.class).a("time", Sort.DESCENDING);

        return realm.a(result);

    }
}
