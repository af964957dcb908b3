package app.galtero.bmw.module.news.model;

import app.galtero.bmw.callback.DataCallback;

import rx.Subscription;

/**
 * Loads the stored news channels.
 */
public interface HomeNewsRepository<T> {
    Subscription loadChannels(DataCallback<T> callback);
}
