package app.galtero.bmw.base;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.module.news.ui.NewsCommentActivity;
import app.galtero.bmw.util.RxBus;
import rx.Observable;
import stubserver.StubServer;

import android.content.Context;
import android.net.ConnectivityManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What BaseActivity takes from @ActivityConfig (layout, toolbar title, up button, menu), and the offline "RxError" post.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void configGivesLayoutTitleAndUpButton() {
        NewsCommentActivity activity = Robolectric.buildActivity(NewsCommentActivity.class,
                new Intent().putExtra("ckey", "n1")).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.news_comment),
                ((TextView) toolbar.findViewById(R.id.toolbar_title)).getText().toString());
        assertNotNull(toolbar.getNavigationIcon());
        assertNotNull(shadowOf(activity).getOptionsMenu());

        // The up button closes the screen.
        toolbar.getChildAt(indexOfNavButton(toolbar)).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failureWhileOfflinePostsRxError() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AtomicReference<Object> posted = new AtomicReference<>();
        Observable<Boolean> bus = RxBus.getInstance().register("RxError", Boolean.class);
        bus.subscribe(posted::set);
        AtomicReference<String> error = new AtomicReference<>();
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
        RxBus.getInstance().unregister("RxError", bus);
        assertEquals(true, posted.get());
        assertEquals("offline", error.get());
    }

    private static int indexOfNavButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                return i;
            }
        }
        throw new AssertionError("no up button");
    }
}
