package app.galtero.bmw.module.news.presenter;

import app.galtero.bmw.base.BaseView;

/**
 * The home presenter reloads the stored channels on request.
 */
public interface HomeNewsRequester extends BaseView {
    void loadChannels();
}
