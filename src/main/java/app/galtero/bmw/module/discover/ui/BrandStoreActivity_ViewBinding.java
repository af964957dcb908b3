/*
 * Assigns BrandStoreActivity's two list fields from the inflated layout and clears them on unbind.
 * Binding must happen before the fields are used, and unbind may run only once.
 */
package app.galtero.bmw.module.discover.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import app.galtero.bmw.R;
import app.galtero.bmw.widget.PinnedHeaderListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BrandStoreActivity_ViewBinding<T extends BrandStoreActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BrandStoreActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is missing or the view is of
    // another type, so a layout mismatch fails here at bind time.
    target.leftListview = Utils.findRequiredViewAsType(source, R.id.left_listview, "field 'leftListview'", ListView.class);
    target.pinnedListView = Utils.findRequiredViewAsType(source, R.id.pinnedListView, "field 'pinnedListView'", PinnedHeaderListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.leftListview = null;
    target.pinnedListView = null;

    this.target = null;
  }
}
