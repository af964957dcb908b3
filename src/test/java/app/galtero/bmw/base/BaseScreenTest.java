/*
 * Robolectric tests of shared screen plumbing, run against a stub server that is started once for
 * the class. A screen's toolbar must get its title, up button and options menu. An error reaching
 * CallbackSubscriber while the device has no network must post true under the bus key "RxError"
 * and hand the exception message to the callback. A receiver that unregisters itself during
 * delivery must not cut off the others. BaseRecyclerAdapter's footer and empty row must call their
 * listeners.
 */
package app.galtero.bmw.base;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.module.news.ui.NewsCommentActivity;
import app.galtero.bmw.util.RxBus;
import rx.Observable;
import stubserver.StubServer;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What BaseActivity takes from @ActivityConfig (layout, toolbar title, up button, menu), the offline "RxError" post and
 * the bus's delivery, and BaseRecyclerAdapter's load-more footer and empty row.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void configGivesLayoutTitleAndUpButton() {
        // setup runs the activity through create, start and resume, so its toolbar and menu exist
        // when they are checked.
        NewsCommentActivity activity = Robolectric.buildActivity(NewsCommentActivity.class,
                new Intent().putExtra("ckey", "n1")).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.news_comment),
                ((TextView) toolbar.findViewById(R.id.toolbar_title)).getText().toString());
        assertNotNull(toolbar.getNavigationIcon());
        // A non-null options menu shows that the menu was created for this screen.
        assertNotNull(shadowOf(activity).getOptionsMenu());

        // The up button closes the screen.
        toolbar.getChildAt(indexOfNavButton(toolbar)).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failureWhileOfflinePostsRxError() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AtomicReference<Object> posted = new AtomicReference<>();
        // The receiver is registered before the error is raised, so the post is caught.
        Observable<Boolean> bus = RxBus.getInstance().register("RxError", Boolean.class);
        bus.subscribe(posted::set);
        AtomicReference<String> error = new AtomicReference<>();
        // Observable.error with no scheduler fails at once on this thread, so both values are
        // already set when subscribe returns.
        Observable.<String>error(new java.io.IOException("offline")).subscribe(new CallbackSubscriber<>(new DataCallback<String>() {
            public void requestData() {
            }

            public void onNext(String data) {
            }

            public void onError(String errorMsg) {
                error.set(errorMsg);
            }

            public void onRequestComplete() {
            }
        }));
        // Unregistering keeps this receiver from collecting posts during later tests.
        RxBus.getInstance().unregister("RxError", bus);
        assertEquals(true, posted.get());
        assertEquals("offline", error.get());
    }

    @Test
    public void aReceiverLeavingDuringDeliveryKeepsTheOthers() {
        AtomicInteger second = new AtomicInteger();
        Observable<Boolean> first = RxBus.getInstance().register("RxError", Boolean.class);
        // This receiver leaves the bus on its first delivery, while the bus is still working
        // through its receivers.
        first.subscribe(b -> RxBus.getInstance().unregister("RxError", first));
        Observable<Boolean> other = RxBus.getInstance().register("RxError", Boolean.class);
        other.subscribe(b -> second.incrementAndGet());
        RxBus.getInstance().post("RxError", true);
        RxBus.getInstance().post("RxError", true);
        RxBus.getInstance().unregister("RxError", other);
        // other receives both posts, so the first receiver leaving did not drop it.
        assertEquals(2, second.get());
    }

    @Test
    public void loadMoreFooterAndEmptyRowCallTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two items are expected to give three rows once laid out, as the wait below checks: both
        // items and the footer.
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(activity, Arrays.asList("a", "b"), false) {
            public int getLayoutRes(int viewType) {
                return R.layout.item_news_channel;
            }

            public void convert(BaseViewHolder holder, int position, String item) {
                holder.setText(R.id.tv_news_channel, item);
            }
        };
        AtomicInteger loads = new AtomicInteger();
        AtomicInteger emptyClicks = new AtomicInteger();
        adapter.setOnLoadMoreListener(loads::incrementAndGet);
        adapter.setOnEmptyClickListener(emptyClicks::incrementAndGet);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        TestUtil.waitFor(() -> list.getChildCount() == 3);
        TestUtil.click(list.getChildAt(2)); // the footer
        assertEquals(3, adapter.getItemViewType(2)); // loading
        // The load-more listener is only counted after the main looper has run 300 ms more, to
        // give the footer's load step time to reach it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, loads.get());

        // Setting the empty field and notifying makes the adapter show a single empty row in place
        // of the items and the footer.
        adapter.empty = true;
        adapter.notifyDataSetChanged();
        TestUtil.waitFor(() -> list.getChildCount() == 1);
        TestUtil.click(list.getChildAt(0));
        assertEquals(1, emptyClicks.get());
    }

    private static int indexOfNavButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The up button is taken to be the Toolbar's first ImageButton child; if none is
            // found, the test fails.
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                return i;
            }
        }
        throw new AssertionError("no up button");
    }
}
