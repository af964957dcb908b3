/*
 * View that shows the tag entries of one loaded tag set.
 */
package app.galtero.bmw.module.news.view;

import app.galtero.bmw.base.MvpView;
import app.galtero.bmw.bean.NewsTags;

import java.util.List;

public interface TagView extends MvpView {
    void showTags(List<NewsTags.DataEntity> data);

}
