/*
 * Robolectric test of the encyclopedia screen against the stub server. Tapping a tag row must
 * start the tag result screen with the tag's title and a url. A search typed into the search bar's
 * text field must start the keyword result screen with the typed text.
 */
package app.galtero.bmw.discover;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.module.discover.ui.BaikeActivity;
import app.galtero.bmw.module.news.ui.NewsSearchReasultActivity;
import app.galtero.bmw.module.news.ui.NewsTagSearchReasultActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Encyclopedia: tag groups with headers, a tag opens its list, the search bar opens keyword results. */
@RunWith(RobolectricTestRunner.class)
public class BaikeTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void aTagOpensItsListAndSearchOpensResults() {
        BaikeActivity baike = Robolectric.buildActivity(BaikeActivity.class,
                new Intent().putExtra("title", "宝马百科")).setup().get();
        RecyclerView list = (RecyclerView) baike.findViewById(R.id.recyclerView);
        // The list's adapter is set only once the tag data has loaded in the background, so the
        // wait runs the main looper until then.
        TestUtil.waitFor(() -> list.getAdapter() != null);
        // The return value is ignored; the call scrolls the list until a row with this header text
        // shows, before the tag under it is looked up.
        TestUtil.row(list, "技术");
        TestUtil.row(list, "xDrive").performClick();
        Intent tag = shadowOf(baike).getNextStartedActivity();
        assertEquals(NewsTagSearchReasultActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("xDrive", tag.getStringExtra("title"));
        assertNotNull(tag.getStringExtra("url"));

        EditText field = editText((ViewGroup) baike.findViewById(R.id.searchBar));
        field.setText("轮胎");
        // Sending IME_ACTION_SEARCH to the field acts as the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(baike).getNextStartedActivity();
        assertEquals(NewsSearchReasultActivity.class.getName(), search.getComponent().getClassName());
        // The keyword travels as a CharSequence extra, so it is read that way and compared as a
        // String.
        assertEquals("轮胎", search.getCharSequenceExtra("keyword").toString());
    }

    /**
     * Searches depth-first for the first EditText among the group's descendants, and returns null
     * when there is none.
     */
    private static EditText editText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof EditText) {
                return (EditText) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                EditText found = editText((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
