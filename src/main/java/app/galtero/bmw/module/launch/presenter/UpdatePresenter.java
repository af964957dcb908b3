/*
 * Fetches update information from the API and passes it to the view through showUpdate. The
 * request runs through the io/main transformer, and its subscription is registered with
 * addSubscription from the RxPresenter base.
 */
package app.galtero.bmw.module.launch.presenter;

import app.galtero.bmw.base.RxPresenter;
import app.galtero.bmw.bean.UpdateBean;
import app.galtero.bmw.category.api.ApiClient;
import app.galtero.bmw.util.IoMainTransformer;

import rx.functions.Action1;

public class UpdatePresenter extends RxPresenter<UpdateContract.View> implements UpdateContract.Presenter {


    public UpdatePresenter(UpdateContract.View view) {
        // The view goes into the field inherited from RxPresenter, and checkUpdate's success
        // callback reads it there.
        this.view = view;
    }


    public void checkUpdate() {
        addSubscription(ApiClient.getInstance().fetchUpdate()
                .compose(IoMainTransformer.<UpdateBean>ioMainTransformer())
                .subscribe(new Action1<UpdateBean>() {
                    @Override
                    public void call(UpdateBean updateBean) {
                        view.showUpdate(updateBean);
                    }
                },new Action1<Throwable>(){

                    @Override
                    public void call(Throwable throwable) {

                    }
                })
        );
    }
}
