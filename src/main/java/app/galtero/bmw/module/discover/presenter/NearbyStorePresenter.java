/*
 * Loads nearby stores page by page for a city and coordinates fixed at construction, and reports
 * each page or error to showStores with a status code. The constructor fetches page 1; reload goes
 * back to page 1 and the first-page state, and loadMore requests the current page with firstPage
 * cleared. page moves on only when a response carries data, so after a failed or empty response
 * the next loadMore asks for the same page again.
 */
package app.galtero.bmw.module.discover.presenter;

import app.galtero.bmw.base.BasePresenter;
import app.galtero.bmw.base.CallbackSubscriber;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.bean.NearbyStoreBean;
import app.galtero.bmw.category.api.ApiClient;
import app.galtero.bmw.module.discover.presenter.contract.NearbyStoreContract;

import com.socks.library.KLog;

import rx.Subscription;

public class NearbyStorePresenter  extends BasePresenter<NearbyStoreContract.NearbyStoreView, NearbyStoreBean>
        implements DataCallback<NearbyStoreBean>, NearbyStoreContract.NearbyStoreListener {
    private boolean firstPage = true;
    private boolean requested;
    /**
     * The next page to request.
     */
    private int page = 1;
    private String city;
    private String latitude;
    private String longitude;

    public NearbyStorePresenter(NearbyStoreContract.NearbyStoreView view , String city , String latitude , String longitude) {
        super(view);
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        loadData(this,city,latitude,longitude,1);
    }

    @Override
    public void requestData() {
        if (!requested) {
            requested = true;
            view.showLoading();
        }
    }

    @Override
    public void onError(String errorMsg) {
        super.onError(errorMsg);
        // The codes are 1 for first-page data, 2 for a first-page error, 3 for more data and 4 for
        // a later error; e.g. an error after loadMore sends 4.
        view.showStores(null, errorMsg,   firstPage ?   2 : 4);
    }

    @Override
    public void onNext(NearbyStoreBean result) {
        KLog.e("请求成功");
        if (result.data != null) {
            this.page ++;
        }
        // showStores is called even when data is null, while page only moves on when data is
        // present.
        view.showStores(result.data, "",   firstPage ?   1 : 3);
    }

    @Override
    public void reload() {
        page = 1;
        this.firstPage = true;
        loadData(this,city,latitude,longitude,page);
    }

    @Override
    public void loadMore() {
        this.firstPage = false;
        loadData(this,city,latitude,longitude,page);
    }


    public Subscription loadData(DataCallback<NearbyStoreBean> callback, String city,String latitude,String longitude,int page ) {
        KLog.e("商铺列表：" +   city + ";" + longitude + ";" + latitude);
        return ApiClient.getInstance().fetchNearbyStores(city,latitude,longitude,page)
                .subscribe(new CallbackSubscriber<>(callback));
    }

}
