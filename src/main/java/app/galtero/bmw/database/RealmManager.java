/*
 * Stores reading history, image likes and favorites in a Realm file named "bmw.realm", through one
 * Realm instance opened in the constructor. Saves use copyToRealmOrUpdate, so an object whose
 * primary key is already stored replaces the stored object. Removals look up an object by "id" and
 * delete it inside a transaction. Lists are sorted by "time", newest first, and copied out as
 * detached objects. Realm instances are confined to the thread that opens them, so calls belong on
 * the thread that created this manager.
 */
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

    /**
     * Volatile for the double-checked locking in getInstance; the constructor is public, so new
     * RealmManager() opens a separate Realm instance outside this singleton.
     */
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
        RealmConfiguration configuration = new RealmConfiguration.Builder().name("bmw.realm").build();
        // Opens the Realm here, so creating the manager has to follow Realm initialisation in the
        // app.
        realm = Realm.getInstance(configuration);
    }

    /**
     * save history read record
     */
    public void saveRecord(RealmRecordBean recordBean) {
        // Manual begin and commit with no rollback: if copyToRealmOrUpdate throws, the transaction
        // is left open.
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(recordBean);
        realm.commitTransaction();
    }

    /**
     * clear all history
     */
    public void clearRecords() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(RealmRecordBean.class);
            }
        });
    }

    /**
     * get history records
     * @return records current exists
     */
    public List<RealmRecordBean> getRecords() {

        RealmResults<RealmRecordBean> result = realm.where(RealmRecordBean.class).findAllSorted("time", Sort.DESCENDING);

        // The copy is detached: edits to it are not saved, and it does not change when the stored
        // records change.
        return realm.copyFromRealm(result);
    }

    /**
     * save image likes
     */
    public void saveLike(RealmLikeBean likeBean) {
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(likeBean);
        realm.commitTransaction();
    }

    /**
     * cancel image likes
     */
    public void removeLike(String id) {
        // A missing id gives null, and the empty transaction is still committed, so removing an
        // unknown id does nothing.
        RealmLikeBean likeBean = realm.where(RealmLikeBean.class).equalTo("id", id)
                .findFirst();

        realm.beginTransaction();
        if (likeBean != null) {
            likeBean.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * realm has been liked ?
     */
    public boolean hasLike(String id) {
        // Scans every like and compares ids in code instead of filtering in the query; a null id
        // never matches, because equals(null) is false.
        RealmResults<RealmLikeBean> result = realm.where(RealmLikeBean.class).findAll();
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
        // Same replace-on-matching-key rule as saveRecord and saveLike.
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(favBean);
        realm.commitTransaction();
    }


    /**
     * remove single favorite record
     */
    public void removeFav(String id) {
        RealmFavBean favBean = realm.where(RealmFavBean.class).equalTo("id", id)
                .findFirst();

        realm.beginTransaction();
        if (favBean != null) {
            favBean.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * remove all favorite records
     */
    public void clearFavs() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(RealmFavBean.class);
            }
        });
    }

    /**
     * realm has been favorite ?
     */
    public boolean hasFav(String id) {
        // Same full scan as hasLike, applied to favorites.
        RealmResults<RealmFavBean> result = realm.where(RealmFavBean.class).findAll();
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
        RealmResults<RealmFavBean> result = realm.where(RealmFavBean.class).findAllSorted("time", Sort.DESCENDING);

        // Detached copy, newest first, like getRecords.
        return realm.copyFromRealm(result);

    }
}
