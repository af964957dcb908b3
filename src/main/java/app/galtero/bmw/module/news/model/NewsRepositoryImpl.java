/*
 * Fetches one page of the news list through the shared ApiClient, passing the five filter strings
 * and the page straight through in the same order. It then subscribes a CallbackSubscriber
 * wrapping the callback.
 */
package app.galtero.bmw.module.news.model;

import app.galtero.bmw.base.CallbackSubscriber;
import app.galtero.bmw.bean.NewsCommonList;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.category.api.ApiClient;

import rx.Subscription;

public class NewsRepositoryImpl implements NewsRepository<NewsCommonList> {
    @Override
    public Subscription loadNews(DataCallback<NewsCommonList> callback, String model, String catename,
                                 String subcatename, String keyindex, String keyword, int page) {
        return ApiClient.getInstance().fetchNewsList(model, catename, subcatename, keyindex, keyword, page)
                .subscribe(new CallbackSubscriber<>(callback));
    }
}
