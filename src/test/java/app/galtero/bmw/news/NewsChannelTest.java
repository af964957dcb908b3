/*
 * Robolectric tests that drive the channel screen as a user would. Taps move channels between the
 * chosen grid (recycler_view) and the other grid (recycler_view2), and adapter moves reorder the
 * chosen grid. A second screen built afterwards must show the same state, so the choice outlives
 * the activity. The second test edits the channels and then checks that the news tab's pager on
 * the main screen follows them. Preferences are cleared before each test, and each test starts by
 * expecting the default six channels.
 */
package app.galtero.bmw.news;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.module.launch.ui.MainActivity;
import app.galtero.bmw.module.news.ui.NewsChannelActivity;
import app.galtero.bmw.module.news.ui.NewsHomeFragment;
import app.galtero.bmw.module.news.ui.adapter.NewsChannelAdapter;
import app.galtero.bmw.util.PrefsUtils;
import app.galtero.bmw.widget.bottombar.BottomBar;
import app.galtero.bmwnews.greendao.NewsChannelTable;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Choosing and ordering the news channels. */
@RunWith(RobolectricTestRunner.class)
public class NewsChannelTest {

    /**
     * Started once for the class; every test here talks to the same stub server.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // commit() writes synchronously, so the clear is done before the next screen is built and
        // reads its settings.
        PrefsUtils.getPrefs().edit().clear().commit();
    }

    /**
     * Reads the adapter's item list rather than the laid-out rows, so items scrolled out of view
     * still count; titles are joined by single spaces and an empty adapter gives "".
     */
    private static String titles(RecyclerView grid) {
        StringBuilder s = new StringBuilder();
        for (NewsChannelTable t : ((NewsChannelAdapter) grid.getAdapter()).getItems()) s.append(t.getTitle()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void aMovedChannelStaysMovedAndFixedOnesStay() {
        // setup() runs create, start and resume, so both grids are filled before they are read.
        ActivityController<NewsChannelActivity> controller = Robolectric.buildActivity(NewsChannelActivity.class).setup();
        RecyclerView mine = controller.get().findViewById(R.id.recycler_view);
        RecyclerView others = controller.get().findViewById(R.id.recycler_view2);
        assertEquals("头条 车评 车型 保养 故障 美图", titles(mine));
        assertEquals("", titles(others));

        // Tapping a chosen channel takes it out of the first grid and puts it in the second; the
        // others keep their order.
        TestUtil.click(TestUtil.row(mine, "保养"));
        assertEquals("头条 车评 车型 故障 美图", titles(mine));
        assertEquals("保养", titles(others));
        // 头条 is the fixed first channel, so a tap on it moves nothing.
        TestUtil.click(TestUtil.row(mine, "头条")); // fixed: stays
        assertNotNull(TestUtil.row(mine, "头条"));
        assertNull(TestUtil.row(others, "头条"));

        // a drag moves a channel, those between shift (as on screen); one onto the fixed channel is refused
        NewsChannelAdapter adapter = (NewsChannelAdapter) mine.getAdapter();
        // moveItem returns false here because target position 0 holds the fixed 头条, and the list
        // is left as it was.
        assertFalse(adapter.moveItem(1, 0));
        // Starting from 头条 车评 车型 故障 美图, moving index 1 to 2 swaps the two neighbours: 头条 车型 车评 故障
        // 美图.
        adapter.moveItem(1, 2);
        assertEquals("头条 车型 车评 故障 美图", titles(mine));
        // Index 1 (车型) is taken out and put at index 4; 车评 故障 美图 each shift one place left, giving
        // 头条 车评 故障 美图 车型.
        adapter.moveItem(1, 4); // across a row of the grid
        assertEquals("头条 车评 故障 美图 车型", titles(mine));
        // The full pause, stop and destroy sequence lets any saving tied to those lifecycle steps
        // run before a new instance reads the state.
        controller.pause().stop().destroy();

        // A new instance must show both the reordered grid and the channel that was moved out.
        NewsChannelActivity again = Robolectric.buildActivity(NewsChannelActivity.class).setup().get();
        assertEquals("头条 车评 故障 美图 车型", titles((RecyclerView) again.findViewById(R.id.recycler_view)));
        assertEquals("保养", titles((RecyclerView) again.findViewById(R.id.recycler_view2)));
    }

    @Test
    public void theNewsTabFollowsTheChosenChannels() {
        ActivityController<NewsChannelActivity> channels = Robolectric.buildActivity(NewsChannelActivity.class).setup();
        // Removes 车评, which leaves five chosen channels.
        TestUtil.click(TestUtil.row((RecyclerView) channels.get().findViewById(R.id.recycler_view), "车评"));
        channels.pause().stop().destroy();

        StubServer.setLatest(1, false);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first child of the bottom bar is the news home tab.
        TestUtil.click(((BottomBar) host.findViewById(R.id.bottomBar)).getChildAt(0)); // 首页
        ViewPager pager = host.findFragment(NewsHomeFragment.class).getView().findViewById(R.id.viewpager);
        // Five channels remain, but with no saved model the pager has four pages and 保养 follows 头条
        // directly, so the model channel gets no tab.
        TestUtil.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4); // no model chosen
        assertEquals("头条", pager.getAdapter().getPageTitle(0));
        assertEquals("保养", pager.getAdapter().getPageTitle(1));
        // Only the intent is checked: the shadow records the started activity without running it.
        TestUtil.click(host.findViewById(R.id.toolbar_channel));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsChannelActivity.class.getName(), intent.getComponent().getClassName());
    }
}
