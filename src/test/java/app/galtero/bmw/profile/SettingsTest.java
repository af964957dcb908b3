/*
 * Tests the settings activity against the stub server. setUp writes a 20 KiB file into the cache
 * folder, so the cache row has a non-zero size to show and clear, then builds the activity. The
 * click helper taps a view, drains the main looper and returns the next started activity; rows
 * that open pages or mail are checked through that intent. Update tests set the version the stub
 * server reports. They then follow the app to the already-latest snackbar, or through the update
 * dialog and the storage permission request to the start of DownloadService.
 */
package app.galtero.bmw.profile;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.common.CachePath;
import app.galtero.bmw.common.update.service.DownloadService;
import app.galtero.bmw.module.settings.ui.SettingsActivity;
import app.galtero.bmw.util.FileUtils;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingsActivity screen;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() throws IOException {
        StubServer.reset();
        // The cache folder may not exist in a fresh run; mkdirs creates it so the write below
        // succeeds.
        File cache = new File(CachePath.cachePath);
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "old-page.bin"))) {
            // 20 KiB of zeros make the cache size non-zero, so the size after clearing visibly
            // differs.
            out.write(new byte[20 * 1024]);
        }
        screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private String text(int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        screen.findViewById(id).performClick();
        // Drains work the click posted, such as a dialog or a start call, before the started
        // activity is read. Gives null when the click started none.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void rowsOpenPagesMailAndShowTheVersion() {
        assertEquals("当前版本号 v1.0", text(R.id.tv_setting_update));
        // The help, about and contribute rows each open a page whose URL is in the "url" extra.
        assertEquals("http://www.carclub.example/api/feedback?siteid=1", click(R.id.ll_setting_assist).getStringExtra("url"));
        assertEquals("http://www.carclub.example/api/aboutus?siteid=1", click(R.id.ll_setting_about).getStringExtra("url"));
        assertEquals("http://www.carclub.example/api/contribute?siteid=1", click(R.id.ll_setting_contribute).getStringExtra("url"));
        // The feedback row mails through a chooser that wraps a SENDTO intent.
        Intent mail = click(R.id.ll_setting_feedback);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void clearingTheCacheShowsASmallerSize() {
        String before = text(R.id.tv_setting_clear);
        // The label matches the cache folder size as FileUtils formats it, which includes the file
        // written in setUp.
        assertEquals(FileUtils.formatSize(FileUtils.getDirectorySize(new File(CachePath.cachePath))), before);
        click(R.id.ll_setting_clear);
        assertNotEquals(before, text(R.id.tv_setting_clear));
        // After clearing, the label shows the formatted size of zero.
        assertEquals(FileUtils.formatSize(0), text(R.id.tv_setting_clear));
    }

    @Test
    public void updateCheckWithTheSameVersionShowsTheSnackbar() {
        // Reports the app's own version, so the check must end in the snackbar text, not a dialog.
        StubServer.setLatest(1, false);
        click(R.id.ll_setting_update);
        TestUtil.waitFor(() -> TestUtil.text(screen.getWindow().getDecorView(), "已经是最新版本O(∩_∩)O~~") != null);
        // Proves the result came only as snackbar text.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionDownloadsOnceStoragePermissionIsGranted() {
        // No setLatest here: after reset the server offers a newer version, as the 1.1 download
        // URL below expects.
        click(R.id.ll_setting_update);
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the permission, the positive button starts no service, only a request for
        // WRITE_EXTERNAL_STORAGE.
        assertNull(shadowOf(screen).getNextStartedService());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(screen).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting on the shadow does not call the activity back, so the test delivers the result
        // by hand with request code 0.
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent download = shadowOf(screen).getNextStartedService();
        assertNotNull(download);
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The download URL is the one the stub server reported for the new version.
        assertEquals("http://news.example/download/bmwnews-1.1.apk", download.getStringExtra("downloadUrl"));
    }

    @Test
    public void heldStoragePermissionDownloadsAtOnceFromEitherDialog() {
        // Granted once before the loop. The activities built in each round are expected still to
        // hold it.
        shadowOf(screen).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One round with a forced update and one with an optional one. In both, the positive
        // button must start the download at once.
        for (boolean force : new boolean[]{true, false}) {
            StubServer.setLatest(3, force);
            // Forgets the previous round's dialog, so the wait below sees only this round's.
            ShadowDialog.reset();
            // A fresh activity each round, so its shadow's started-service queue holds only this
            // round's start.
            screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            click(R.id.ll_setting_update);
            TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // No request was made, since the permission is already held.
            assertNull(shadowOf(screen).getLastRequestedPermission());
            assertEquals(DownloadService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
        }
    }
}
