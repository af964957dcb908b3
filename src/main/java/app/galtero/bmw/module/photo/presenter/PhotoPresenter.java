/*
 * Declares the refresh and load-more actions that a photo list presenter offers.
 */
package app.galtero.bmw.module.photo.presenter;

import app.galtero.bmw.base.BaseView;

public interface PhotoPresenter extends BaseView {

    void refresh();

    void loadMore();
}
