/*
 * Starts a load that reports to the callback, and returns its Subscription.
 */
package app.galtero.bmw.module.discover.source;

import app.galtero.bmw.callback.DataCallback;

import rx.Subscription;

public interface SummarySource<T> {
    Subscription load(DataCallback<T> callback);
}
