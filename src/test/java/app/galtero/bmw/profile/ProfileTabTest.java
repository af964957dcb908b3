/*
 * Exercises the profile tab of MainActivity under Robolectric. setUp resets the stub server,
 * launches the main activity, taps the third bottom-bar item and waits until the profile
 * fragment's RecyclerView has rows. Tests find rows by their text, tap them and read the intent of
 * the activity they start from the activity's shadow. The share test goes through the panel opened
 * by the share row to the system chooser. tearDown destroys the activity each test built.
 */
package app.galtero.bmw.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.module.launch.ui.MainActivity;
import app.galtero.bmw.module.profile.ui.ProfileFragment;
import app.galtero.bmw.widget.bottombar.BottomBar;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab, and sharing the app from it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

    /**
     * Kept so tearDown destroys the same activity that setUp built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity host;
    private RecyclerView list;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        StubServer.setLatest(1, false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        host = controller.get();
        TestUtil.click(((BottomBar) host.findViewById(R.id.bottomBar)).getChildAt(2)); // 我
        list = host.findFragment(ProfileFragment.class).getView().findViewById(R.id.recy);
        // Rows may arrive after setup returns, so no row is looked up before the adapter has at
        // least one item.
        TestUtil.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        // The tabs let go of their RxBus events, so later posts reach no stale screen.
        controller.destroy();
    }

    /**
     * getNextStartedActivity also removes the intent from the shadow's queue. Consecutive calls
     * therefore each see only their own tap, and a row that starts nothing fails the assert.
     */
    private Intent open(String rowText) {
        TestUtil.row(list, rowText).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(rowText + " opens nothing", next);
        return next;
    }

    /**
     * Keeps only the text after the last dot; the greedy ".*" eats all earlier dots, so
     * a.b.FavActivity gives FavActivity.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void headerAndRowsOpenTheirScreens() {
        // Called only for the lookup of the header texts; the returned rows are not used.
        TestUtil.row(list, "蓝天白云 车友");
        TestUtil.row(list, "登录 后 同步 收藏");
        assertEquals("FavActivity", screen(open("我的收藏")));
        assertEquals("RecordActivity", screen(open("浏览历史")));
        assertEquals("SettingsActivity", screen(open("设置")));
        // 用户中心 opens the in-app browser on a portal URL, not a screen of its own.
        Intent page = open("用户中心");
        assertEquals("NewsBrowserActivity", screen(page));
        assertEquals("http://portal.example/api/mycar", page.getStringExtra("url"));
    }

    @Test
    public void shareRowsExtraEntryStartsTheSystemShare() {
        TestUtil.row(list, "分享给好友").performClick();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(panel);
        // Item 0 is the first row of the share panel, the app's own entry that hands over to the
        // system share.
        shadowOf(panel).clickOnItem(0);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://portal.example/bmw/"));
    }
}
