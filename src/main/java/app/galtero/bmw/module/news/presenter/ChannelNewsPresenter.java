/*
 * Loads one news channel page by page and reports each page to the view with a status code. The
 * constructor starts the first request, refresh goes back to page 1, and loadMore asks for the
 * current page. onNext moves to the next page only when a response carries data. The refreshing
 * flag is set by whichever of refresh or loadMore ran last and decides whether a result is
 * reported as a refresh or a load-more outcome.
 */
package app.galtero.bmw.module.news.presenter;

import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.base.BasePresenter;
import app.galtero.bmw.bean.NewsCommonList;
import app.galtero.bmw.module.news.model.ChannelNewsRepository;
import app.galtero.bmw.module.news.model.ChannelNewsRepositoryImpl;
import app.galtero.bmw.module.news.view.ChannelNewsView;

import com.socks.library.KLog;

public class ChannelNewsPresenter extends BasePresenter<ChannelNewsView, NewsCommonList>
        implements DataCallback<NewsCommonList>, ChannelNewsRequester {
    private int page = 1;
    private ChannelNewsRepository<NewsCommonList>  repository;
    private boolean loading;
    private boolean refreshing = true;
    private String channel;

    public ChannelNewsPresenter(ChannelNewsView view, String channel) {
        super(view);
        repository = new ChannelNewsRepositoryImpl();
        subscription = repository.loadChannelNews(this, channel, page);
        this.channel = channel;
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
    public void onNext(NewsCommonList data) {
        KLog.e("请求成功");
        loading = false;
        // Example: page 1 returns data, so page becomes 2 and the next loadMore asks for page 2. A
        // response with null data leaves page unchanged, so loadMore asks for the same page again.
        if (data.data != null) page++;
        view.showItems(data.data, "", refreshing ? 1 : 3);
    }

    @Override
    public void refresh() {
        // A page still on its way is dropped, so it cannot land in the refreshed list.
        if (subscription != null) subscription.unsubscribe();
        page = 1;
        refreshing = true;
        subscription = repository.loadChannelNews(this, channel, page);
    }

    @Override
    public void loadMore() {
        refreshing = false;
        subscription = repository.loadChannelNews(this, channel, page);
    }
}
