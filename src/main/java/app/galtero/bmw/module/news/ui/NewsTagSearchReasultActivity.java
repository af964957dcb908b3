/*
 * Lists news for a tapped tag. The intent's title goes on the toolbar, and its url is passed to a
 * NewsUrlListFragment in search_fragment_container. It uses the same layout as
 * NewsSearchReasultActivity and the same reuse-or-create fragment transaction.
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

public class NewsTagSearchReasultActivity extends BaseActivity<HomeNewsRequester> implements NewsBaseView {

    private NewsUrlListFragment tagFragment;
    private FragmentManager fragmentManager;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    @Override
    protected void initViews() {
        // Both 'title' and 'url' must be in the intent, because either one missing makes toString
        // throw. Strings stored with putExtra still read back here, since String is a
        // CharSequence.
        String title = getIntent().getCharSequenceExtra("title").toString();
        String url = getIntent().getCharSequenceExtra("url").toString();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The url goes to the fragment, while the title only labels the toolbar.
        // A screen recreated by the system (e.g. after rotation) gets its list back from the manager.
        tagFragment = (NewsUrlListFragment) fragmentManager.findFragmentById(R.id.search_fragment_container);
        if (tagFragment == null) {
            tagFragment = NewsUrlListFragment.newInstance(url);
            transaction.add(R.id.search_fragment_container, tagFragment);
        }
        // isAdded is true only for a fragment the manager restored, so a new fragment is just
        // added while a restored one is shown.
        if (tagFragment.isAdded()) {
            transaction.show(tagFragment);
        }
        transaction.commit();
    }
}
