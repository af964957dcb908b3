/*
 * Hosts the discover screen: it inflates its container layout once and keeps that view, and only
 * on a fresh start (no saved state) it places a DiscoverContentFragment into the container slot
 * through the base class's loadFragment.
 */
package app.galtero.bmw.module.discover.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.galtero.bmw.R;
import app.galtero.bmw.base.BaseContainerFragment;

public class DiscoverContainerFragment extends BaseContainerFragment {

    View rootView;

    public static DiscoverContainerFragment newInstance() {
        return new DiscoverContainerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only on the first call; later calls return the cached tree instead
        // of inflating a new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_discover, container, false);
        }
        return rootView;
    }

    @Override
    protected void initContent(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            loadFragment(R.id.discover_container, DiscoverContentFragment.newInstance());
        }
    }
}
