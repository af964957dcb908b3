/*
 * Rx transformer that runs an observable's subscription and unsubscription work on the io
 * scheduler and delivers its results on the Android main thread.
 */
package app.galtero.bmw.base;

import rx.Observable;
import rx.schedulers.Schedulers;

public class IoSchedulerTransformer<T> implements Observable.Transformer {
    @Override
    public Object call(Object observable) {
        return applySchedulers((Observable) observable);
    }

    public Observable<T> applySchedulers(Observable<T> observable) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }
}
