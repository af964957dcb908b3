/*
 * Loads training videos for one category through a VideoListSource at construction and on reload,
 * and passes result.data to showTraining, or null on error. Each load's Subscription replaces the
 * inherited subscription field.
 */
package app.galtero.bmw.module.discover.presenter;

import app.galtero.bmw.base.BasePresenter;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.bean.TrainingSummary;
import app.galtero.bmw.module.discover.view.TrainingView;
import app.galtero.bmw.module.discover.source.TrainingVideoSource;
import app.galtero.bmw.module.discover.source.VideoListSource;

import com.socks.library.KLog;

public class TrainingVideoPresenter  extends BasePresenter<TrainingView, TrainingSummary>
        implements DataCallback<TrainingSummary>, Refreshable {


    private VideoListSource<TrainingSummary>  source;
    private boolean firstPage = true;
    /**
     * Kept so reload asks for the same category as the constructor did.
     */
    private String categoryId;
    private boolean requested;

    public TrainingVideoPresenter(TrainingView view, String categoryId) {
        super(view);
        this.categoryId = categoryId;
        source = new TrainingVideoSource();
        subscription = source.load(this , categoryId);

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
        view.showTraining(null);
    }

    @Override
    public void onNext(TrainingSummary result) {
        KLog.e("请求成功: ");
        // result.data is passed as it is, including null.
        view.showTraining(result.data);
    }

    @Override
    public void reload() {
        this.firstPage = true;
        subscription = source.load(this , categoryId);
    }
}
