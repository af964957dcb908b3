/*
 * Declares what the splash view must do: show the welcome content, then navigate either to model
 * choice or to the main screen.
 */
package app.galtero.bmw.module.launch.presenter;

import app.galtero.bmw.base.BaseView;
import app.galtero.bmw.base.MvpView;
import app.galtero.bmw.bean.WelcomeBean;

public interface WelcomeContract {
    interface View extends MvpView {
        void showWelcome(WelcomeBean welcomeBean);

        void navigateToModelChoose();

        void navigateToMain();
    }

    interface Presenter extends BaseView {
    }

}
