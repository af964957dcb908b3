package app.galtero.bmw.base;

/**
 * Callbacks a presenter drives. RxPresenter holds one between attachView and detachView.
 */
public interface MvpView {

    void showLoading();   //showLoading 显示读取进度
    //hideLoading 去掉读取进度
    void hideLoading();
    /**
     * Show an error message
     *
     * @param message A string representing an error.
     */
    void showError(String message);
}
