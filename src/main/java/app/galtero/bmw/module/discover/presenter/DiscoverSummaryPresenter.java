/*
 * Loads the discover summary through a SummarySource at construction and again on reload, and
 * forwards the data or the error message to the view's showDiscover. Each load's Subscription is
 * stored in the inherited subscription field and replaces the one before it.
 */
package app.galtero.bmw.module.discover.presenter;

import app.galtero.bmw.base.BasePresenter;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.bean.DiscoverSummary;
import app.galtero.bmw.module.discover.view.DiscoverView;
import app.galtero.bmw.module.discover.source.DiscoverSummarySource;
import app.galtero.bmw.module.discover.source.SummarySource;

import com.socks.library.KLog;

public class DiscoverSummaryPresenter extends BasePresenter<DiscoverView, DiscoverSummary> implements DataCallback<DiscoverSummary>, Reloadable {
    private SummarySource<DiscoverSummary> source;
    private boolean requested;
    private boolean firstPage = true;

    public DiscoverSummaryPresenter(DiscoverView view) {
        super(view);
        this.source = new DiscoverSummarySource();
        subscription = source.load(this);
    }

    @Override
    public void requestData() {
        // requested makes sure the loading state is shown at most once for this presenter's
        // lifetime, even across reloads.
        if (!requested) {
            requested = true;
            view.showLoading();
        }
    }

    @Override
    public void onError(String errorMsg) {
        super.onError(errorMsg);
        view.showDiscover(null, errorMsg);
    }

    @Override
    public void onNext(DiscoverSummary result) {
        KLog.e("请求成功");
        // result.data is passed on without a null check.
        view.showDiscover(result.data, "");
    }

    @Override
    public void reload() {
        firstPage = true;
        subscription = source.load(this);
    }
}
