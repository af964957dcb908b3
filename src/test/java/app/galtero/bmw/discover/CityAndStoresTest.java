/*
 * Robolectric tests of the city picker and the nearby store list against the stub server. The
 * picker filters cities by typed text and returns the pick both to its caller and to the saved
 * "city" preference. The store screen opens the picker when no city is saved, then reloads for the
 * returned city. It pages through the stub's stores, loading the next page when the list reaches
 * its end, and asks again after a failed page. Each test starts with a reset stub server and empty
 * preferences.
 */
package app.galtero.bmw.discover;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.module.discover.citypick.view.SideLetterBar;
import app.galtero.bmw.module.discover.ui.CityPickerActivity;
import app.galtero.bmw.module.discover.ui.NearbyStoreActivity;
import app.galtero.bmw.util.PrefsUtils;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.github.jdsjlzx.util.LuRecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** City picker, nearby stores, and the store paging rule. */
@RunWith(RobolectricTestRunner.class)
public class CityAndStoresTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        // Clearing preferences removes any saved city, so the store screen acts as on a first
        // visit unless a test saves one.
        PrefsUtils.getPrefs().edit().clear().commit();
    }

    @Test
    public void cityPickerSearchesAndReturnsThePick() {
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class).setup().get();
        ListView all = (ListView) picker.findViewById(R.id.listview_all_city);
        // More than 50 rows shows the full city list was loaded into the picker.
        assertTrue(all.getAdapter().getCount() > 50);
        // Touching H on the side bar shows it in the overlay and moves the list to the H cities.
        SideLetterBar bar = (SideLetterBar) picker.findViewById(R.id.side_letter_bar);
        // The touch's y is the middle of the tenth of 28 equal slots in the bar's height, the slot
        // that the asserts below expect to be H.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 9.5f / 28, 0));
        TextView overlay = (TextView) picker.findViewById(R.id.tv_letter_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("H", overlay.getText().toString());
        // The list moves to the letter's section only once the main looper runs.
        TestUtil.waitFor(() -> true);
        assertEquals("H", ((TextView) all.getChildAt(0).findViewById(R.id.tv_item_city_letter)).getText().toString());
        // Lifting the finger ends the touch on the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 0, 0));
        EditText search = (EditText) picker.findViewById(R.id.et_search);
        search.setText("zzzz");
        // A text that matches no city shows the empty view.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_view).getVisibility());
        // A Latin spelling of a city is matched too, giving exactly one result below.
        search.setText("shenzhen");
        assertEquals(View.GONE, picker.findViewById(R.id.empty_view).getVisibility());
        ListView results = (ListView) picker.findViewById(R.id.listview_search_result);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        // Picking a result finishes the picker with RESULT_OK and the city name, and saves the
        // name under the "city" key.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("深圳", shadowOf(picker).getResultIntent().getStringExtra("city"));
        assertEquals("深圳", PrefsUtils.getString("city"));
    }

    @Test
    public void storesLoadForThePickedCityAndPageToTheEnd() {
        NearbyStoreActivity stores = Robolectric.buildActivity(NearbyStoreActivity.class,
                new Intent().putExtra("title", "附近门店")).setup().get();
        // No saved city: the picker opens first.
        Intent pick = shadowOf(stores).getNextStartedActivityForResult().intent;
        // The picker is started for a result, so its intent is kept to deliver the result back
        // below.
        assertEquals(CityPickerActivity.class.getName(), pick.getComponent().getClassName());
        RecyclerView list = (RecyclerView) stores.findViewById(R.id.list);
        // Meanwhile the stores of the whole country load behind the picker.
        TestUtil.waitFor(() -> list.getAdapter() != null);
        // The picker is built from the same intent the store screen sent, so receiveResult can
        // match the result to that request.
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, pick).setup().get();
        ((EditText) picker.findViewById(R.id.et_search)).setText("北京");
        ((ListView) picker.findViewById(R.id.listview_search_result)).performItemClick(null, 0, 0);
        // The picker's result code and intent are handed back to the store screen, as if the
        // picker had returned.
        shadowOf(stores).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        TestUtil.waitFor(() -> TestUtil.text(list, "北京 宝泽 4S店") != null);
        Toolbar toolbar = (Toolbar) stores.findViewById(R.id.toolbar);
        assertEquals("北京", toolbar.getMenu().findItem(R.id.menu_store_city).getTitle());
        // Beijing has 7 stores in pages of 5: scrolling to the end loads the second page, then the end shows.
        TestUtil.waitFor(() -> {
            // Each round scrolls to the last row, which asks for the next page, until the footer
            // reports that no pages remain.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return LuRecyclerViewStateUtils.getFooterViewState(list) == LoadingFooter.State.TheEnd;
        });
        // The inner adapter counts only the stores, without the rows the wrapping adapter adds.
        assertEquals(7, ((LuRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount());

        // row scrolls through the list to find the store before it is tapped.
        TestUtil.row(list, "北京 宝泽 4S店").performClick();
        Intent page = shadowOf(stores).getNextStartedActivity();
        assertNotNull(page.getStringExtra("url"));
        assertEquals("北京 宝泽 4S店", page.getStringExtra("title"));
    }

    @Test
    public void aReopenedListPagesOnAndAFailedPageLoadsOnTheNextScroll() {
        // A saved city skips the picker, so the store list loads directly.
        PrefsUtils.putString("city", "北京");
        // The user opens the stores, goes back and opens them again.
        openStores().pause().stop().destroy();
        // The second screen is a new instance created after the first was destroyed, and its
        // paging must work on its own.
        RecyclerView list = (RecyclerView) openStores().get().findViewById(R.id.list);
        // Page two fails once; the user scrolls up and down again and it comes.
        StubServer.fail("/api/shoplist");
        // Scrolls to the end until the stub has seen a request for page two, which fails.
        TestUtil.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return StubServer.requests().stream().anyMatch(r -> r.contains("p=2"));
        });
        // With the stub reset, the next page request is expected to succeed.
        StubServer.reset();
        // Each round scrolls to the top and flings to the end, so that reaching the end again asks
        // for page two, until all 7 stores are loaded.
        TestUtil.waitFor(() -> {
            list.scrollToPosition(0);
            TestUtil.flingToEnd(list);
            return ((LuRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount() == 7;
        });
    }

    /**
     * Builds a resumed store screen and waits until the expected store row shows. It returns the
     * controller so that callers can drive the screen's lifecycle.
     */
    private static ActivityController<NearbyStoreActivity> openStores() {
        ActivityController<NearbyStoreActivity> stores = Robolectric.buildActivity(NearbyStoreActivity.class,
                new Intent().putExtra("title", "附近门店")).setup();
        RecyclerView list = (RecyclerView) stores.get().findViewById(R.id.list);
        TestUtil.waitFor(() -> TestUtil.text(list, "北京 宝泽 4S店") != null);
        return stores;
    }
}
