/*
 * Generated view binding that assigns PhotoActivity's two @BindView fields from the source view by
 * id. unbind clears both fields and the target reference.
 */
package app.galtero.bmw.module.photo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import app.galtero.bmw.R;
import app.galtero.bmw.widget.DropDownMenu;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PhotoActivity_ViewBinding<T extends PhotoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PhotoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mDropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDownMenu, "field 'mDropDownMenu'", DropDownMenu.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so binding must be released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDropDownMenu = null;
    target.empty_view = null;

    this.target = null;
  }
}
