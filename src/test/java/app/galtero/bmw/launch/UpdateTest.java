package app.galtero.bmw.launch;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.galtero.bmw.TestUtil;
import app.galtero.bmw.common.update.service.DownloadService;
import app.galtero.bmw.module.launch.ui.MainActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: the update check on MainActivity's start, its dialog, and the download with md5 check and install prompt. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
    }

    private MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            TestUtil.waitFor(() -> StubServer.requests().stream().anyMatch(r -> r.startsWith("GET /api/latest")));
        } catch (AssertionError e) {
            System.out.println("REQUESTS " + StubServer.requests());
            throw e;
        }
        // let the answer reach the main thread
        for (int i = 0; i < 10; i++) {
            TestUtil.waitFor(() -> true);
            sleep(30);
        }
        return activity;
    }

    @Test
    public void newerVersionDownloadsChecksMd5AndOffersInstall() {
        MainActivity activity = startMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The system grants the storage permission asked for.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://news.example/download/bmwnews-1.1.apk", service.getStringExtra("downloadUrl"));

        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        TestUtil.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(0);
        assertEquals("下载完成,点击安装", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void equalVersionShowsNoDialog() {
        StubServer.setLatest(1, false);
        startMain();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateExitOnDecline() {
        StubServer.setLatest(3, true);
        MainActivity activity = startMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        TestUtil.waitFor(() -> true);
        assertTrue(activity.isFinishing());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
