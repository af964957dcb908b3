package app.galtero.bmw.module.news.model;

import app.galtero.bmw.callback.DataCallback;

import rx.Subscription;

/**
 * Loads one page of /api/newslist; the five strings go to ApiClient.fetchNewsList in order.
 */
public interface NewsRepository<T> {
    Subscription loadNews(DataCallback<T> callback, String model, String catename, String subcatename,
                          String keyindex, String keyword, int page);
}
