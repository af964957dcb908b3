package app.galtero.bmw.base;

/**
 * A presenter a screen can release: detachView drops the view and cancels running requests.
 */
public interface BaseView {
    void detachView();
}
