package app.galtero.bmw.module.photo.data;

import app.galtero.bmw.callback.DataCallback;

import rx.Subscription;

/**
 * Starts loading one page of a channel and reports to callback.
 */
public interface PhotoDataSource<T> {
    Subscription load(DataCallback<T> callback, String channel, int page);
}
