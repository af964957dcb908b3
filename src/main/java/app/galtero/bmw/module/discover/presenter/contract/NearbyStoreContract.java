package app.galtero.bmw.module.discover.presenter.contract;

import app.galtero.bmw.base.BaseView;
import app.galtero.bmw.base.MvpView;
import app.galtero.bmw.bean.NearbyStoreBean;

/**
 * Nearby store screen: the view gets one page of stores with a message and a result code, the
 * presenter reloads from the first page or loads the next one.
 */
public interface NearbyStoreContract {

    interface NearbyStoreView extends MvpView {
        void showStores(NearbyStoreBean.NearbyStoreEntity storeList, String error, int type);
    }

    interface NearbyStoreListener extends BaseView {
        void reload();

        void loadMore();
    }
}
