/*
 * Robolectric tests of search. Tag rows on the search screen open the tag result screen, and text
 * entered in the search bar produces a keyword for the keyword result screen. Result screens are
 * built from the started intents and their "list" RecyclerView is read. The second test covers
 * retrying a failed page, and checks that a recreated result screen holds only one list.
 */
package app.galtero.bmw.news;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.module.news.ui.NewsSearchActivity;
import app.galtero.bmw.module.news.ui.NewsSearchReasultActivity;
import app.galtero.bmw.module.news.ui.NewsTagSearchReasultActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search by tag and by text. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
    }

    private static RecyclerView resultList(Intent intent) {
        // Tag intents point at NewsTagSearchReasultActivity and keyword intents at
        // NewsSearchReasultActivity; the suffix check tells them apart, because the keyword class
        // name does not end with "TagSearchReasultActivity".
        Class<? extends android.app.Activity> screen = intent.getComponent().getClassName().endsWith("TagSearchReasultActivity")
                ? NewsTagSearchReasultActivity.class : NewsSearchReasultActivity.class;
        android.app.Activity result = Robolectric.buildActivity(screen, intent).setup().get();
        return result.findViewById(R.id.list);
    }

    private static String search(NewsSearchActivity screen, String text) {
        // The search field is found as a direct child of the search bar; if there are several, the
        // last EditText wins, and with none, edit stays null.
        EditText edit = null;
        ViewGroup bar = screen.findViewById(R.id.searchBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof EditText) edit = (EditText) bar.getChildAt(i);
        }
        edit.setText(text);
        // Firing the IME search action is how the screen receives the query; the result screen is
        // only recorded as started, not run.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsSearchReasultActivity.class.getName(), next.getComponent().getClassName());
        // Returns the keyword from the started intent, so the caller builds its own result intent
        // from it.
        return next.getCharSequenceExtra("keyword").toString();
    }

    @Test
    public void tagAndKeywordShowTheirLists() {
        NewsSearchActivity screen = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
        RecyclerView tags = screen.findViewById(R.id.recyclerView);
        TestUtil.waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() > 0);
        // 热门 is a section header row in the tag list, not a tag.
        assertNotNull(TestUtil.row(tags, "热门")); // section header

        TestUtil.click(TestUtil.row(tags, "轮胎"));
        Intent tagIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsTagSearchReasultActivity.class.getName(), tagIntent.getComponent().getClassName());
        // The tag's text is passed as the result screen's title.
        assertEquals("轮胎", tagIntent.getStringExtra("title"));
        RecyclerView tagList = resultList(tagIntent);
        TestUtil.waitFor(() -> TestUtil.row(tagList, "冬季用车指南：轮胎与机油") != null);
        // Both articles tagged 轮胎 are in the first page of results.
        assertNotNull(TestUtil.row(tagList, "胎压 报警 故障 处理"));

        Intent found = new Intent(screen, NewsSearchReasultActivity.class).putExtra("keyword", search(screen, "xDrive"));
        RecyclerView list = resultList(found);
        TestUtil.waitFor(() -> TestUtil.row(list, "X5 新增 xDrive40Li") != null);

        Intent none = new Intent(screen, NewsSearchReasultActivity.class).putExtra("keyword", search(screen, "拖拉机"));
        RecyclerView empty = resultList(none);
        // A search with no results shows a single placeholder row, and the keyword was still sent
        // to the server.
        TestUtil.waitFor(() -> TestUtil.row(empty, "这里空空如也~") != null);
        assertEquals(1, empty.getAdapter().getItemCount());
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.contains("keyword=拖拉机")));
    }

    /** A failed page is asked again; a result screen recreated (as on rotation) shows one list of its results. */
    @Test
    public void aFailedPageIsAskedAgainAndRecreatedResultsShowOneList() {
        NewsSearchActivity screen = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
        RecyclerView tags = screen.findViewById(R.id.recyclerView);
        TestUtil.waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() > 0);
        // Ten items in pages of 6, so page 2 holds the last four.
        TestUtil.click(TestUtil.row(tags, "3系")); // 10 items in pages of 6
        ActivityController<NewsTagSearchReasultActivity> tagged = Robolectric.buildActivity(
                NewsTagSearchReasultActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        RecyclerView list = tagged.get().findViewById(R.id.list);
        TestUtil.waitFor(() -> list.getAdapter() != null);
        // Page 2 fails first; once the switch is reset, repeated flings must bring in the tenth
        // item.
        StubServer.fail("/api/newslist");
        TestUtil.flingToEnd(list);
        TestUtil.waitFor(() -> ShadowToast.shownToastCount() > 0);
        StubServer.reset();
        TestUtil.waitFor(() -> {
            TestUtil.flingToEnd(list);
            return TestUtil.row(list, "CarPlay 激活 与 HUD") != null;
        });
        tagged.recreate();
        // After recreation the fragment container holds exactly one child, so the restored
        // fragment is not joined by a second one.
        assertEquals(1, ((ViewGroup) tagged.get().findViewById(R.id.search_fragment_container)).getChildCount());

        Intent found = new Intent(screen, NewsSearchReasultActivity.class).putExtra("keyword", search(screen, "xDrive"));
        ActivityController<NewsSearchReasultActivity> results = Robolectric.buildActivity(NewsSearchReasultActivity.class, found).setup();
        // The keyword screen is recreated before it is read, so the list checked is the one that
        // survives recreation.
        results.recreate();
        ViewGroup box = results.get().findViewById(R.id.search_fragment_container);
        assertEquals(1, box.getChildCount());
        RecyclerView again = box.findViewById(R.id.list);
        TestUtil.waitFor(() -> TestUtil.row(again, "X5 新增 xDrive40Li") != null);
        assertEquals(2, again.getAdapter().getItemCount());
    }
}
