/*
 * Robolectric test of the image browser, started on the second of three URLs. It checks that the
 * index label follows the pager, and that saving writes a single non-empty file into a "Photo"
 * folder under external storage and shows a toast.
 */
package app.galtero.bmw.news;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.module.news.ui.NewsBrowserImageActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The image browser. */
@RunWith(RobolectricTestRunner.class)
public class NewsImageBrowserTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void swipesShowsIndexAndSavesTheImage() {
        // The three URLs are the whole gallery; the extras below pass both the start image and the
        // full list.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://news.example/img/photo1.png",
                "http://news.example/img/photo2.png", "http://news.example/img/photo3.png"));
        // The start image is urls.get(1), so the label is one-based: position 1 of 3 shows "2/3".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsBrowserImageActivity.class)
                .putExtra("image_url", urls.get(1)).putStringArrayListExtra("image_url_all", urls);
        NewsBrowserImageActivity screen = Robolectric.buildActivity(NewsBrowserImageActivity.class, intent).setup().get();
        TextView index = screen.findViewById(R.id.tv_image_index);
        assertEquals("2/3", index.getText().toString());
        ViewPager pager = screen.findViewById(R.id.vp_image_browser);
        // Moving to index 2 updates the label to "3/3" without any swipe gesture.
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());

        // The folder is checked by listing it, so the test expects it to hold only the saved
        // image.
        File dir = new File(Environment.getExternalStorageDirectory(), "Photo");
        TestUtil.click(screen.findViewById(R.id.btn_save));
        // listFiles() returns null until the folder exists, so both checks are needed while the
        // save runs in the background.
        TestUtil.waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A non-zero length shows that the image bytes were written, not only an empty file.
        assertTrue(dir.listFiles()[0].length() > 0);
    }
}
