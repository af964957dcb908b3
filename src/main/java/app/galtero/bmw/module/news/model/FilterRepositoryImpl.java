/*
 * Reads and changes the stored channel selection directly through NewsChannelStore on the calling
 * thread.
 */
package app.galtero.bmw.module.news.model;

import app.galtero.bmw.base.CallbackSubscriber;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmwnews.greendao.NewsChannelStore;
import app.galtero.bmwnews.greendao.NewsChannelTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * Changes the stored channels; only the first load emits the split (true = selected), later calls
 * only save, since the screen already moved the items itself.
 */
public class FilterRepositoryImpl implements FilterRepository<Map<Boolean, List<NewsChannelTable>>> {
    @Override
    public Subscription loadFiltered(DataCallback<Map<Boolean, List<NewsChannelTable>>> callback,
                                     String title, Boolean isTop) {
        // Only the null case reaches the callback, with selected channels under true and
        // unselected under false. For example, loadFiltered(cb, null, null) delivers both lists,
        // while loadFiltered(cb, "x", true) only stores and never touches cb.
        if (isTop == null) {
            Map<Boolean, List<NewsChannelTable>> map = new HashMap<>();
            map.put(true, NewsChannelStore.selected(true));
            map.put(false, NewsChannelStore.selected(false));
            return Observable.just(map).subscribe(new CallbackSubscriber<>(callback));
        }
        NewsChannelStore.select(title, isTop);
        return Subscriptions.empty();
    }

    @Override
    public Subscription swapChannels(DataCallback<Map<Boolean, List<NewsChannelTable>>> callback, int from, int to) {
        // The callback is not used, and the empty Subscription has nothing to cancel.
        NewsChannelStore.swap(from, to);
        return Subscriptions.empty();
    }
}
