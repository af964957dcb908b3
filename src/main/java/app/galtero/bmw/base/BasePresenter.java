package app.galtero.bmw.base;

import app.galtero.bmw.callback.DataCallback;

import rx.Subscription;

/**
 * Holds the view and the running request. The DataCallback defaults drive the view's loading and
 * error display, so subclasses can call super.onError(msg).
 */
public class BasePresenter<V extends MvpView, D> implements DataCallback<D>, BaseView {

    protected V view;

    protected Subscription subscription;

    public BasePresenter(V view) {
        this.view = view;
    }

    @Override
    public void requestData() {
        if (view != null) {
            view.showLoading();
        }
    }

    @Override
    public void onNext(D data) {
    }

    @Override
    public void onError(String errorMsg) {
        if (view != null) {
            view.hideLoading();
            view.showError(errorMsg);
        }
    }

    @Override
    public void onRequestComplete() {
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public void detachView() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        view = null;
    }
}
