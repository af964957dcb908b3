/*
 * Covers WelcomeActivity's launch against StubServer. It loads the welcome text and reports the
 * device. After a timer it starts ModelChooseActivity with form_splash set when no model is saved,
 * or MainActivity when new_choose_model holds one. When the launch-image request fails, navigation
 * comes at once instead of after the timer. Each test resets the stub and sets an Android id
 * first.
 */
package app.galtero.bmw.launch;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.module.discover.ui.ModelChooseActivity;
import app.galtero.bmw.module.launch.ui.MainActivity;
import app.galtero.bmw.module.launch.ui.WelcomeActivity;
import app.galtero.bmw.util.PrefsUtils;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch screen reports the device, shows the welcome text, then opens model choice or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Reset clears any failure a previous test registered, such as the one in
        // failedWelcomeGoesOnAtOnce.
        StubServer.reset();
        // The device's id (Robolectric has none by default).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @Test
    public void firstLaunchShowsWelcomeThenModelChoice() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.tv_welcome_author);
        TestUtil.waitFor(() -> text.getText().length() > 0);
        assertEquals("摄影：蓝天白云社 车友 阿杰", text.getText().toString());
        // The device report reaches the stub before the timer ends, so no activity has been
        // started at this point.
        TestUtil.waitFor(() -> !StubServer.devices().isEmpty());
        // Navigation waits for the 2.2 s timer.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // With no saved model, the app goes to model choice and marks the intent with form_splash.
        // DiscoverTest shows that this makes the chooser go on to MainActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModelChooseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("form_splash", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedModelOpensMain() {
        // A saved model makes the launch skip model choice.
        PrefsUtils.putString("new_choose_model", "宝马 3系");
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedWelcomeGoesOnAtOnce() {
        // Makes the launch-image request fail, which also leaves the welcome text empty.
        StubServer.fail("/api/lanunchimage");
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        long start = System.currentTimeMillis();
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Navigation must come well before the 2.2 s timer would have fired.
        assertTrue(System.currentTimeMillis() - start < 2200);
        assertEquals(ModelChooseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TextView text = activity.findViewById(R.id.tv_welcome_author);
        assertEquals("", text.getText().toString());
    }
}
