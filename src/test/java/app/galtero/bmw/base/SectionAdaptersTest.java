package app.galtero.bmw.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.galtero.bmw.R;
import app.galtero.bmw.widget.section.MultiTypeAdapter;
import app.galtero.bmw.widget.section.SectionItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Header rows of SectionedAdapter (one per run of equal labels) and of MultiTypeAdapter (one per section). */
@RunWith(RobolectricTestRunner.class)
public class SectionAdaptersTest {

    @Test
    public void sectionedAdapterPutsAHeaderBeforeEachLabelRun() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> items = Arrays.asList("A:1", "A:2", "B:3", "C:4", "C:5");
        RecyclerView.Adapter inner = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        SectionedAdapter adapter = new SectionedAdapter(activity, R.layout.item_subheader, R.id.item_subheader,
                inner, item -> ((String) item).substring(0, 1));
        adapter.setItems(items);

        // Rows: [A] 1 2 [B] 3 [C] 4 5
        assertEquals(8, adapter.getItemCount());
        assertTrue(adapter.isHeader(0));
        assertTrue(adapter.isHeader(3));
        assertTrue(adapter.isHeader(5));
        assertFalse(adapter.isHeader(4));
        assertEquals(1, adapter.toItemPosition(2));
        assertEquals(2, adapter.toItemPosition(4));
        assertEquals(4, adapter.toItemPosition(7));
        assertEquals("B", bind(adapter, activity, 3));
        assertEquals("C:4", bind(adapter, activity, 6));
    }

    @Test
    public void multiTypeAdapterLaysOutSectionsWithTheirSubheaders() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        Section first = new Section("一", Arrays.asList("a", "b"));
        Section collapsed = new Section("二", Arrays.asList());
        Section third = new Section("三", Arrays.asList("c"));
        adapter.addSection(first);
        adapter.addSection(collapsed);
        adapter.addSection(third);

        // Rows: [一] a b [二] [三] c
        assertEquals(6, adapter.getItemCount());
        assertEquals(0, adapter.getItemType(0));
        assertEquals(1, adapter.getItemType(2));
        assertEquals(0, adapter.getItemType(3));
        assertEquals(0, adapter.getItemType(4));
        assertEquals("二", bind(adapter, activity, 3));
        assertEquals("c", bind(adapter, activity, 5));
    }

    private static String bind(RecyclerView.Adapter adapter, Activity activity, int position) {
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        View view = holder.itemView.findViewById(R.id.item_subheader);
        if (view == null) {
            view = holder.itemView.findViewById(R.id.tv_error);
        }
        return ((TextView) (view != null ? view : holder.itemView)).getText().toString();
    }

    static class Section extends SectionItem {
        final String title;
        final List<String> items;

        Section(String title, List<String> items) {
            super(R.layout.item_subheader, R.layout.item_empty_view);
            this.title = title;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(View view) {
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.tv_error)).setText(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder createSubheaderViewHolder(View view) {
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void bindSubheaderViewHolder(RecyclerView.ViewHolder holder) {
            ((TextView) holder.itemView.findViewById(R.id.item_subheader)).setText(title);
        }
    }
}
