package app.galtero.bmw.module.discover.source;

import app.galtero.bmw.callback.DataCallback;

import rx.j;

/**
 * Starts a load that reports to callback. Presenters store the returned value in subscription.
 */
public interface SummarySource<T> {
    j load(DataCallback<T> callback);
}
