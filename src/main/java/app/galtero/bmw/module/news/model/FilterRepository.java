package app.galtero.bmw.module.news.model;

import app.galtero.bmw.callback.DataCallback;

import rx.Subscription;

/**
 * Channel choice: loadFiltered moves a channel in or out of the selected set (a null isTop only
 * loads), swapChannels swaps two selected channels.
 */
public interface FilterRepository<T> {
    Subscription loadFiltered(DataCallback<T> callback, String title, Boolean isTop);

    Subscription swapChannels(DataCallback<T> callback, int from, int to);
}
