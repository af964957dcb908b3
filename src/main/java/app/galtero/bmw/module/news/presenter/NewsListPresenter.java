package app.galtero.bmw.module.news.presenter;

import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.base.BasePresenter;
import app.galtero.bmw.bean.NewsCommonList;
import app.galtero.bmw.module.news.model.NewsRepository;
import app.galtero.bmw.module.news.model.NewsRepositoryImpl;
import app.galtero.bmw.module.news.view.NewsListView;

import com.socks.library.KLog;

/**
 * Pages news by model, category, subcategory, key index and keyword. The refreshing flag chooses
 * the view status: 1 or 2 after a refresh, 3 or 4 after loading more.
 */
public class NewsListPresenter extends BasePresenter<NewsListView, NewsCommonList>
        implements DataCallback<NewsCommonList>, NewsListRequester {
    private int page = 1;
    private NewsRepository<NewsCommonList> repository;
    private boolean loading;
    private boolean refreshing = true;
    private String model, category, subCategory, keyIndex, keyword;

    public NewsListPresenter(NewsListView view, String model, String category,
                             String subCategory, String keyIndex, String keyword) {
        super(view);
        repository = new NewsRepositoryImpl();
        // The first request starts at page 1 with the constructor arguments. The same filters are
        // kept for later refreshes.
        subscription = repository.loadNews(this, model, category, subCategory, keyIndex, keyword, page);
        this.model = model;
        this.category = category;
        this.subCategory = subCategory;
        this.keyIndex = keyIndex;
        this.keyword = keyword;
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
        // The page advances only when data arrived, so the next loadMore asks for the same page
        // again.
        if (data.data != null) page++;
        view.showItems(data.data, "", refreshing ? 1 : 3);
    }

    @Override
    public void refresh() {
        // Reset before the request so a refresh always fetches the first page. A page still on its
        // way is dropped, so it cannot land in the refreshed list.
        if (subscription != null) subscription.unsubscribe();
        page = 1;
        refreshing = true;
        subscription = repository.loadNews(this, model, category, subCategory, keyIndex, keyword, page);
    }

    @Override
    public void loadMore() {
        // Uses the page number already advanced past the last page received.
        refreshing = false;
        subscription = repository.loadNews(this, model, category, subCategory, keyIndex, keyword, page);
    }
}
