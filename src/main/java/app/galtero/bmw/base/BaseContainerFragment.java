package app.galtero.bmw.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * A tab container: the subclass inflates its view, and initContent (run once the activity is
 * created) loads the tab's root child with loadFragment.
 */
public class BaseContainerFragment extends SupportFragment {

    /**
     * Implemented by the activity hosting these containers.
     */
    public interface ActivityCallback {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initContent(savedInstanceState);
    }

    protected void initContent(@Nullable Bundle savedInstanceState) {
    }

    public void loadFragment(int containerId, SupportFragment fragment) {
        loadRootFragment(containerId, fragment);
    }
}
