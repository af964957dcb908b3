/*
 * Robolectric tests of the news tab's pager and its per-channel lists, run against the stub
 * server. newsTab builds the main screen, opens the news tab and waits for six pages. list shows
 * one tab and returns the RecyclerView of its fragment, and pageRequests counts recorded list
 * requests by filter and page. Before each test, the server record and preferences are reset and a
 * saved model is set. After each test, the activity is destroyed so its tabs stop receiving RxBus
 * events.
 */
package app.galtero.bmw.news;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.module.launch.ui.MainActivity;
import app.galtero.bmw.module.news.ui.NewsBrowserActivity;
import app.galtero.bmw.module.news.ui.NewsHomeFragment;
import app.galtero.bmw.util.PrefsUtils;
import app.galtero.bmw.widget.bottombar.BottomBar;
import stubserver.StubServer;

import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.github.jdsjlzx.util.LuRecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab's lists. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    /**
     * Set only by newsTab; tearDown destroys it unconditionally, so each test has to build its
     * screen through newsTab.
     */
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        PrefsUtils.getPrefs().edit().clear().commit();
        // With this model saved the pager has six tabs, and tab 2 is titled after it.
        PrefsUtils.putString("new_choose_model", "宝马 3系");
    }

    @After
    public void tearDown() {
        // The tabs let go of their RxBus events, so later posts reach no stale screen.
        controller.destroy();
    }

    private ViewPager newsTab() {
        StubServer.setLatest(1, false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestUtil.click(((BottomBar) controller.get().findViewById(R.id.bottomBar)).getChildAt(0)); // 首页
        ViewPager pager = controller.get().findFragment(NewsHomeFragment.class).getView().findViewById(R.id.viewpager);
        // Six pages: the default channels, with the model channel present because a model is
        // saved.
        TestUtil.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        return pager;
    }

    /** The list of the tab's fragment that the pager shows (after a recreation, the restored one). */
    private static RecyclerView list(ViewPager pager, int tab) {
        // Switching without smooth scrolling, then idling the main looper, lets the pager create
        // and attach the fragment at once.
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        // After the pager has shown the position, instantiateItem is used to reach the fragment
        // the pager holds for that tab.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        TestUtil.waitFor(() -> f.getView() != null);
        return f.getView().findViewById(R.id.list);
    }

    /** How many requests for page p of /api/newslist carry the given filter. */
    private static long pageRequests(String filter, int p) {
        // The trailing "&" after the page number keeps p=1 from also matching p=10 and above.
        return StubServer.requests().stream()
                .filter(r -> r.startsWith("GET /api/newslist") && r.contains(filter) && r.contains("p=" + p + "&")).count();
    }

    @Test
    public void twoTabsShowTheirListsAndLoadMoreStopsAtTheEnd() {
        ViewPager pager = newsTab();
        MainActivity host = controller.get();
        assertEquals("头条", pager.getAdapter().getPageTitle(0));
        // The title comes from the model saved in setUp.
        assertEquals("3系", pager.getAdapter().getPageTitle(2)); // the saved model's tab

        RecyclerView reviews = list(pager, 1);
        // The reviews tab sends its own filter, so a headline from tab 0 must not appear in it.
        TestUtil.waitFor(() -> TestUtil.row(reviews, "试驾 宝马 330i M运动套装") != null);
        assertNull(TestUtil.row(reviews, "全新宝马 3系 正式上市"));

        RecyclerView top = list(pager, 0);
        TestUtil.waitFor(() -> TestUtil.row(top, "全新宝马 3系 正式上市") != null);
        // The headline list has exactly one header, the banner, ahead of its rows.
        assertEquals(1, ((LuRecyclerViewAdapter) top.getAdapter()).getHeaderViewsCount()); // the banner
        // 8 headlines in pages of 6: scrolling to the end loads page 2, then the footer says the end
        TestUtil.waitFor(() -> {
            // Flinging is repeated until page 2 arrives; 8 headlines in pages of 6 put the last
            // two on page 2.
            TestUtil.flingToEnd(top);
            return TestUtil.row(top, "涡轮增压 发动机 如何 保养") != null;
        });
        TestUtil.waitFor(() -> {
            TestUtil.flingToEnd(top);
            // Page 2 returns only 2 of 6 items, so the footer switches to TheEnd.
            return LuRecyclerViewStateUtils.getFooterViewState(top) == LoadingFooter.State.TheEnd;
        });
        // Once the end is reached, no third page is requested.
        assertEquals(0, pageRequests("catename=头条", 3));

        // a tap opens the article
        TestUtil.click(TestUtil.row(top, "冬季用车指南：轮胎与机油"));
        // Tapping a row starts the article screen, and the intent carries the article id and its
        // /api/news URL.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(NewsBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("102", opened.getStringExtra("id"));
        assertTrue(opened.getStringExtra("url").endsWith("/api/news/102"));
    }

    @Test
    public void recreatedTabsKeepTheirFilters() {
        // Showing tab 1 creates the 车评 fragment before the recreation, so there is a fragment
        // state to restore.
        list(newsTab(), 1); // 车评 is made, so the screen saves it
        controller.recreate();
        ViewPager pager = controller.get().findFragment(NewsHomeFragment.class).getView().findViewById(R.id.viewpager);
        TestUtil.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        // The restored fragment must still query with the 车评 filter, not fall back to the
        // headlines.
        RecyclerView reviews = list(pager, 1);
        TestUtil.waitFor(() -> TestUtil.row(reviews, "试驾 宝马 330i M运动套装") != null);
        assertNull(TestUtil.row(reviews, "全新宝马 3系 正式上市"));
    }

    /** 美图, 7 photos in pages of 6: a refresh drops a page still on its way; a failed page is asked again. */
    @Test
    public void aRefreshDropsAPageOnItsWayAndAFailedPageIsAskedAgain() throws Exception {
        ViewPager pager = newsTab();
        // Tab 5 is 美图; its 7 photos give a full page of 6 and a page 2 of 1.
        RecyclerView pics = list(pager, 5);
        TestUtil.waitFor(() -> pics.getAdapter() != null);
        // Position 5 is the last row of page 1; an idle scroll state there starts a load-more.
        pics.scrollToPosition(5);
        pics.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Main-looper tasks are run one at a time, up to 50, until the footer shows Loading.
        for (int i = 0; i < 50 && LuRecyclerViewStateUtils.getFooterViewState(pics) != LoadingFooter.State.Loading; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Polls up to 250 times at 20 ms (about 5 s) until page 2 has been requested from the
        // server.
        for (int i = 0; i < 250 && pageRequests("catename=美图", 2) == 0; i++) Thread.sleep(20);
        Thread.sleep(300); // page 2 waits on the main thread while the user pulls to refresh
        // The refresh is called directly on the tab fragment, which is the swipe layout's
        // listener, while page 2 is still pending.
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, 5);
        ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
        SwipeRefreshLayout pull = tab.getView().findViewById(R.id.swipe_refresh_layout);
        TestUtil.waitFor(() -> !pull.isRefreshing());
        // After the refresh, the first row holds the first photo of page 1.
        assertNotNull(TestUtil.text(pics.getChildAt(0), "雪地 里的 M4"));

        // The next page request fails; the toast shows the failure reached the screen.
        StubServer.fail("/api/newslist");
        TestUtil.flingToEnd(pics);
        TestUtil.waitFor(() -> ShadowToast.shownToastCount() > 0);
        StubServer.reset();
        TestUtil.waitFor(() -> {
            // Flinging again after the reset must bring in the seventh photo.
            TestUtil.flingToEnd(pics);
            return TestUtil.row(pics, "i8 的 最后 一眼") != null;
        });
    }
}
