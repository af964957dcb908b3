/*
 * Tests the brand store screen's two linked lists against a stub server that is started once for
 * the class. RightBrandAdapter flattens groups of brand items into one row sequence, with a header
 * row before each group's items, and maps each row back to its group and child. On the screen, the
 * index list and the pinned header list must follow each other. The index marks the group at the
 * top of the list by giving that entry's text the primary text color.
 */
package app.galtero.bmw.discover;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.bean.BrandStoreBean.BrandStoreEntity.BrandStoreItem;
import app.galtero.bmw.module.discover.adapter.RightBrandAdapter;
import app.galtero.bmw.module.discover.ui.BrandStoreActivity;
import app.galtero.bmw.widget.PinnedHeaderListView;
import stubserver.StubServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Brand stores, and the index / right list position mapping. */
@RunWith(RobolectricTestRunner.class)
public class BrandStoreTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void rightListMapsPositionsToGroupsAndChildren() {
        BrandStoreItem x = new BrandStoreItem(), y = new BrandStoreItem(), z = new BrandStoreItem();
        List<List<BrandStoreItem>> items = Arrays.asList(Arrays.asList(x, y), Collections.singletonList(z));
        RightBrandAdapter adapter = new RightBrandAdapter(RuntimeEnvironment.getApplication(), Arrays.asList("A", "B"), items);
        // Groups of two items and one item flatten to rows 0 header A, 1 x, 2 y, 3 header B and 4
        // z. That makes five rows: row 3 is a group row, row 2 is a child row, and row 4 is child
        // 0 of group 1.
        assertEquals(5, adapter.getCount());
        assertTrue(adapter.isGroupPosition(3));
        assertFalse(adapter.isGroupPosition(2));
        assertEquals(1, adapter.getGroupPosition(4));
        assertEquals(0, adapter.getChildPosition(4));
        assertSame(y, adapter.getItem(2));
        // A header row has no item, so getItem returns null there.
        assertNull(adapter.getItem(3));
    }

    @Test
    public void theIndexMovesThePinnedListAndABrandOpensItsPage() {
        BrandStoreActivity brands = Robolectric.buildActivity(BrandStoreActivity.class,
                new Intent().putExtra("title", "品牌商店")).setup().get();
        ListView index = (ListView) brands.findViewById(R.id.left_listview);
        PinnedHeaderListView list = (PinnedHeaderListView) brands.findViewById(R.id.pinnedListView);
        // More than two index rows means the index has been laid out, not only that the adapter
        // was set.
        TestUtil.waitFor(() -> list.getAdapter() != null && index.getChildCount() > 2);
        RightBrandAdapter right = (RightBrandAdapter) list.getAdapter();

        // Clicking index entry 1 should scroll the list so the header of group 1 is its first
        // visible row, and should mark that entry as checked.
        index.performItemClick(index.getChildAt(1), 1, 1);
        TestUtil.waitFor(() -> true);
        assertTrue(right.isGroupPosition(list.getFirstVisiblePosition()));
        assertEquals(1, right.getGroupPosition(list.getFirstVisiblePosition()));
        assertEquals(selected(brands), textOf(index, 1));

        // Scrolling the list on and then back to the top selects the first index entry again.
        list.setSelection(5);
        TestUtil.waitFor(() -> true);
        list.setSelection(0);
        TestUtil.waitFor(() -> true);
        assertEquals(selected(brands), textOf(index, 0));

        // After setSelection(0) the first visible row is the header at position 0, so child 1 is
        // the item at position 1. The started page must carry that item's url and brand name.
        list.getChildAt(1).performClick();
        Intent page = shadowOf(brands).getNextStartedActivity();
        assertEquals(((BrandStoreItem) right.getItem(1)).url, page.getStringExtra("url"));
        assertEquals(((BrandStoreItem) right.getItem(1)).brand_name, page.getStringExtra("title"));
    }

    @Test
    @Config(qualifiers = "w320dp-h200dp")
    public void onAShortScreenTheIndexKeepsTheCheckedGroupInView() {
        BrandStoreActivity brands = Robolectric.buildActivity(BrandStoreActivity.class,
                new Intent().putExtra("title", "品牌商店")).setup().get();
        ListView index = (ListView) brands.findViewById(R.id.left_listview);
        PinnedHeaderListView list = (PinnedHeaderListView) brands.findViewById(R.id.pinnedListView);
        TestUtil.waitFor(() -> list.getAdapter() != null && index.getChildCount() > 2);
        RightBrandAdapter right = (RightBrandAdapter) list.getAdapter();
        // The index has room for three and a half of its four groups; scroll the list down to the last and back up.
        for (int row : new int[]{4, 8, 11, 10, 7, 3}) {
            // For each row, the group of the list's top row is found. Its index entry, located by
            // subtracting the index's first visible position, must be colored as checked and lie
            // wholly inside the index's height.
            list.setSelection(row);
            TestUtil.waitFor(() -> true);
            int group = right.getGroupPosition(list.getFirstVisiblePosition());
            View checked = index.getChildAt(group - index.getFirstVisiblePosition());
            assertEquals(selected(brands), textOf(index, group - index.getFirstVisiblePosition()));
            assertTrue("group " + group + " is cut off", checked.getTop() >= 0 && checked.getBottom() <= index.getHeight());
        }
    }

    /**
     * The primary text color marks the checked index entry, and textOf reads the color actually
     * shown.
     */
    private static int selected(BrandStoreActivity activity) {
        return activity.getResources().getColor(R.color.primary_text);
    }

    private static int textOf(ListView index, int position) {
        // position is a child index among the visible rows, not an adapter position.
        return ((TextView) index.getChildAt(position).findViewById(R.id.left_list_item)).getCurrentTextColor();
    }
}
