/*
 * Drives the Discover tab of MainActivity under Robolectric against StubServer. openDiscover
 * builds the main screen, switches the bottom bar to its second tab and waits for the tab's list;
 * each test then clicks rows and reads the intents that were started. StubServer is started once
 * per class, and it is reset with cleared preferences before each test, so a followed model saved
 * by one test does not carry into the next. The controller and host fields link openDiscover to
 * tearDown, which destroys the activity unless a test already did.
 */
package app.galtero.bmw.discover;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.module.discover.ui.DiscoverContainerFragment;
import app.galtero.bmw.module.discover.ui.ModelChooseActivity;
import app.galtero.bmw.module.launch.ui.MainActivity;
import app.galtero.bmw.util.PrefsUtils;
import app.galtero.bmw.widget.bottombar.BottomBar;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Discover tab and model choice. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * Set by openDiscover and used by tearDown to destroy the activity, so every test has to call
     * openDiscover before it ends.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity host;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        // commit writes synchronously, unlike apply, so the cleared preferences are in place
        // before the activity reads them.
        PrefsUtils.getPrefs().edit().clear().commit();
    }

    @After
    public void tearDown() {
        // The tab lets go of its RxBus events, so later posts reach no stale screen.
        if (!host.isDestroyed()) controller.destroy();
    }

    private RecyclerView openDiscover() {
        // Reports a latest version of 1 that is not forced. UpdateTest.equalVersionShowsNoDialog
        // shows this equals the installed version code, so no update dialog covers the tab.
        StubServer.setLatest(1, false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        host = controller.get();
        // Child 1 of the bottom bar is the Discover tab. Its fragment's view is read only after
        // this click has shown it.
        TestUtil.click(((BottomBar) host.findViewById(R.id.bottomBar)).getChildAt(1)); // 发现
        View tab = host.findFragment(DiscoverContainerFragment.class).getView();
        // The list and its adapter exist only once the discovery data has loaded, so both are
        // waited for before the list is returned.
        TestUtil.waitFor(() -> tab.findViewById(R.id.recy) != null
                && ((RecyclerView) tab.findViewById(R.id.recy)).getAdapter() != null);
        return (RecyclerView) tab.findViewById(R.id.recy);
    }

    /**
     * Clicks the row showing rowText and returns the simple class name of the activity it started.
     * The greedy regex drops everything up to the last dot, so a name ending in
     * .news.ui.NewsBrowserActivity becomes NewsBrowserActivity.
     */
    private String open(RecyclerView list, String rowText) {
        TestUtil.row(list, rowText).performClick();
        // getNextStartedActivity consumes the recorded intent, so each call to open sees only the
        // activity its own click started.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(rowText + " opens nothing", next);
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void discoverListShowsFollowedModelAndServerRowsThatOpenTheirScreens() {
        RecyclerView list = openDiscover();
        TestUtil.row(list, "我的关注");
        assertEquals("NewsBrowserActivity", open(list, "随便看看"));
        assertEquals("ManualActivity", open(list, "用户手册"));
        assertEquals("BaikeActivity", open(list, "宝马百科"));
        assertEquals("BrandStoreActivity", open(list, "品牌商店"));
        assertEquals("NearbyStoreActivity", open(list, "附近门店"));
        assertEquals("TrainingActivity", open(list, "培训视频"));
        assertEquals("PhotoActivity", open(list, "改装图库"));
        assertEquals("NewsBrowserActivity", open(list, "车友会"));
        // The change button inside the followed-model row leads to ModelChooseActivity; clicking
        // the row itself does not.
        TestUtil.row(list, "我的关注").findViewById(R.id.item_change_model).performClick();
        assertEquals(ModelChooseActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingAModelChangesTheFollowedModel() {
        RecyclerView list = openDiscover();
        // ModelChooseActivity is built on its own while the main screen stays alive, so the
        // Discover tab can react to the pick.
        ModelChooseActivity choose = Robolectric.buildActivity(ModelChooseActivity.class).setup().get();
        RecyclerView models = (RecyclerView) choose.findViewById(R.id.recy);
        TestUtil.row(models, "宝马 5系").performClick();
        // The pick is saved under new_choose_model and the chooser finishes. The still-open
        // Discover list then updates to show the new model.
        assertEquals("宝马 5系", PrefsUtils.getString("new_choose_model"));
        assertTrue(choose.isFinishing());
        TestUtil.waitFor(() -> TestUtil.text(list, "宝马 5系") != null);
        assertNotNull(TestUtil.text(list, "5系"));

        // With form_splash set, as WelcomeActivity sends it, a pick also starts MainActivity.
        Intent fromSplash = new Intent().putExtra("form_splash", true);
        choose = Robolectric.buildActivity(ModelChooseActivity.class, fromSplash).setup().get();
        TestUtil.row((RecyclerView) choose.findViewById(R.id.recy), "宝马 X5").performClick();
        assertEquals("MainActivity", shadowOf(choose).getNextStartedActivity().getComponent().getShortClassName()
                .replaceAll(".*\\.", ""));
    }

    @Test
    public void aClosedTabNoLongerReloadsWhenAModelIsPicked() throws InterruptedException {
        openDiscover();
        // The main screen, and with it the tab, is destroyed before the pick. The discovery
        // request count is taken after that.
        controller.pause().stop().destroy();
        long loads = StubServer.requests().stream().filter(r -> r.contains("/bmw/discovery")).count();
        ModelChooseActivity choose = Robolectric.buildActivity(ModelChooseActivity.class).setup().get();
        TestUtil.row((RecyclerView) choose.findViewById(R.id.recy), "宝马 5系").performClick();
        // The sleep and the following waitFor give any reload caused by the pick time to reach the
        // stub server before the count is compared.
        Thread.sleep(1000);
        TestUtil.waitFor(() -> true);
        assertEquals(loads, StubServer.requests().stream().filter(r -> r.contains("/bmw/discovery")).count());
    }
}
