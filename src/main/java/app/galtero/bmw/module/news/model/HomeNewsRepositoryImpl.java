/*
 * Reads the selected channels from NewsChannelStore and subscribes a CallbackSubscriber wrapping
 * the callback to a one-item Observable of them.
 */
package app.galtero.bmw.module.news.model;

import app.galtero.bmw.base.CallbackSubscriber;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmwnews.greendao.NewsChannelStore;
import app.galtero.bmwnews.greendao.NewsChannelTable;

import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * Emits the selected channels in their stored order.
 */
public class HomeNewsRepositoryImpl implements HomeNewsRepository<List<NewsChannelTable>> {
    @Override
    public Subscription loadChannels(DataCallback<List<NewsChannelTable>> callback) {
        // The store is read once, when this line builds the Observable, so later store changes do
        // not reach this emission.
        return Observable.just(NewsChannelStore.selected(true))
                .subscribe(new CallbackSubscriber<>(callback));
    }
}
