/*
 * Drives a paged photo list for a PhotoView. The constructor starts loading page 1 at once,
 * refresh restarts from page 1, and loadMore asks for the current page. Results come back through
 * onNext and onError. These pass the view state 1 or 2 when the last request was a refresh, and 3
 * or 4 when it was a load-more.
 */
package app.galtero.bmw.module.photo.presenter;

import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.base.BasePresenter;
import app.galtero.bmw.bean.NewsCommonList;
import app.galtero.bmw.module.photo.data.PhotoDataSource;
import app.galtero.bmw.module.photo.data.PhotoRepository;
import app.galtero.bmw.module.photo.view.PhotoView;

import com.socks.library.KLog;

public class PhotoListPresenter extends BasePresenter<PhotoView, NewsCommonList> implements DataCallback<NewsCommonList>, PhotoPresenter {

    private String url;
    private PhotoDataSource<NewsCommonList> dataSource;
    private int page = 1;
    private boolean loading;
    private boolean refreshing = true;

    public PhotoListPresenter(PhotoView photoView, String url) {
        super(photoView);
        this.url = url;
        dataSource = new PhotoRepository();
        // Each load replaces subscription, so only the latest request is held.
        subscription = dataSource.load(this, this.url, page);
    }

    @Override
    public void requestData() {
        if (!loading) {
            loading = true;
            view.showLoading();
        }
    }

    @Override
    public void onError(String msg) {
        super.onError(msg);
        view.showPhotos(null, msg, refreshing ? 2 : 4);
    }

    @Override
    public void refresh() {
        page = 1;
        refreshing = true;
        subscription = dataSource.load(this, url, page);
    }

    @Override
    public void loadMore() {
        KLog.e("加载更多数据: " + url + ";" + page);
        refreshing = false;
        subscription = dataSource.load(this, url, page);
    }

    @Override
    public void onNext(NewsCommonList newsCommonList) {
        KLog.e("请求成功: ");
        if (newsCommonList.data != null) {
            // The page number advances only when data arrives, so after an empty reply loadMore
            // requests the same page again.
            page++;
        }
        view.showPhotos(newsCommonList.data, "", refreshing ? 1 : 3);
    }
}
