package app.galtero.bmw.module.news.model;

import app.galtero.bmw.callback.DataCallback;

import rx.Subscription;

/**
 * Loads one page of a news list given by its URL.
 */
public interface ChannelNewsRepository<T> {
    Subscription loadChannelNews(DataCallback<T> callback, String url, int page);
}
