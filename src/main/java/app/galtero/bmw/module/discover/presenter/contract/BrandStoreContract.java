package app.galtero.bmw.module.discover.presenter.contract;

import app.galtero.bmw.base.BaseView;
import app.galtero.bmw.base.MvpView;
import app.galtero.bmw.bean.BrandStoreBean;

/**
 * Brand store screen: the view gets the brands with a message and a result code.
 */
public interface BrandStoreContract {

    interface BrandStoreView extends MvpView {
        void showBrands(BrandStoreBean.BrandStoreEntity brandStoreEntity, String msg, int type);
    }

    interface BrandStoreListener extends BaseView {
    }
}
