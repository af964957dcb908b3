/*
 * Drives the channel filter screen, where each result is a map split by a Boolean key into
 * selected and not selected channels. The constructor loads with an empty title and no top flag.
 * selectChannel and swapChannels each start a new load, and every result reaches the view through
 * onNext.
 */
package app.galtero.bmw.module.news.presenter;

import app.galtero.bmw.base.BasePresenter;
import app.galtero.bmw.module.news.model.FilterRepository;
import app.galtero.bmw.module.news.model.FilterRepositoryImpl;
import app.galtero.bmw.module.news.view.NewsFilterView;
import app.galtero.bmwnews.greendao.NewsChannelTable;

import java.util.List;
import java.util.Map;

public class NewsFilterPresenter extends BasePresenter<NewsFilterView, Map<Boolean,
        List<NewsChannelTable>>> implements FilterRequester {

    private FilterRepository<Map<Boolean, List<NewsChannelTable>>> repository;
    private boolean filterApplied;//标记过滤动作是否已经被应用

    public NewsFilterPresenter(NewsFilterView view) {
        super(view);
        repository = new FilterRepositoryImpl();
        subscription = repository.loadFiltered(this, "", null);
    }

    @Override
    public void onNext(Map<Boolean, List<NewsChannelTable>> result) {
        // The true entry becomes the selected list and the false entry the other list; a missing
        // key yields null.
        view.showFilterResult(result.get(true), result.get(false));
    }

    @Override
    public void selectChannel(String title, boolean isTop) {
        filterApplied = true;
        subscription = repository.loadFiltered(this, title, isTop);
    }

    @Override
    public void swapChannels(int start, int end) {
        filterApplied = true;
        subscription = repository.swapChannels(this, start, end);
    }
}
