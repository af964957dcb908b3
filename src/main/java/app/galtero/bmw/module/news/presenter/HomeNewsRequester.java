package app.galtero.bmw.module.news.presenter;

import app.galtero.bmw.base.BaseView;

/**
 * The home presenter declares no requests of its own.
 */
public interface HomeNewsRequester extends BaseView {
}
