package app.galtero.bmw.module.photo.data;

import app.galtero.bmw.callback.DataCallback;

import rx.Subscription;

/**
 * Starts loading one page of a list URL and reports to callback.
 */
public interface PhotoDataSource<T> {
    Subscription load(DataCallback<T> callback, String url, int page);
}
