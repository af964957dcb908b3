/*
 * Actions a news list screen asks of its presenter: refresh and load more.
 */
package app.galtero.bmw.module.news.presenter;

import app.galtero.bmw.base.BaseView;

public interface NewsListRequester extends BaseView {
    void refresh();
    void loadMore();
}
