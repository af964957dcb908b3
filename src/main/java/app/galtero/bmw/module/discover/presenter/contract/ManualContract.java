package app.galtero.bmw.module.discover.presenter.contract;

import app.galtero.bmw.base.BaseView;
import app.galtero.bmw.base.MvpView;
import app.galtero.bmw.bean.ManualSummary;

import java.util.List;

/**
 * Manual screen: the view gets the manual sections, the presenter can load them again.
 */
public interface ManualContract {

    interface ManualView extends MvpView {
        void showManuals(List<ManualSummary.ManualEntity> data);
    }

    interface ManualLoadListener extends BaseView {
        void reload();
    }
}
