/*
 * Follows one manual from the list to the PDF screen. ManualActivity lists models, and a model row
 * expands to its manuals. Clicking a manual downloads it through FileDownloader while the row's
 * progress bar fills, and clicking it again starts PDFViewerActivity with the saved file. Before
 * FileDownloader can run, the test stands in for the system twice: it registers free storage and
 * starts the download service by hand.
 */
package app.galtero.bmw.discover;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.PDFView;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.module.discover.ui.ManualActivity;
import app.galtero.bmw.module.discover.ui.PDFViewerActivity;
import stubserver.StubServer;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Manuals and pdf: a manual downloads with progress, then opens in the PDF screen with its page count. */
@RunWith(RobolectricTestRunner.class)
public class ManualPdfTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void aManualDownloadsThenOpensInThePdfScreen() {
        // The device has free space where the manuals are saved.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getCacheDir(), 100000, 50000, 50000);
        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class,
                new Intent().putExtra("title", "用户手册")).setup().get();
        // The app starts FileDownloader's service; Robolectric only records that, so start it as the system would.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
        // Rows can download only once the FileDownloader client is bound to the service created
        // just above.
        TestUtil.waitFor(() -> FileDownloader.getImpl().isServiceConnected());

        RecyclerView list = (RecyclerView) manual.findViewById(R.id.recy);
        TestUtil.waitFor(() -> list.getAdapter() != null);
        // The model row is clicked first, and the manual row is looked up in the same list only
        // after that.
        TestUtil.row(list, "宝马 3系").performClick();
        View row = TestUtil.row(list, "3系 用户手册");
        // The bar is kept so its progress can be read after the click. Its max must end up equal
        // to the downloaded file's length, as checked below.
        ProgressBar bar = (ProgressBar) row.findViewById(R.id.manual_progressbar);
        row.performClick();
        // FileDownloader hands its callbacks to the main thread with a short delay: let the clock run meanwhile.
        TestUtil.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The download counts as finished when progress has reached a nonzero max and the
            // row's progress layer has gone.
            return bar.getProgress() > 0 && bar.getProgress() == bar.getMax()
                    && row.findViewById(R.id.manual_progress_layer).getVisibility() == View.GONE;
        });

        // A second click on the downloaded row starts PDFViewerActivity.
        TestUtil.row(list, "3系 用户手册").performClick();
        Intent open = shadowOf(manual).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), open.getComponent().getClassName());
        // The file extra names the downloaded file. Its byte length must equal the bar's max,
        // which ties the progress units to bytes.
        assertEquals(bar.getMax(), new File(open.getStringExtra("file")).length());

        // Robolectric only records the launch, so the recorded intent is reused to build the PDF
        // screen.
        PDFViewerActivity pdf = Robolectric.buildActivity(PDFViewerActivity.class, open).setup().get();
        PDFView view = (PDFView) pdf.findViewById(R.id.pdfView);
        TestUtil.waitFor(() -> view.getPageCount() > 0);
        // The stub's manual has two pages, and the manual's title must appear somewhere in the PDF
        // screen's window.
        assertEquals(2, view.getPageCount());
        assertTrue(TestUtil.text(pdf.getWindow().getDecorView(), "3系 用户手册") != null);
    }
}
