package app.galtero.bmw.base;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.galtero.bmw.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Footer rows of BaseRecyclerAdapter: loading at the end, failed with its message and retry, empty row. */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    static class Adapter extends BaseRecyclerAdapter<String> {
        Adapter(Activity context, List<String> items) {
            super(context, items, false);
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.item_empty_view;
        }

        @Override
        public void convert(BaseViewHolder holder, int position, String item) {
            holder.setText2(R.id.tv_error, item);
        }
    }

    private int loads;

    @Test
    public void footerFollowsLoadMoreStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        List<String> items = new ArrayList<>(Arrays.asList("a", "b"));
        Adapter adapter = new Adapter(activity, items);
        adapter.setOnLoadMoreListener(() -> loads++);
        assertEquals(2, adapter.getItemCount());

        // Showing the last row starts a load: 300 ms later onLoadMore runs and the loading row is added.
        list.setAdapter(adapter);
        layout(list);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, loads);
        layout(list);
        assertEquals(3, list.getChildCount());
        assertEquals(3, adapter.getItemViewType(2));

        adapter.loadMoreFailed("新闻");
        shadowOf(getMainLooper()).idle();
        layout(list);
        assertEquals(5, adapter.getItemViewType(2));
        View failed = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("新闻已经加载完毕!", ((TextView) failed.findViewById(R.id.tv_failed)).getText().toString());

        // Tapping the failed row retries.
        failed.performClick();
        shadowOf(getMainLooper()).idle();
        layout(list);
        assertEquals(3, adapter.getItemViewType(2));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, loads);

        items.add("c");
        adapter.loadMoreSuccess();
        assertEquals(3, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(2));

        adapter.showEmptyView(true, "暂无内容");
        shadowOf(getMainLooper()).idle();
        layout(list);
        assertEquals(1, adapter.getItemCount());
        assertEquals(4, adapter.getItemViewType(0));
        assertEquals("暂无内容", ((TextView) list.getChildAt(0).findViewById(R.id.tv_error)).getText().toString());
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        shadowOf(getMainLooper()).idle();
    }
}
