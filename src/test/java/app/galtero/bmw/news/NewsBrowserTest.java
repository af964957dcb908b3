/*
 * Tests NewsBrowserActivity for article 101 served by StubServer. open waits until the like count
 * is no longer 0, which marks the article data as loaded. The main test then walks through
 * history, like and unlike, favourite, share, comments and image taps, checking both the views and
 * the Realm store. Realm records, favourites and the stub are cleared before each test, so the
 * first record and the like state belong to this run. image finds an article image by matching its
 * content description against a source URL.
 */
package app.galtero.bmw.news;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.bean.RealmRecordBean;
import app.galtero.bmw.database.RealmManager;
import app.galtero.bmw.module.news.ui.NewsBrowserActivity;
import app.galtero.bmw.module.news.ui.NewsBrowserImageActivity;
import app.galtero.bmw.module.news.ui.NewsCommentActivity;
import app.galtero.bmw.module.profile.ui.FavActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsBrowserTest {

    /**
     * The article URL passed in the intent. It reappears in the saved history record and in the
     * shared text.
     */
    private static final String URL = "http://news.example/api/news/101";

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
     * Builds the screen without waiting for data. The failed-load test uses this directly, because
     * the like count never loads there.
     */
    private static NewsBrowserActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsBrowserActivity.class)
                .putExtra("url", URL).putExtra("title", "全新宝马 3系 正式上市").putExtra("id", "101");
        return Robolectric.buildActivity(NewsBrowserActivity.class, intent).setup().get();
    }

    private static NewsBrowserActivity open() {
        NewsBrowserActivity screen = start();
        TextView likes = screen.findViewById(R.id.tv_detail_bottom_like);
        // The count reads 0 until the article data arrives, so any other text means the data has
        // loaded.
        TestUtil.waitFor(() -> !"0".contentEquals(likes.getText()));
        return screen;
    }

    /**
     * Depth-first search of the view tree for the first ImageView whose content description equals
     * src. It returns null when nothing matches.
     */
    private static ImageView image(View root, String src) {
        if (root instanceof ImageView && src.equals(String.valueOf(root.getContentDescription()))) return (ImageView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ImageView found = image(((ViewGroup) root).getChildAt(i), src);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void articleKeepsHistoryLikesFavouritesAndOpensCommentsAndImages() {
        NewsBrowserActivity screen = open();
        TextView likes = screen.findViewById(R.id.tv_detail_bottom_like);
        assertEquals("12", likes.getText().toString());
        assertEquals("7", ((TextView) screen.findViewById(R.id.tv_detail_bottom_comment)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_detail_bottom).getVisibility());

        // Opening the article stores one history record, the first one after the clear in setUp.
        RealmRecordBean record = RealmManager.getInstance().getRecords().get(0);
        assertEquals("101", record.getId());
        assertEquals(URL, record.getUrl());

        // like, then unlike: the count goes up and back, the server and the local like follow
        TestUtil.click(likes);
        // Waits until the ac=like request has reached the stub. The count and the local like must
        // then show the change, going from 12 to 13.
        TestUtil.waitFor(() -> StubServer.requests().stream().anyMatch(r -> r.contains("ac=like")));
        assertEquals("13", likes.getText().toString());
        assertTrue(RealmManager.getInstance().hasLike("101"));
        TestUtil.click(likes);
        TestUtil.waitFor(() -> StubServer.requests().stream().anyMatch(r -> r.contains("ac=unlike")));
        assertEquals("12", likes.getText().toString());
        assertFalse(RealmManager.getInstance().hasLike("101"));

        // favourite: shows in the favourites list
        TestUtil.click(screen.findViewById(R.id.tv_detail_bottom_fav));
        assertEquals("已收藏", ((TextView) screen.findViewById(R.id.tv_detail_bottom_fav)).getText().toString());
        FavActivity favs = Robolectric.buildActivity(FavActivity.class).setup().get();
        RecyclerView favList = favs.findViewById(R.id.recycler_view);
        assertNotNull(TestUtil.row(favList, "全新宝马 3系 正式上市"));

        // share: the panel's extra entry hands "title:url" from the page to the system share
        TestUtil.click(screen.findViewById(R.id.tv_detail_bottom_share));
        // Item 0 of the share dialog is the extra entry that builds the title:url text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("全新宝马 3系 正式上市:" + URL,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // comments
        TestUtil.click(screen.findViewById(R.id.tv_detail_bottom_comment));
        Intent comments = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsCommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comment key is the article id with an n in front: id 101 gives n101.
        assertEquals("n101", comments.getStringExtra("ckey"));

        // an image tap opens the image browser with all the article's images
        TestUtil.click(image(screen.findViewById(R.id.web_container), "http://news.example/img/photo2.png"));
        Intent images = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsBrowserImageActivity.class.getName(), images.getComponent().getClassName());
        assertEquals("http://news.example/img/photo2.png", images.getStringExtra("image_url"));
        assertEquals(3, images.getStringArrayListExtra("image_url_all").size());
    }

    @Test
    public void retryAfterAFailedLoadShowsThePage() {
        // The first load fails so the error layout shows. After the reset, tapping the error
        // layout loads the article again.
        StubServer.fail("/api/news/101");
        NewsBrowserActivity screen = start();
        View error = screen.findViewById(R.id.unavaiable_layout);
        TestUtil.waitFor(() -> error.getVisibility() == View.VISIBLE);

        StubServer.reset();
        TestUtil.click(error);
        TestUtil.waitFor(() -> "12".contentEquals(((TextView) screen.findViewById(R.id.tv_detail_bottom_like)).getText()));
        assertEquals(View.GONE, error.getVisibility());
        // After the retry, child 0 of web_container is visible and the error layout is gone.
        assertEquals(View.VISIBLE, ((ViewGroup) screen.findViewById(R.id.web_container)).getChildAt(0).getVisibility());
    }
}
