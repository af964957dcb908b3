/*
 * Extends BaseView with reload, which TrainingVideoPresenter implements to fetch again.
 */
package app.galtero.bmw.module.discover.presenter;

import app.galtero.bmw.base.BaseView;

public interface Refreshable extends BaseView {
    void reload();
}
