/*
 * Binds NewsBrowserImageActivity's pager, index label and save button from the source view, and
 * routes taps on the save button to clickDownload. The button view is also kept locally so unbind
 * can remove its listener. unbind clears the three target fields, detaches that listener and then
 * the target, and throws if it is called twice.
 */
package app.galtero.bmw.module.news.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.galtero.bmw.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewsBrowserImageActivity_ViewBinding<T extends NewsBrowserImageActivity> implements Unbinder {
  protected T target;

  private View saveButtonView;

  @UiThread
  public NewsBrowserImageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.vpImageBrowser = Utils.findRequiredViewAsType(source, R.id.vp_image_browser, "field 'vpImageBrowser'", ViewPager.class);
    target.tvImageIndex = Utils.findRequiredViewAsType(source, R.id.tv_image_index, "field 'tvImageIndex'", TextView.class);
    // Every lookup here is required, so a layout without btn_save, or with a different view type,
    // fails immediately. Clicks go through a debouncing listener, so a rapid second tap does not
    // start a second save.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'clickDownload'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", ImageButton.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDownload();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vpImageBrowser = null;
    target.tvImageIndex = null;
    target.btnSave = null;

    saveButtonView.setOnClickListener(null);
    saveButtonView = null;

    this.target = null;
  }
}
