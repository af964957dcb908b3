/*
 * Filter screen view that receives the selected and not selected channel lists together in one
 * call.
 */
package app.galtero.bmw.module.news.view;

import app.galtero.bmw.base.MvpView;
import app.galtero.bmwnews.greendao.NewsChannelTable;

import java.util.List;

public interface NewsFilterView extends MvpView {
    void showFilterResult(List<NewsChannelTable> selectedTables,
                          List<NewsChannelTable> notSelectedTables);
}
