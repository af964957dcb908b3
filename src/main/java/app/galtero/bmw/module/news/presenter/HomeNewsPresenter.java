/*
 * Loads the stored news channels for the home screen and hands them to the view. The constructor
 * starts the first load and then asks the view to subscribe to model changes. loadChannels repeats
 * the load when the view calls it, and each result goes to showChannels.
 */
package app.galtero.bmw.module.news.presenter;

import app.galtero.bmw.base.BasePresenter;
import app.galtero.bmw.module.news.model.HomeNewsRepository;
import app.galtero.bmw.module.news.model.HomeNewsRepositoryImpl;
import app.galtero.bmw.module.news.view.HomeNewsView;
import app.galtero.bmwnews.greendao.NewsChannelTable;

import java.util.List;

public class HomeNewsPresenter extends BasePresenter<HomeNewsView, List<NewsChannelTable>>
        implements HomeNewsRequester {

    private HomeNewsRepository<List<NewsChannelTable>> repository;


    public HomeNewsPresenter(HomeNewsView view) {
        super(view);
        repository = new HomeNewsRepositoryImpl();
        subscription = repository.loadChannels(this);
        this.view.subscribeModelChange();
    }

    @Override
    public void onNext(List<NewsChannelTable> channelTables) {
        view.showChannels(channelTables);
    }

    @Override
    public void loadChannels() {
        subscription = repository.loadChannels(this);
    }
}
