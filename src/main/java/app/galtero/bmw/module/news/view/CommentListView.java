package app.galtero.bmw.module.news.view;

import app.galtero.bmw.base.MvpView;
import app.galtero.bmw.bean.CommentBean;

/**
 * Receives one page of comments along with the status codes listed below.
 */
public interface CommentListView extends MvpView {
    // status: 1 refresh success, 2 refresh error, 3 load-more success, 4 load-more error
    void showItems(CommentBean.CommentDataEntity data, String error, int status);
}
