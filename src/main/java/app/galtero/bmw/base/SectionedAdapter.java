/*
 * Wraps another RecyclerView adapter and inserts header rows into it. setItems reads each item's
 * label through LabelProvider and records the header rows and their labels. Every other method
 * then maps a row of this adapter through those records, either to a header or to the wrapped
 * adapter's position. The list given to setItems must hold the same items in the same order as the
 * wrapped adapter, or headers land beside the wrong items.
 */
package app.galtero.bmw.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and puts a header row before each run of items that share a label. For labels
 * A, A, B the rows are header A, item 0, item 1, header B, item 2.
 */
public class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for header rows. The wrapped adapter must never return this value from
     * getItemViewType, or its rows would be built and bound as headers.
     */
    private static final int TYPE_HEADER = Integer.MAX_VALUE - 1;

    private final Context context;
    private final int headerLayout;
    private final int headerTextId;
    private final RecyclerView.Adapter adapter;
    private final LabelProvider labelProvider;

    // Adapter positions of the header rows, ascending, and their labels.
    private final List<Integer> headerPositions = new ArrayList<>();
    private final List<String> headerLabels = new ArrayList<>();

    public SectionedAdapter(Context context, int headerLayout, int headerTextId,
                            RecyclerView.Adapter adapter, LabelProvider labelProvider) {
        this.context = context;
        this.headerLayout = headerLayout;
        this.headerTextId = headerTextId;
        this.adapter = adapter;
        this.labelProvider = labelProvider;
        // Only a full data change in the wrapped adapter is passed on. Header positions are not
        // recomputed here; they change only when setItems is called again.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<?> items) {
        headerPositions.clear();
        headerLabels.clear();
        String last = null;
        for (int i = 0; i < items.size(); i++) {
            String label = labelProvider.getLabel(items.get(i));
            // i == 0 always opens a section, even when the first label is null, because
            // TextUtils.equals(null, null) would otherwise count it as equal to the starting last.
            if (i == 0 || !TextUtils.equals(label, last)) {
                // Each header found earlier pushes this one down a row. For labels X, Y, Y, Z the
                // rows come out as follows: i=0 gives 0; i=1 with one header gives 2; i=3 with two
                // headers gives 5.
                headerPositions.add(i + headerPositions.size());
                headerLabels.add(label);
            }
            last = label;
        }
        notifyDataSetChanged();
    }

    public boolean isHeader(int position) {
        return headerPositions.contains(position);
    }

    /**
     * The wrapped adapter's position for an item row: the row minus the headers above it.
     */
    public int toItemPosition(int position) {
        // For the X, Y, Y, Z example, row 4 has headers 0 and 2 above it, so it maps to item 2.
        int headers = 0;
        for (int headerPosition : headerPositions) {
            if (headerPosition < position) {
                headers++;
            }
        }
        return position - headers;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : adapter.getItemViewType(toItemPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(headerLayout, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            TextView textView = (TextView) holder.itemView.findViewById(headerTextId);
            textView.setText(headerLabels.get(headerPositions.indexOf(position)));
        } else {
            adapter.onBindViewHolder(holder, toItemPosition(position));
        }
    }

    @Override
    public int getItemCount() {
        // Items plus headers; the example gives 4 + 3 = 7 rows.
        return adapter.getItemCount() + headerPositions.size();
    }
}
