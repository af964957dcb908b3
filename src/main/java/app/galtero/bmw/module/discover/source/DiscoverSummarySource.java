/*
 * Implements SummarySource by fetching the discover summary from ApiClient and sending the outcome
 * to the callback through a CallbackSubscriber; the returned Subscription lets the caller
 * unsubscribe.
 */
package app.galtero.bmw.module.discover.source;

import app.galtero.bmw.base.CallbackSubscriber;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.bean.DiscoverSummary;
import app.galtero.bmw.category.api.ApiClient;

import rx.Subscription;

public class DiscoverSummarySource implements SummarySource<DiscoverSummary> {
    @Override
    public Subscription load(DataCallback<DiscoverSummary> callback) {
        return ApiClient.getInstance().fetchDiscoverSummary()
                .subscribe(new CallbackSubscriber<>(callback));
    }
}
