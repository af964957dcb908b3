/*
 * Flattens a two-level group and child structure into one run of list positions, where each group
 * adds a header row followed by its children, for a pinned-header list. Subclasses supply groups
 * and children, and getCount, getView, getItem and the type methods turn a flat position into a
 * group index and a child index. Counts and per-position lookups are cached in sparse arrays and
 * cleared only by notifyDataSetChanged or notifyDataSetInvalidated, so subclasses must call one of
 * these after their data changes.
 */
package app.galtero.bmw.module.discover.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.galtero.bmw.widget.PinnedHeaderListView;

public abstract class PinnedSectionAdapter extends BaseAdapter
        implements PinnedHeaderListView.PinnedHeaderAdapter {
    /**
     * Both fields are static, so every instance shares them; they stay 0 here and are what the
     * default getPinnedState and getChildType return.
     */
    private static int pinnedState = 0;
    private static int childType = 0;
    /**
     * groupByPosition and childByPosition are keyed by flat position, and childCounts by group
     * index; all three fill lazily on first lookup.
     */
    private SparseArray<Integer> groupByPosition = new SparseArray();
    private SparseArray<Integer> childByPosition = new SparseArray();
    private SparseArray<Integer> childCounts = new SparseArray();
    /**
     * -1 marks a count that has not been computed yet, since 0 is a valid cached value for an
     * empty adapter.
     */
    private int flatCount = -1;
    private int groupCount = -1;

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract Object getChild(int groupPosition, int childPosition);

    public abstract long getChildId(int groupPosition, int childPosition);

    public abstract View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

    @Override
    public abstract View getGroupView(int groupPosition, View convertView, ViewGroup parent);

    /**
     * The caches are cleared before notifying, so the list's next getCount and getView calls are
     * worked out from the new data and not from stale positions.
     */
    public void notifyDataSetChanged()
    {
        this.groupByPosition.clear();
        this.childByPosition.clear();
        this.childCounts.clear();
        this.flatCount = -1;
        this.groupCount = -1;
        super.notifyDataSetChanged();
    }

    public void notifyDataSetInvalidated()
    {
        this.groupByPosition.clear();
        this.childByPosition.clear();
        this.childCounts.clear();
        this.flatCount = -1;
        this.groupCount = -1;
        super.notifyDataSetInvalidated();
    }

    public final int getCount()
    {
        int count = 0;
        if (this.flatCount >= 0) {
            count = this.flatCount;
        } else {
            int gc = cachedGroupCount();
            for (int g = 0; g < gc; g++) {
                // Each group adds one header row plus its children, e.g. child counts 2 and 0 give
                // (2+1)+(0+1)=4 rows.
                count = count + cachedChildCount(g) + 1;
            }
            this.flatCount = count;
        }
        return count;
    }

    public final Object getItem(int position)
    {
        // Header rows have no data item, so null is returned for them.
        return isGroupPosition(position) ? null : getChild(getGroupPosition(position), getChildPosition(position));
    }

    public final long getItemId(int position)
    {
        return getChildId(getGroupPosition(position), getChildPosition(position));
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (isGroupPosition(position)) {
            return getGroupView(getGroupPosition(position), convertView, parent);
        }
        return getChildView(getGroupPosition(position), getChildPosition(position), convertView, parent);
    }

    public final int getItemViewType(int position)
    {
        if (isGroupPosition(position)) {
            // With the defaults, headers get type 1+0=1 and children type 0, inside the 2 types
            // reported by getViewTypeCount; any override must keep every type below that count.
            return getGroupTypeCount() + getPinnedState(getGroupPosition(position));
        }
        return getChildType(getGroupPosition(position), getChildPosition(position));
    }

    public final int getViewTypeCount()
    {
        return getGroupTypeCount() + getChildTypeCount();
    }

    @Override
    public final int getGroupPosition(int position)
    {
        // A position outside every group falls through to group 0 and is not cached.
        int g = 0;

        Integer groupCached = this.groupByPosition.get(position);
        if (groupCached == null) {
            int start = 0;
            int gc = cachedGroupCount();
            for (int i = 0; i < gc; i++)
            {
                // Group i covers flat positions [start, end); e.g. with child counts 2 and 3,
                // group 0 spans 0..2 and group 1 spans 3..6.
                int end = start + cachedChildCount(i) + 1;
                if ((position >= start) && (position < end))
                {
                    g = i;
                    this.groupByPosition.put(position, i);
                    break;
                }
                start = end;
            }
        }
        else
        {
            g = groupCached.intValue();
        }
        return g;
    }

    public int getChildPosition(int position)
    {
        int c = 0;

        Integer childCached = this.childByPosition.get(position);
        if (childCached == null) {
            int start = 0;
            int gc = cachedGroupCount();
            for (int i = 0; i < gc; i++)
            {
                int end = start + cachedChildCount(i) + 1;
                if ((position >= start) && (position < end))
                {
                    // Subtracting 1 skips the header row, so a header position gives -1 and the
                    // first child gives 0; in the example above, position 4 gives 4-3-1=0.
                    c = position - start - 1;
                    this.childByPosition.put(position, c);
                    break;
                }
                start = end;
            }
        }
        else
        {
            c = childCached.intValue();
        }
        return c;
    }

    @Override
    public final boolean isGroupPosition(int position)
    {
        boolean isGroupPosition = false;

        int start = 0;
        int gc = cachedGroupCount();
        for (int i = 0; i < gc; i++)
        {
            // Nothing is cached here, so each call walks the group starts in order, stopping early
            // once a start passes the position.
            if (position == start)
            {
                isGroupPosition = true;
                break;
            }
            if (position < start) {
                break;
            }
            start += cachedChildCount(i) + 1;
        }
        return isGroupPosition;
    }

    public int getChildType(int groupPosition, int childPosition)
    {
        return childType;
    }

    public int getGroupTypeCount()
    {
        return 1;
    }

    @Override
    public int getPinnedState(int groupPosition)
    {
        return pinnedState;
    }

    public int getChildTypeCount()
    {
        return 1;
    }

    /**
     * Calls the subclass's getChildCount at most once per group until the caches are cleared.
     */
    private int cachedChildCount(int forGroup)
    {
        Integer cached = this.childCounts.get(forGroup);
        if (cached != null) {
            return cached.intValue();
        }
        int count = getChildCount(forGroup);
        this.childCounts.put(forGroup, count);
        return count;
    }

    private int cachedGroupCount()
    {
        int count;
        if (this.groupCount >= 0) {
            count = this.groupCount;
        } else {
            this.groupCount = getGroupCount();
            count = this.groupCount;
        }
        return count;
    }
}
