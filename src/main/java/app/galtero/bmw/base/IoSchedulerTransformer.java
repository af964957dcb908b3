package app.galtero.bmw.base;

import rx.c_2;
import rx.schedulers.Schedulers;

public class IoSchedulerTransformer<T> implements c_2.c {
    @Override
    public Object call(Object observable) {
        return applySchedulers((c_2) observable);
    }

    public c_2<T> applySchedulers(c_2<T> observable) {
        return observable
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a())
                .c(Schedulers.io());
    }
}
