/*
 * Checks MainActivity's three-tab bottom bar. The news, discover and profile fragments all exist
 * from the start, and each tap shows the tapped fragment and hides the other two. It then pushes a
 * plain SupportFragment onto the Discover container's child back stack and taps Discover again,
 * expecting the stack to fall back to the same root DiscoverContentFragment. tap idles the main
 * looper after each click, because the fragment transactions run there.
 */
package app.galtero.bmw.launch;

import android.os.Looper;
import android.support.v4.app.FragmentManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.galtero.bmw.R;
import app.galtero.bmw.module.discover.ui.DiscoverContainerFragment;
import app.galtero.bmw.module.discover.ui.DiscoverContentFragment;
import app.galtero.bmw.module.launch.ui.MainActivity;
import app.galtero.bmw.module.news.ui.NewsHomeFragment;
import app.galtero.bmw.module.profile.ui.ProfileFragment;
import app.galtero.bmw.widget.bottombar.BottomBar;
import me.yokeyword.fragmentation.SupportFragment;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bottom bar shows one tab and hides the last one; re-tapping a tab pops it to its root. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void tabsSwitchAndRetapPopsToRoot() {
        // Latest version 1, the same as the installed one, so no update dialog appears during the
        // test.
        StubServer.setLatest(1, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomBar bar = activity.findViewById(R.id.bottomBar);
        // Exactly three tabs: news at 0, discover at 1 and profile at 2, as the hide checks below
        // show.
        assertEquals(3, bar.getChildCount());
        NewsHomeFragment news = activity.findFragment(NewsHomeFragment.class);
        DiscoverContainerFragment discover = activity.findFragment(DiscoverContainerFragment.class);
        ProfileFragment profile = activity.findFragment(ProfileFragment.class);
        assertFalse(news.isHidden());
        assertTrue(discover.isHidden() && profile.isHidden());

        tap(bar, 1);
        assertFalse(discover.isHidden());
        assertTrue(news.isHidden() && profile.isHidden());
        tap(bar, 2);
        assertFalse(profile.isHidden());
        assertTrue(discover.isHidden() && news.isHidden());
        tap(bar, 1);

        // Something opened inside 发现 sits above its root; tapping 发现 again goes back to DiscoverContentFragment.
        FragmentManager children = discover.getChildFragmentManager();
        // The root content fragment is found by its class-name tag. Its id is the container that
        // the extra fragment is added into.
        DiscoverContentFragment root = (DiscoverContentFragment) children.findFragmentByTag(DiscoverContentFragment.class.getName());
        children.beginTransaction().add(root.getId(), new SupportFragment()).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // The child stack already held one entry for the root, so after the added fragment it
        // holds two.
        assertEquals(2, children.getBackStackEntryCount());
        // Re-tapping the tab that is already shown pops back to one entry and shows the same root
        // instance again.
        tap(bar, 1);
        assertEquals(1, children.getBackStackEntryCount());
        assertSame(root, children.findFragmentByTag(DiscoverContentFragment.class.getName()));
        assertFalse(root.isHidden());
    }

    private static void tap(BottomBar bar, int position) {
        bar.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
