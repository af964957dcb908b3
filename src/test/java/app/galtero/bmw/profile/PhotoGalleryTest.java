/*
 * Drives the photo gallery under Robolectric against a stub HTTP server. Each test opens
 * PhotoActivity on a category URL and waits until the load-more RecyclerView's inner adapter holds
 * photos. It then works the drop-down filter menu, scrolling and taps as a user would. The fields
 * screen and list are replaced by every call to open, so photoCount, pick and scrollToEnd act on
 * the gallery opened last unless a test puts an earlier one back. The server is started once for
 * the class and reset, with the preferences cleared, before each test.
 */
package app.galtero.bmw.profile;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.github.jdsjlzx.util.LuRecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.module.news.ui.NewsBrowserActivity;
import app.galtero.bmw.module.photo.ui.PhotoActivity;
import app.galtero.bmw.util.PrefsUtils;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo gallery. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {

    /**
     * The activity and list from the latest open call. Every helper reads these two fields, so
     * reassigning them points all helpers at another gallery.
     */
    private PhotoActivity screen;
    private RecyclerView list;

    /**
     * Runs once for the class; setUp only resets the server between tests.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        // Clears stored prefs, so the positive badge value asserted in the first test can only
        // have been written while that test opened the screen.
        PrefsUtils.getPrefs().edit().clear().commit();
    }

    private void open(String category) {
        // The extras carry the list URL with the category appended, a title, and a timestamp under
        // badge_gaizhuang. That key is later read back from the prefs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra("url", "http://news.example/api/newslist?catename=" + category)
                .putExtra("title", "改装图库").putExtra("badge_gaizhuang", 1764330000000L);
        // setup() takes the activity through create, start, resume and visible before the list is
        // looked up.
        screen = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.list);
        // Blocks until the first page has arrived. Every test assumes a non-empty list from here
        // on.
        TestUtil.waitFor(() -> photoCount() > 0);
    }

    private int photoCount() {
        // Counts the wrapped photo adapter, not the LuRecyclerViewAdapter, so header and footer
        // rows of the wrapper are left out. Gives 0 while no adapter is set.
        return list.getAdapter() == null ? 0 : ((LuRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** Opens the drop-down under a tab and picks a row, as a user taps them. */
    private void pick(String tab, int row) {
        // The wait below ends only once the list holds a different adapter object with photos.
        // Checking the count alone could pass on the old page before the filtered load replaces
        // it.
        RecyclerView.Adapter before = list.getAdapter();
        // Finds the tab by its visible text inside the drop-down menu and taps it, so its option
        // list is shown.
        TestUtil.text(screen.findViewById(R.id.dropDownMenu), tab).performClick();
        // Takes the first visible ListView under the menu. Hidden panels are skipped, so only the
        // option list just opened is found.
        ListView options = shownList(screen.findViewById(R.id.dropDownMenu));
        // performItemClick needs a row view, so one is built from the adapter with no convertView.
        // The row index is passed both as position and as id.
        options.performItemClick(options.getAdapter().getView(row, null, options), row, row);
        TestUtil.waitFor(() -> list.getAdapter() != before && photoCount() > 0);
    }

    /**
     * Depth-first, children in order: returns the first ListView whose own view and every ancestor
     * up to root are visible, or null.
     */
    private static ListView shownList(View root) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = shownList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls up and down to the bottom until the footer says the end. */
    private void scrollToEnd() {
        // Each try jumps to the top and idles the looper so that scroll settles, then flings to
        // the bottom. A list already at the bottom thus still gets a new scroll to the end.
        // waitFor repeats until the footer reports TheEnd.
        TestUtil.waitFor(() -> {
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            TestUtil.flingToEnd(list);
            return LuRecyclerViewStateUtils.getFooterViewState(list) == LoadingFooter.State.TheEnd;
        });
    }

    /**
     * Worked counts: the first page shows 6. Row 3 of 全部车型 leaves 4, all labelled 宝马 3系. Resetting
     * that tab and taking row 1 of 全部类别 leaves 2. Resetting 动力 and taking row 1 of 默认排序 shows 6
     * again, and paging to the end gives 8.
     */
    @Test
    public void filtersShowOnlyMatchingPhotosAndPagingReachesTheEnd() {
        open("改装");
        // Prefs were cleared in setUp, so this value was stored while the screen opened.
        assertTrue("badge cleared", PrefsUtils.getLong("badge_gaizhuang") > 0);
        assertEquals(6, photoCount());

        pick("全部车型", 3);
        assertEquals(4, photoCount());
        // Lets the new rows lay out and bind, so Ui.texts reads the labels of rows actually shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.nCopies(4, "宝马 3系"), Ui.texts(list, R.id.tv_photo_cata));

        // A tab is labelled with its picked option, so the model tab is now found as 宝马 3系 and row
        // 0 resets it. 动力 below works the same way.
        pick("宝马 3系", 0);
        pick("全部类别", 1);
        assertEquals(2, photoCount());
        pick("动力", 0);
        pick("默认排序", 1);
        assertEquals(6, photoCount());
        scrollToEnd();
        assertEquals(8, photoCount());

        // Back at the top, so adapter position 0 has a view holder to click.
        list.scrollToPosition(0);
        // a moment later, so the tap is not taken for a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The first photo's tap should open NewsBrowserActivity with id 506 in its extras.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("506", next.getStringExtra("id"));
    }

    @Test
    public void aFailedLoadMoreLetsTheNextScrollTryAgain() {
        open("改装");
        // From here requests to this path fail, so the load-more set off by the next scroll fails.
        StubServer.fail("/api/newslist");
        // The last position of the wrapper adapter, which counts its footer too, is scrolled to in
        // order to set off load-more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Waits for both the error toast and the footer back in Normal. Normal rather than an end
        // or error state is what lets a later scroll try again.
        TestUtil.waitFor(() -> ShadowToast.shownToastCount() > 0
                && LuRecyclerViewStateUtils.getFooterViewState(list) == LoadingFooter.State.Normal);
        assertEquals(6, photoCount());
        // Requests succeed again before the retry.
        StubServer.reset();
        scrollToEnd();
        assertEquals(8, photoCount());
    }

    @Test
    public void anotherGalleryOpenedMeanwhileLeavesThisOnesPaging() {
        open("改装");
        // Kept because open below replaces screen and list.
        PhotoActivity first = screen;
        RecyclerView firstList = list;
        open("评测"); // all 4 on one page
        // Points the helpers back at the first gallery. The second one came to its end on a single
        // page, yet the first must still page from 6 to 8.
        screen = first;
        list = firstList;
        scrollToEnd();
        assertEquals(8, photoCount());
    }
}
