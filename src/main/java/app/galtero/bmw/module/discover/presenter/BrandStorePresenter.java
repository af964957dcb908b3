/*
 * Fetches the brand store listing once, at construction, and passes the result or the error to the
 * view's showBrands along with a status code. The request goes through ApiClient and a
 * CallbackSubscriber, which sends the result to this presenter's onNext or the failure to its
 * onError.
 */
package app.galtero.bmw.module.discover.presenter;

import app.galtero.bmw.base.BasePresenter;
import app.galtero.bmw.base.CallbackSubscriber;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.bean.BrandStoreBean;
import app.galtero.bmw.category.api.ApiClient;
import app.galtero.bmw.module.discover.presenter.contract.BrandStoreContract;

import com.socks.library.KLog;

import rx.Subscription;

public class BrandStorePresenter  extends BasePresenter<BrandStoreContract.BrandStoreView, BrandStoreBean>
        implements DataCallback<BrandStoreBean>, BrandStoreContract.BrandStoreListener {
    private boolean firstPage = true;
    private boolean requested;

    public BrandStorePresenter(BrandStoreContract.BrandStoreView view) {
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
        // The code is 2 when firstPage is set and 4 otherwise; firstPage is never cleared in this
        // class, so 2 is what gets sent.
        view.showBrands(null, errorMsg,   firstPage ?   2 : 4);
    }

    @Override
    public void onNext(BrandStoreBean result) {
        KLog.e("请求成功");
        // A response without data leads to no view call.
        if (result.data != null) {
            view.showBrands(result.data, "",   firstPage ?   1 : 3);
        }
    }


    public Subscription loadData(DataCallback<BrandStoreBean> callback) {
        return ApiClient.getInstance().fetchBrands()
                .subscribe(new CallbackSubscriber<>(callback));
    }

}
