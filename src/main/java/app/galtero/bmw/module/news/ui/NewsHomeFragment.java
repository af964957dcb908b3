/*
 * Container fragment for the home tab that inflates its layout once and places a HomeNewsFragment
 * in its home_container.
 */
package app.galtero.bmw.module.news.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.galtero.bmw.R;
import app.galtero.bmw.base.BaseContainerFragment;

public class NewsHomeFragment extends BaseContainerFragment {

  View rootView;

  public static NewsHomeFragment newInstance() {
    return new NewsHomeFragment();
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The inflated view is cached in rootView, so later onCreateView calls on the same instance
    // return it instead of inflating again.
    if (rootView==null) {
      rootView =inflater.inflate(R.layout.fragment_home, container, false);
    }
    return rootView;
  }

  @Override protected void initContent(@Nullable Bundle savedInstanceState) {
    // When restoring from saved state, the child is not loaded again, so a second HomeNewsFragment
    // is not stacked on the one the framework restores.
    if (savedInstanceState == null) {
      loadFragment(R.id.home_container, HomeNewsFragment.newInstance());
    }
  }
}
