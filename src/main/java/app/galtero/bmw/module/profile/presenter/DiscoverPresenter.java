/*
 * Asks ApiClient for the dashboard and hands the outcome to the view; the constructor starts the
 * first request and reload starts another the same way. The request is subscribed with a
 * CallbackSubscriber that wraps this presenter. Success passes the sections, the profile and the
 * server status on, and failure passes nulls with the error text.
 */
package app.galtero.bmw.module.profile.presenter;

import app.galtero.bmw.base.BasePresenter;
import app.galtero.bmw.base.CallbackSubscriber;
import app.galtero.bmw.bean.DiscoverSummary;
import app.galtero.bmw.category.api.ApiClient;
import app.galtero.bmw.module.profile.view.DiscoverListView;

/**
 * Loads the profile dashboard (/bmw/dashboard) at once and on each reload, and hands its sections
 * and user info to the view.
 */
public class DiscoverPresenter extends BasePresenter<DiscoverListView, DiscoverSummary> implements IDiscoverPresenter {

    public DiscoverPresenter(DiscoverListView view) {
        super(view);
        load();
    }

    private void load() {
        // The subscription field comes from BasePresenter; each load stores the newest one there.
        subscription = ApiClient.getInstance().fetchDashboard()
                .subscribe(new CallbackSubscriber<>(this));
    }

    @Override
    public void reload() {
        load();
    }

    @Override
    public void onNext(DiscoverSummary result) {
        // The empty string tells the view there is no error text, and result.status goes through
        // as the code.
        view.showProfile(result.data.discoverListEntityList, result.data.prifileEntity, "", result.status);
    }

    @Override
    public void onError(String errorMsg) {
        view.hideLoading();
        // Nulls plus code -1 mark the failure, and errorMsg fills the slot the view reads as error
        // text.
        view.showProfile(null, null, errorMsg, -1);
    }
}
