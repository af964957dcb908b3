/*
 * Fetches one page of news from the given URL through the shared ApiClient and subscribes a
 * CallbackSubscriber wrapping the callback. The returned Subscription lets the caller cancel the
 * request.
 */
package app.galtero.bmw.module.news.model;

import app.galtero.bmw.base.CallbackSubscriber;
import app.galtero.bmw.bean.NewsCommonList;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.category.api.ApiClient;

import rx.Subscription;

public class ChannelNewsRepositoryImpl implements ChannelNewsRepository<NewsCommonList> {
    @Override
    public Subscription loadChannelNews(DataCallback<NewsCommonList> callback, String url, int page) {
        return ApiClient.getInstance().fetchNewsPage(url, page)
                .subscribe(new CallbackSubscriber<>(callback));
    }
}
