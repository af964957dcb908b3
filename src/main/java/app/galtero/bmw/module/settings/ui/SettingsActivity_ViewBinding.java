/*
 * Connects a SettingsActivity's view fields and click methods to the views under a given root, and
 * undoes that in unbind. The constructor looks up each view by id, assigns it to the matching
 * field of the target, and for the seven clickable rows installs a listener that calls the
 * activity's handler. Each clickable row is also kept in a private field so unbind can detach its
 * listener later. unbind clears the fields, the listeners and the target in that order, and may
 * run only once per binding.
 */
package app.galtero.bmw.module.settings.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.galtero.bmw.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which marks the binding as cleared.
   */
  protected T target;

  /**
   * The seven row views from here down are held only so unbind can remove their click listeners.
   */
  private View viewSettingClear;

  private View viewSettingFeedback;

  private View viewSettingAssist;

  private View viewSettingContribute;

  private View viewSettingShare;

  private View viewSettingAbout;

  private View viewSettingUpdate;

  @UiThread
  public SettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type, so a layout without one of these ids fails at construction.
    target.ic_assist = Utils.findRequiredViewAsType(source, R.id.ic_assist, "field 'ic_assist'", ImageView.class);
    target.ic_contribute = Utils.findRequiredViewAsType(source, R.id.ic_contribute, "field 'ic_contribute'", ImageView.class);
    target.ic_share = Utils.findRequiredViewAsType(source, R.id.ic_share, "field 'ic_share'", ImageView.class);
    target.ic_about = Utils.findRequiredViewAsType(source, R.id.ic_about, "field 'ic_about'", ImageView.class);
    target.ic_clear = Utils.findRequiredViewAsType(source, R.id.ic_clear, "field 'ic_clear'", ImageView.class);
    target.ic_feedback = Utils.findRequiredViewAsType(source, R.id.ic_feedback, "field 'ic_feedback'", ImageView.class);
    target.ic_update = Utils.findRequiredViewAsType(source, R.id.ic_update, "field 'ic_update'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.tvSettingClear = Utils.findRequiredViewAsType(source, R.id.tv_setting_clear, "field 'tvSettingClear'", TextView.class);
    // For clickable rows the view is found once, then cast for the field and given a listener; the
    // description names both the field and the method, for the error message if the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.ll_setting_clear, "field 'llSettingClear' and method 'doClear'");
    target.llSettingClear = Utils.castView(view, R.id.ll_setting_clear, "field 'llSettingClear'", LinearLayout.class);
    viewSettingClear = view;
    // DebouncingOnClickListener ignores a tap that arrives while an earlier tap is still being
    // handled, so a quick double tap calls doClear once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_feedback, "field 'llSettingFeedback' and method 'doFeedBack'");
    target.llSettingFeedback = Utils.castView(view, R.id.ll_setting_feedback, "field 'llSettingFeedback'", LinearLayout.class);
    viewSettingFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doFeedBack();
      }
    });
    target.tvSettingUpdate = Utils.findRequiredViewAsType(source, R.id.tv_setting_update, "field 'tvSettingUpdate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_setting_assist, "field 'll_setting_assist' and method 'doAssist'");
    target.ll_setting_assist = Utils.castView(view, R.id.ll_setting_assist, "field 'll_setting_assist'", LinearLayout.class);
    viewSettingAssist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doAssist();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_contribute, "field 'll_setting_contribute' and method 'doContribute'");
    target.ll_setting_contribute = Utils.castView(view, R.id.ll_setting_contribute, "field 'll_setting_contribute'", LinearLayout.class);
    viewSettingContribute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doContribute();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_share, "field 'll_setting_share' and method 'doShare'");
    target.ll_setting_share = Utils.castView(view, R.id.ll_setting_share, "field 'll_setting_share'", LinearLayout.class);
    viewSettingShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_about, "field 'll_setting_about' and method 'doAboutUs'");
    target.ll_setting_about = Utils.castView(view, R.id.ll_setting_about, "field 'll_setting_about'", LinearLayout.class);
    viewSettingAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doAboutUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_update, "field 'llSettingUpdate' and method 'doUpdate'");
    target.llSettingUpdate = Utils.castView(view, R.id.ll_setting_update, "field 'llSettingUpdate'", LinearLayout.class);
    viewSettingUpdate = view;
    // The update row's listener calls doUpdate, which starts the check that ends in showUpdate.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doUpdate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of running, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the activity's references to its views, so later use of these fields sees null.
    target.ic_assist = null;
    target.ic_contribute = null;
    target.ic_share = null;
    target.ic_about = null;
    target.ic_clear = null;
    target.ic_feedback = null;
    target.ic_update = null;
    target.mToolbar = null;
    target.toolbar_title = null;
    target.appBar = null;
    target.tvSettingClear = null;
    target.llSettingClear = null;
    target.llSettingFeedback = null;
    target.tvSettingUpdate = null;
    target.ll_setting_assist = null;
    target.ll_setting_contribute = null;
    target.ll_setting_share = null;
    target.ll_setting_about = null;
    target.llSettingUpdate = null;

    // Listeners are removed before the references are dropped, so a later tap on a still-attached
    // row cannot call into the activity.
    viewSettingClear.setOnClickListener(null);
    viewSettingClear = null;
    viewSettingFeedback.setOnClickListener(null);
    viewSettingFeedback = null;
    viewSettingAssist.setOnClickListener(null);
    viewSettingAssist = null;
    viewSettingContribute.setOnClickListener(null);
    viewSettingContribute = null;
    viewSettingShare.setOnClickListener(null);
    viewSettingShare = null;
    viewSettingAbout.setOnClickListener(null);
    viewSettingAbout = null;
    viewSettingUpdate.setOnClickListener(null);
    viewSettingUpdate = null;

    // Done last; this null is what the check at the top of unbind detects.
    this.target = null;
  }
}
