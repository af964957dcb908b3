/*
 * Actions a comment list screen asks of its presenter: refresh and load more.
 */
package app.galtero.bmw.module.news.presenter;

import app.galtero.bmw.base.BaseView;

public interface CommentListRequester extends BaseView {
    void refresh();
    void loadMore();
}
