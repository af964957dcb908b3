package app.galtero.bmw.widget.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One section of a MultiTypeAdapter: a subheader row followed by getItemCount item rows, each
 * inflated from the layouts given to the constructor.
 */
public abstract class SectionItem {

    private final int subheaderLayout;
    private final int itemLayout;

    public SectionItem(int subheaderLayout, int itemLayout) {
        this.subheaderLayout = subheaderLayout;
        this.itemLayout = itemLayout;
    }

    public int getSubheaderLayout() {
        return subheaderLayout;
    }

    public int getItemLayout() {
        return itemLayout;
    }

    public abstract int getItemCount();

    public abstract RecyclerView.ViewHolder createItemViewHolder(View view);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder createSubheaderViewHolder(View view);

    public abstract void bindSubheaderViewHolder(RecyclerView.ViewHolder holder);
}
