package app.galtero.bmw.callback;

/**
 * Request callbacks in call order: requestData when the request starts, onNext with the result,
 * onError with a message on failure, onRequestComplete after a successful result.
 */
public interface DataCallback<T> {
    void requestData();

    void onNext(T data);

    void onError(String errorMsg);

    void onRequestComplete();
}
