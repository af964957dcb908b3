package app.galtero.bmw.module.discover.source;

import app.galtero.bmw.callback.DataCallback;

import rx.j;

/**
 * Like SummarySource, except the request is narrowed by a category string.
 */
public interface VideoListSource<T> {
    j load(DataCallback<T> callback, String category);
}
