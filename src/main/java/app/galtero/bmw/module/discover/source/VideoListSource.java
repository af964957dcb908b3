/*
 * Starts a load for one category that reports to the callback.
 */
package app.galtero.bmw.module.discover.source;

import app.galtero.bmw.callback.DataCallback;

import rx.Subscription;

public interface VideoListSource<T> {
    Subscription load(DataCallback<T> callback, String category);
}
