/*
 * Robolectric test that fills favourites and history by opening the article screen, and
 * favouriting from it, as a user does. It then checks FavActivity and RecordActivity, their "clear
 * all" menu items, and their empty messages. Before the test, the stub server is reset and the
 * Realm records and favourites are cleared, so only this test's reads are listed.
 */
package app.galtero.bmw.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.database.RealmManager;
import app.galtero.bmw.module.news.ui.NewsBrowserActivity;
import app.galtero.bmw.module.profile.ui.FavActivity;
import app.galtero.bmw.module.profile.ui.RecordActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites and history, filled by reading articles as a user does. */
@RunWith(RobolectricTestRunner.class)
public class FavAndHistoryTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        RealmManager.getInstance().clearRecords();
        RealmManager.getInstance().clearFavs();
    }

    /**
     * Builds the same url, title and id extras as the list screens; the screen records the read in
     * history as it opens.
     */
    private static NewsBrowserActivity read(String id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsBrowserActivity.class)
                .putExtra("url", "http://news.example/api/news/" + id).putExtra("title", title).putExtra("id", id);
        return Robolectric.buildActivity(NewsBrowserActivity.class, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Idling the main looper first lets pending list updates land before the RecyclerView is read.
     */
    private static RecyclerView list(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(R.id.recycler_view);
    }

    @Test
    public void favouritedAndReadArticlesShowUntilClearedAll() throws InterruptedException {
        NewsBrowserActivity first = read("101", "全新宝马 3系 正式上市");
        first.findViewById(R.id.tv_detail_bottom_fav).performClick();
        TextView fav = first.findViewById(R.id.tv_detail_bottom_fav);
        // The label turns to 已收藏 only once the favourite is stored, so waiting on it orders the
        // save before the lists are opened.
        TestUtil.waitFor(() -> "已收藏".contentEquals(fav.getText()));
        // A short pause keeps the two reads apart in time; history lists the later one first.
        Thread.sleep(5);
        read("102", "宝马 5系 试驾");

        FavActivity favs = open(FavActivity.class);
        // Only the favourited article is listed, not the one that was only read.
        assertEquals(Collections.singletonList("全新宝马 3系 正式上市"), Ui.texts(list(favs), R.id.tv_record_title));
        list(favs).getChildAt(0).performClick();
        Intent article = shadowOf(favs).getNextStartedActivity();
        assertEquals("101", article.getStringExtra("id"));
        // The reopened article carries the stored id and a URL starting with its address.
        assertTrue(article.getStringExtra("url").startsWith("http://news.example/api/news/101"));
        shadowOf(favs).clickMenuItem(R.id.action_clear_all);
        assertEquals(Collections.emptyList(), Ui.texts(list(favs), R.id.tv_record_title));
        // After clear all, no rows remain and the empty message is shown instead.
        assertEquals(Collections.singletonList("还没有收藏哦"), Ui.texts(list(favs), R.id.tv_error));

        RecordActivity history = open(RecordActivity.class);
        // Both reads are listed, newest first.
        assertEquals(Arrays.asList("宝马 5系 试驾", "全新宝马 3系 正式上市"), Ui.texts(list(history), R.id.tv_record_title));
        shadowOf(history).clickMenuItem(R.id.action_clear_all);
        assertEquals(Collections.emptyList(), Ui.texts(list(history), R.id.tv_record_title));
        assertEquals(Collections.singletonList("还没有浏览记录哦"), Ui.texts(list(history), R.id.tv_error));

        // A new FavActivity still shows the empty message, so clear all changed the stored
        // favourites, not only the screen.
        assertEquals(Collections.singletonList("还没有收藏哦"), Ui.texts(list(open(FavActivity.class)), R.id.tv_error));
    }
}
