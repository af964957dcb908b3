/*
 * Hosts a NewsCommentFragment for the comment key passed in the intent, under a custom toolbar
 * title. initViews sets the toolbar as the action bar with its built-in title hidden, then reuses
 * or creates the fragment in a single transaction.
 */
package app.galtero.bmw.module.news.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.module.news.presenter.HomeNewsRequester;
import app.galtero.bmw.module.news.view.NewsBaseView;

@ActivityConfig(layoutId = R.layout.activity_news_comment,
    titleId = R.string.news_comment, menuId = R.menu.menu_settings, showBack = true)

public class NewsCommentActivity extends BaseActivity<HomeNewsRequester> implements NewsBaseView {

  private NewsCommentFragment commentFragment;
  private FragmentManager fragmentManager;
  private Toolbar toolbar;
  private TextView toolbarTitle;

  @Override
  protected void initViews() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
    toolbarTitle.setText(R.string.news_comment);

    // The launching intent must carry a 'ckey' extra; without it, toString throws a
    // NullPointerException.
    String ckey = getIntent().getCharSequenceExtra("ckey").toString();

    fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // After a rotation the framework has already restored the fragment; it is shown, not added again.
    commentFragment = (NewsCommentFragment) fragmentManager.findFragmentById(R.id.search_fragment_container);
    if (commentFragment == null) {
      commentFragment = NewsCommentFragment.newInstance(ckey);
      transaction.add(R.id.search_fragment_container, commentFragment);
    }
    // A fragment that add has only just queued is not attached yet, so only a restored fragment
    // reaches show.
    if (commentFragment.isAdded()) {
      transaction.show(commentFragment);
    }
    transaction.commit();
  }
}
