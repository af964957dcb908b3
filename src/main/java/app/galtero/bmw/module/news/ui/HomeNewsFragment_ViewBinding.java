/*
 * Binds the search button of a HomeNewsFragment to its field and click handler, and undoes both on
 * unbind.
 */
package app.galtero.bmw.module.news.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import app.galtero.bmw.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeNewsFragment_ViewBinding<T extends HomeNewsFragment> implements Unbinder {
  protected T target;

  private View sourceView;

  @UiThread
  public HomeNewsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Throws with this message when the layout lacks the view, so a missing button fails at bind
    // time.
    sourceView = Utils.findRequiredView(source, R.id.toolbar_search, "field 'toolbar_search' and method 'clickSearchButton'");
    target.toolbar_search = Utils.castView(sourceView, R.id.toolbar_search, "field 'toolbar_search'", ImageButton.class);
    // The debouncing listener ignores a click that follows another one too closely.
    sourceView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickSearchButton();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar_search = null;

    sourceView.setOnClickListener(null);
    sourceView = null;

    this.target = null;
  }
}
