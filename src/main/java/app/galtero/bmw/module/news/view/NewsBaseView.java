/*
 * Marker view type that adds no methods to MvpView.
 */
package app.galtero.bmw.module.news.view;

import app.galtero.bmw.base.MvpView;

public interface NewsBaseView extends MvpView {
}
