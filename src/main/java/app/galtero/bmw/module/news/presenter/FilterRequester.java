package app.galtero.bmw.module.news.presenter;

import app.galtero.bmw.base.BaseView;

/**
 * Requests the filter screen can make of its presenter.
 */
public interface FilterRequester extends BaseView {
    void loadFiltered(String title, boolean isTop);
    void loadPage(int start, int end);
}
