/*
 * Opens TrainingActivity with a section URL, a badge value and a title. It checks that opening
 * publishes one trainingChange event on RxBus and stores a later badge_training value. It then
 * checks that a video plays full screen and that the first back press only leaves full screen. The
 * test subscribes before building the activity so the event is caught, and it unregisters at the
 * end so no later event is collected into the list.
 */
package app.galtero.bmw.discover;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.module.discover.ui.TrainingActivity;
import app.galtero.bmw.util.PrefsUtils;
import app.galtero.bmw.util.RxBus;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Training: sections in a grid, a video plays full screen, back leaves full screen first, badge cleared. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Clears saved values, badge_training among them, so the comparison with 1000 starts from
        // a known state.
        PrefsUtils.getPrefs().edit().clear().commit();
    }

    @Test
    public void aTrainingVideoOpensFullScreen() throws Exception {
        List<Object> changes = new ArrayList<>();
        // Registered before the activity is built, because the event is expected during setup: one
        // change is asserted right after it.
        rx.Observable<Boolean> event = RxBus.getInstance().register("trainingChange", Boolean.class);
        event.subscribe(changes::add);
        Intent intent = new Intent().putExtra("url", "http://carhub.example/bmw/training")
                .putExtra("badge_training", 1000L).putExtra("title", "培训视频");
        TrainingActivity training = Robolectric.buildActivity(TrainingActivity.class, intent).setup().get();
        assertEquals(1, changes.size());
        // The stored badge must end up greater than the 1000 passed in.
        assertTrue(PrefsUtils.getLong("badge_training") > 1000L);

        RecyclerView list = (RecyclerView) training.findViewById(R.id.recy);
        TestUtil.waitFor(() -> list.getAdapter() != null);
        // The section row is clicked first so that its video row can be found.
        TestUtil.row(list, "入门").performClick();
        TestUtil.row(list, "iDrive 基础").performClick();
        // A Wi-Fi tip may be showing. When it is, its positive button lets playback go on.
        AlertDialog wifiTip = ShadowAlertDialog.getLatestAlertDialog();
        if (wifiTip != null && wifiTip.isShowing()) {
            wifiTip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        TestUtil.waitFor(() -> true);
        assertNotNull(training.findViewById(JCVideoPlayer.FULLSCREEN_ID));

        // Waits out JCVideoPlayer's full-screen delay plus 50 ms before pressing back.
        Thread.sleep(JCVideoPlayer.FULL_SCREEN_NORMAL_DELAY + 50);
        training.onBackPressed();
        TestUtil.waitFor(() -> true);
        assertNull(training.findViewById(JCVideoPlayer.FULLSCREEN_ID));
        // The first back press leaves full screen without finishing the activity.
        assertFalse(training.isFinishing());
        RxBus.getInstance().unregister("trainingChange", event);
    }
}
