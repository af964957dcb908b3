/*
 * Binds WelcomeActivity's two views by id from the source view, casting each one to its declared
 * type. unbind clears both fields and drops the target. A second unbind throws
 * IllegalStateException, because the target is already null.
 */
package app.galtero.bmw.module.launch.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.galtero.bmw.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WelcomeActivity_ViewBinding<T extends WelcomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WelcomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or has another type. The quoted field name
    // identifies the binding in that error.
    target.iv_welcome_bg = Utils.findRequiredViewAsType(source, R.id.iv_welcome_bg, "field 'iv_welcome_bg'", ImageView.class);
    target.tv_welcome_author = Utils.findRequiredViewAsType(source, R.id.tv_welcome_author, "field 'tv_welcome_author'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_welcome_bg = null;
    target.tv_welcome_author = null;

    this.target = null;
  }
}
