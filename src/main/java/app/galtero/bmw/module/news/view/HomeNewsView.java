/*
 * Home screen view: it shows the channel list and subscribes to model change events when asked.
 */
package app.galtero.bmw.module.news.view;

import app.galtero.bmw.base.MvpView;
import app.galtero.bmwnews.greendao.NewsChannelTable;

import java.util.List;

public interface HomeNewsView extends MvpView {
    void showChannels(List<NewsChannelTable> channels);

    void subscribeModelChange();
}
