/*
 * View contract whose showDiscover receives the discover data and a message string.
 */
package app.galtero.bmw.module.discover.view;

import app.galtero.bmw.base.MvpView;
import app.galtero.bmw.bean.DiscoverSummary;

public interface DiscoverView extends MvpView {

    void showDiscover(DiscoverSummary.DiscoverDataEntity discoverDataEntity,String msg);

}
