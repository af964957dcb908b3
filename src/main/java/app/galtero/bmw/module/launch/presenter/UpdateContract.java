/*
 * Defines the contract for the update check: the presenter's result reaches the view through
 * showUpdate.
 */
package app.galtero.bmw.module.launch.presenter;

import app.galtero.bmw.base.BaseView;
import app.galtero.bmw.base.MvpView;
import app.galtero.bmw.bean.UpdateBean;

public interface UpdateContract {
    interface View extends MvpView {
        void showUpdate(UpdateBean updateBean);
    }

    interface Presenter extends BaseView {
    }

}
