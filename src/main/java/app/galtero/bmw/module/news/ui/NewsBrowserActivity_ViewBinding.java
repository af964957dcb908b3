/*
 * Connects a NewsBrowserActivity to its layout. The constructor looks up each required view under
 * source, casts it to the field's type and stores it on the target. Five of those views are also
 * wired to target methods through debounced click listeners. Those five clickable views are kept
 * in this object's own fields so unbind can detach their listeners later. unbind must follow the
 * constructor and run only once: it clears the target's view fields, removes the listeners and
 * then drops the target, and a second call throws.
 */
package app.galtero.bmw.module.news.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.galtero.bmw.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewsBrowserActivity_ViewBinding<T extends NewsBrowserActivity> implements Unbinder {
  /**
   * Set to null once unbind has run, and unbind checks it to detect a second call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove its click listener; the other four private view fields serve
   * the same purpose.
   */
  private View unavaiableLayoutView;

  private View likeView;

  private View commentView;

  private View shareView;

  private View favoriteView;

  /**
   * Runs on the UI thread. Any listed id missing from source, or a view of the wrong type, makes
   * the ButterKnife lookup throw, so the layout must contain every one of these views.
   */
  @UiThread
  public NewsBrowserActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.web_container = Utils.findRequiredViewAsType(source, R.id.web_container, "field 'web_container'", LinearLayout.class);
    // Tapping the 'unavaiable_layout' view calls reloadWebContent, so that view acts as a retry
    // area.
    view = Utils.findRequiredView(source, R.id.unavaiable_layout, "field 'unavaiable_layout' and method 'reloadWebContent'");
    target.unavaiable_layout = Utils.castView(view, R.id.unavaiable_layout, "field 'unavaiable_layout'", LinearLayout.class);
    unavaiableLayoutView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a fast double tap fires the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reloadWebContent();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_detail_bottom_like, "field 'tv_detail_bottom_like' and method 'clickLikeButton'");
    target.tv_detail_bottom_like = Utils.castView(view, R.id.tv_detail_bottom_like, "field 'tv_detail_bottom_like'", TextView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLikeButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_detail_bottom_comment, "field 'tv_detail_bottom_comment' and method 'gotoComment'");
    target.tv_detail_bottom_comment = Utils.castView(view, R.id.tv_detail_bottom_comment, "field 'tv_detail_bottom_comment'", TextView.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_detail_bottom_share, "field 'tv_detail_bottom_share' and method 'clickShareButton'");
    target.tv_detail_bottom_share = Utils.castView(view, R.id.tv_detail_bottom_share, "field 'tv_detail_bottom_share'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickShareButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_detail_bottom_fav, "field 'tv_detail_bottom_fav' and method 'clickFavorite'");
    target.tv_detail_bottom_fav = Utils.castView(view, R.id.tv_detail_bottom_fav, "field 'tv_detail_bottom_fav'", TextView.class);
    favoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFavorite();
      }
    });
    // These two views get fields but no click handling.
    target.ll_detail_bottom = Utils.findRequiredViewAsType(source, R.id.ll_detail_bottom, "field 'll_detail_bottom'", FrameLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar_title = null;
    target.web_container = null;
    target.unavaiable_layout = null;
    target.tv_detail_bottom_like = null;
    target.tv_detail_bottom_comment = null;
    target.tv_detail_bottom_share = null;
    target.tv_detail_bottom_fav = null;
    target.ll_detail_bottom = null;
    target.mProgressBar = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // anonymous classes that point back at target.
    unavaiableLayoutView.setOnClickListener(null);
    unavaiableLayoutView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    favoriteView.setOnClickListener(null);
    favoriteView = null;

    this.target = null;
  }
}
