/*
 * Fetches training videos for one category from ApiClient, logs that category, and sends the
 * outcome to the callback through a CallbackSubscriber, returning the Subscription.
 */
package app.galtero.bmw.module.discover.source;

import app.galtero.bmw.base.CallbackSubscriber;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.bean.TrainingSummary;
import app.galtero.bmw.category.api.ApiClient;

import com.socks.library.KLog;

import rx.Subscription;

public class TrainingVideoSource implements VideoListSource<TrainingSummary> {

    @Override
    public Subscription load(DataCallback<TrainingSummary> callback, String category) {
        KLog.e("培训视频列表：" + category);
        return ApiClient.getInstance().fetchTraining(category)
                .subscribe(new CallbackSubscriber<>(callback));
    }
}
