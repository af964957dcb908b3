/*
 * Extends BaseView with reload, which DiscoverSummaryPresenter implements to fetch again.
 */
package app.galtero.bmw.module.discover.presenter;

import app.galtero.bmw.base.BaseView;

public interface Reloadable extends BaseView {
    void reload();
}
