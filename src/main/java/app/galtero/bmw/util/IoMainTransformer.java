/*
 * Builds a Transformer for use with compose() that makes upstream work run on the io scheduler and
 * delivers results on the Android main thread.
 */
package app.galtero.bmw.util;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IoMainTransformer {

    public static <T> Observable.Transformer<T, T> ioMainTransformer() {

        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> tObservable) {
                return tObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

}
