/*
 * Requests the manual summary from ApiClient when constructed and again on reload, and gives the
 * data to showManuals; errors call showManuals with null.
 */
package app.galtero.bmw.module.discover.presenter;

import app.galtero.bmw.base.BasePresenter;
import app.galtero.bmw.base.CallbackSubscriber;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.bean.ManualSummary;
import app.galtero.bmw.category.api.ApiClient;
import app.galtero.bmw.module.discover.presenter.contract.ManualContract;

import com.socks.library.KLog;

import rx.Subscription;

public class ManualPresenter extends BasePresenter<ManualContract.ManualView, ManualSummary>
        implements DataCallback<ManualSummary>, ManualContract.ManualLoadListener {


    private boolean firstPage = true;
    private boolean requested;

    public ManualPresenter(ManualContract.ManualView view) {
        super(view);
        loadData(this);
    }

    @Override
    public void requestData() {
        // requested makes sure showLoading runs at most once for this presenter.
        if (!requested) {
            requested = true;
            view.showLoading();
        }
    }

    @Override
    public void onError(String errorMsg) {
        super.onError(errorMsg);
        view.showManuals(null);
    }

    @Override
    public void onNext(ManualSummary result) {
        KLog.e("请求成功: ");
        // Null data is ignored, so a successful empty response leaves the view unchanged, unlike
        // onError, which calls showManuals(null).
        if (result.data != null) {
            view.showManuals( result.data);
        }
    }


    public Subscription loadData(DataCallback<ManualSummary> callback) {
        return ApiClient.getInstance().fetchManual()
                .subscribe(new CallbackSubscriber<>(callback));
    }


    @Override
    public void reload() {
        this.firstPage = true;
        // The reload request reports back through the same onNext and onError as the first load.
        loadData(this);
    }
}
