package app.galtero.bmw.widget.section;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays sections out one after another, each as its subheader row then its item rows.
 * getItemType tells the two apart (0 subheader, 1 item). Sections of one class with the same
 * layout share a view type, so their holders are recycled among them.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SUBHEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final List<SectionItem> sections = new ArrayList<>();
    // View type n is typeKeys.get(n), created by typeSections.get(n).
    private final List<String> typeKeys = new ArrayList<>();
    private final List<SectionItem> typeSections = new ArrayList<>();

    public void addSection(SectionItem section) {
        sections.add(section);
        notifyDataSetChanged();
    }

    /**
     * 0 for a subheader row, 1 for an item row.
     */
    public int getItemType(int position) {
        int start = 0;
        for (SectionItem section : sections) {
            if (position == start) {
                return TYPE_SUBHEADER;
            }
            int end = start + 1 + section.getItemCount();
            if (position < end) {
                return TYPE_ITEM;
            }
            start = end;
        }
        return -1;
    }

    // Returns {section index, item position or -1 for the subheader}.
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            int end = start + 1 + sections.get(i).getItemCount();
            if (position < end) {
                return new int[]{i, position - start - 1};
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        SectionItem section = sections.get(at[0]);
        boolean subheader = at[1] < 0;
        String key = section.getClass().getName() + (subheader ? ":s" : ":i")
                + (subheader ? section.getSubheaderLayout() : section.getItemLayout());
        int type = typeKeys.indexOf(key);
        if (type < 0) {
            typeKeys.add(key);
            typeSections.add(section);
            type = typeKeys.size() - 1;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SectionItem section = typeSections.get(viewType);
        boolean subheader = typeKeys.get(viewType).contains(":s");
        View view = LayoutInflater.from(parent.getContext()).inflate(
                subheader ? section.getSubheaderLayout() : section.getItemLayout(), parent, false);
        return subheader ? section.createSubheaderViewHolder(view) : section.createItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        SectionItem section = sections.get(at[0]);
        if (at[1] < 0) {
            section.bindSubheaderViewHolder(holder);
        } else {
            section.bindItemViewHolder(holder, at[1]);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (SectionItem section : sections) {
            count += 1 + section.getItemCount();
        }
        return count;
    }
}
