/*
 * Marker type for tag presenters; it adds no methods to BaseView.
 */
package app.galtero.bmw.module.news.presenter;

import app.galtero.bmw.base.BaseView;

public interface TagRequester extends BaseView {

}
