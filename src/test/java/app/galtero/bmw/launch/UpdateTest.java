/*
 * Exercises the update flow that MainActivity starts on launch. StubServer's latest-version answer
 * decides whether a dialog appears. Accepting the dialog either asks for storage permission or
 * starts DownloadService straight away, and the service downloads the apk, checks its md5, and
 * posts an install intent and a notification. Robolectric only records started services,
 * activities and permission requests, so the tests build DownloadService from the recorded intent
 * and pass permission results to onRequestPermissionsResult by hand. The stub is reset before each
 * test; after a reset it offers a newer version unless setLatest changes that.
 */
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.common.update.service.DownloadService;
import app.galtero.bmw.module.launch.ui.MainActivity;
import app.galtero.bmw.util.ApkInstaller;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check on MainActivity's start, its dialog, and the download with md5 check and install prompt. */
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
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Waits until any dialog is shown, then casts it to the support AlertDialog type.
     */
    private static AlertDialog awaitDialog() {
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionDownloadsChecksMd5AndOffersInstall() {
        MainActivity activity = startMain();
        AlertDialog dialog = awaitDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> true);
        // The system grants the storage permission asked for.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The permission request is recorded as a started activity with
        // ACTION_REQUEST_PERMISSIONS. Taking it off here lets the later wait detect only the
        // install intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // The download URL for version 1.1 comes from the stub's version answer.
        assertEquals("http://news.example/download/bmwnews-1.1.apk", service.getStringExtra("downloadUrl"));

        // Starting the service from the recorded intent runs the download. The test then waits
        // until the install activity has been started.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        TestUtil.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data path points at the saved apk, which must not be empty.
        assertTrue(new File(install.getData().getPath()).length() > 0);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 carries the finished-download text.
        Notification notification = shadowOf(nm).getNotification(0);
        assertEquals("下载完成,点击安装", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void equalVersionShowsNoDialog() {
        // Latest version 1 equals the installed version code asserted next, so no dialog may
        // appear.
        StubServer.setLatest(1, false);
        MainActivity activity = startMain();
        assertEquals(1, ApkInstaller.getVersionCode(activity));
        // The answer comes within a few seconds; no dialog may follow it.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            TestUtil.waitFor(() -> true);
            sleep(50);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void interruptedRequestDoesNotCrashAndAHeldPermissionDownloadsWithoutAsking() {
        MainActivity activity = startMain();
        awaitDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> true);
        // The request is interrupted: the system hands back empty arrays.
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Drops the recorded permission request so that the later null check sees only what the
        // second launch starts.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Forgets the first launch's dialog so that awaitDialog waits for the new one.
        ShadowDialog.reset();
        startMain();
        awaitDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> true);
        // With the permission already held, no permission request is started and the download
        // service starts at once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(DownloadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateStaysOnBackAndExitsOnDecline() {
        // Version 3 marked as forced: back must keep the dialog open, and its negative button,
        // labelled 退出, finishes the activity.
        StubServer.setLatest(3, true);
        MainActivity activity = startMain();
        AlertDialog dialog = awaitDialog();
        dialog.onBackPressed();
        TestUtil.waitFor(() -> true);
        assertTrue(dialog.isShowing());
        assertEquals("退出", dialog.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        TestUtil.waitFor(() -> true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongMd5IsNotInstalled() {
        // Starts the service directly with every extra it reads, without going through the dialog.
        // The given md5 must be rejected with a toast, and no install may follow.
        Intent service = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("md5", "00000000000000000000000000000000")
                .putExtra("downloadUrl", "http://news.example/download/bmwnews-1.1.apk")
                .putExtra("filePath", RuntimeEnvironment.getApplication().getCacheDir().getPath())
                .putExtra("fileName", "bad.apk")
                .putExtra("iconResId", R.mipmap.ic_launcher)
                .putExtra("appName", "bmwnews");
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("安装包被劫持了"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Wraps Thread.sleep so that an interrupt fails the test as an AssertionError and callers need
     * no throws clause.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
