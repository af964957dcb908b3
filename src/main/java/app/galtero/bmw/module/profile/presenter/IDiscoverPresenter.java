package app.galtero.bmw.module.profile.presenter;

import app.galtero.bmw.base.BaseView;

/**
 * The profile tab's presenter: loads the dashboard and loads it again on reload.
 */
public interface IDiscoverPresenter extends BaseView {
    void reload();
}
