/*
 * Loads splash content and decides where the app goes next. loadWelcome requests welcome data for
 * a resolution string. On success the view shows it, and navigation follows after a fixed delay.
 * On failure navigation happens at once. Each route picks model choice when the "new_choose_model"
 * preference is empty, and the main screen otherwise. Both the request and the timer are
 * registered through addSubscription.
 */
package app.galtero.bmw.module.launch.presenter;

import android.text.TextUtils;

import app.galtero.bmw.base.RxPresenter;
import app.galtero.bmw.bean.WelcomeBean;
import app.galtero.bmw.category.api.ApiClient;
import app.galtero.bmw.util.IoMainTransformer;
import app.galtero.bmw.util.PrefsUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class WelcomePresenter extends RxPresenter<WelcomeContract.View> implements WelcomeContract.Presenter {


    public WelcomePresenter(WelcomeContract.View view) {
        this.view = view;
    }


    public void loadWelcome(String resolution) {
        addSubscription(ApiClient.getInstance().fetchWelcome(resolution)
                .compose(IoMainTransformer.<WelcomeBean>ioMainTransformer())
                .subscribe(new Action1<WelcomeBean>() {
                    @Override
                    public void call(WelcomeBean welcomeBean) {
                        view.showWelcome(welcomeBean);
                        // The timer starts only after showWelcome returns, so the welcome content
                        // stays on screen for the 2200 ms delay before the screen changes.
                        scheduleNavigation();
                    }
                },new Action1<Throwable>(){

                    @Override
                    public void call(Throwable throwable) {
                        // TextUtils.isEmpty is true for both null and "", so a preference that was
                        // never stored also leads to model choice.
                        if (TextUtils.isEmpty(PrefsUtils.getString("new_choose_model"))){
                            view.navigateToModelChoose();
                        }else {
                            view.navigateToMain();
                        }

                    }
                })
        );
    }

    private void scheduleNavigation() {
        // The timer emits once after 2200 ms. The transformer delivers that emission on the main
        // thread, where the view's navigation runs.
        addSubscription(Observable.timer(2200, TimeUnit.MILLISECONDS)
                .compose(IoMainTransformer.<Long>ioMainTransformer())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (TextUtils.isEmpty(PrefsUtils.getString("new_choose_model"))){
                            view.navigateToModelChoose();
                        }else {
                            view.navigateToMain();
                        }

                    }
                })
        );
    }
}
