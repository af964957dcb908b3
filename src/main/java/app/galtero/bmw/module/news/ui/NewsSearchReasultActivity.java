/*
 * Shows news matching a search keyword. The keyword from the intent labels the toolbar and
 * configures a NewsListFragment placed in search_fragment_container.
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

@ActivityConfig(layoutId = R.layout.activity_news_search_reasult,
    menuId = R.menu.menu_settings, showBack = true)

public class NewsSearchReasultActivity extends BaseActivity<HomeNewsRequester> implements NewsBaseView {

  private NewsListFragment searchFragment;
  private FragmentManager fragmentManager;
  private Toolbar toolbar;
  private TextView toolbarTitle;

  @Override
  protected void initViews() {
    // 'keyword' must be present in the intent. It is read as a CharSequence, matching how
    // NewsSearchActivity stores it, and a missing extra makes toString throw.
    String keyword = getIntent().getCharSequenceExtra("keyword").toString();

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
    toolbarTitle.setText(keyword);

    fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // A screen recreated by the system (e.g. after rotation) gets its list back from the manager.
    searchFragment = (NewsListFragment) fragmentManager.findFragmentById(R.id.search_fragment_container);
    if (searchFragment == null) {
      searchFragment = NewsListFragment.newInstance();
      // setKeyword is called only on a newly created fragment; a fragment found in the manager is
      // used as it is.
      searchFragment.setKeyword(keyword);
      transaction.add(R.id.search_fragment_container, searchFragment);
    }
    // Only a fragment that is already attached is shown; a freshly added one becomes visible when
    // the transaction commits.
    if (searchFragment.isAdded()) {
      transaction.show(searchFragment);
    }
    transaction.commit();
  }

}
