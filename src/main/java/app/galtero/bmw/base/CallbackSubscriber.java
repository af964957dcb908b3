package app.galtero.bmw.base;

import app.galtero.bmw.app.App;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.util.NetworkUtils;
import app.galtero.bmw.util.RxBus;

import rx.Subscriber;

/**
 * Forwards a request's events to a DataCallback: onStart to requestData, onNext, onError with the
 * message, onCompleted to onRequestComplete. A failure while offline is also posted as "RxError".
 */
public class CallbackSubscriber<T> extends Subscriber<T> {

    private final DataCallback<T> callback;

    public CallbackSubscriber(DataCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        callback.requestData();
    }

    @Override
    public void onNext(T t) {
        callback.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        if (!NetworkUtils.isConnected(App.getContext())) {
            RxBus.getInstance().post("RxError", true);
        }
        callback.onError(e.getMessage());
    }

    @Override
    public void onCompleted() {
        callback.onRequestComplete();
    }
}
