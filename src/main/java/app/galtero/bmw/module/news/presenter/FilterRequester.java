/*
 * Actions the channel filter screen asks of its presenter: pick a channel, or swap two channels by
 * position.
 */
package app.galtero.bmw.module.news.presenter;

import app.galtero.bmw.base.BaseView;

public interface FilterRequester extends BaseView {
    void selectChannel(String title, boolean isTop);
    void swapChannels(int start, int end);
}
