/*
 * Pages through the comments of one news item and reports each page to the view with a status
 * code. The constructor loads page 1, refresh goes back to page 1, and loadMore asks for the
 * current page. onNext moves to the next page only when a response has data. In this presenter the
 * loading flag is cleared in onError and onRequestComplete, not in onNext.
 */
package app.galtero.bmw.module.news.presenter;

import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.base.BasePresenter;
import app.galtero.bmw.bean.CommentBean;
import app.galtero.bmw.module.news.model.CommentRepository;
import app.galtero.bmw.module.news.model.CommentRepositoryImpl;
import app.galtero.bmw.module.news.view.CommentListView;

import com.socks.library.KLog;

public class CommentListPresenter extends BasePresenter<CommentListView, CommentBean>
        implements DataCallback<CommentBean>, CommentListRequester {
    private static int firstPage = 1, pageSize = 20;
    private int page = 1;
    private CommentRepository<CommentBean> repository;
    private boolean loading;
    private boolean refreshing = true;
    private String newsId;

    public CommentListPresenter(CommentListView view, String newsId) {
        super(view);
        repository = new CommentRepositoryImpl();
        subscription = repository.loadComments(this, newsId, page);
        this.newsId = newsId;
    }

    @Override
    public void requestData() {
        if (loading) return;
        loading = true;
        view.showLoading();
    }

    @Override
    public void onError(final String error) {
        loading = false;
        super.onError(error);
        view.showItems(null, error, refreshing ? 2 : 4);
    }

    @Override
    public void onNext(CommentBean data) {
        KLog.e("请求成功");
        // Example: page 3 returns data, so the next loadMore asks for page 4; null data keeps page
        // at 3.
        if (data.data != null) page++;
        view.showItems(data.data, "", refreshing ? 1 : 3);
    }

    @Override
    public void onRequestComplete() {
        // Clearing the flag lets requestData show loading again.
        loading = false;
        super.onRequestComplete();
    }

    @Override
    public void refresh() {
        page = 1;
        refreshing = true;
        subscription = repository.loadComments(this, newsId, page);
    }

    @Override
    public void loadMore() {
        refreshing = false;
        subscription = repository.loadComments(this, newsId, page);
    }
}
