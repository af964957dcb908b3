package app.galtero.bmw.module.news.view;

import app.galtero.bmw.base.MvpView;

/**
 * Home screen hooks: rebuild the channel tabs, and listen for model changes.
 */
public interface HomeNewsView extends MvpView {
    void showChannels();

    void subscribeModelChange();
}
