/*
 * Keeps its tabs in a list in the order they are added, and each tab's click listener captures its
 * own position when addItem adds it. currentPosition is the only selection state: a click compares
 * against it, moves the selected flag from the old tab to the new one and then notifies the
 * listener. Clicks look tabs up in the list by position, so tabs have to come through addItem.
 */
package app.galtero.bmw.widget.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs; the first added tab starts selected. A tap on another tab reports
 * onTabSelected(position, prePosition) and onTabUnselected(prePosition); a tap on the selected tab reports onTabReselected.
 */
public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentPosition = 0;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        // The position is the list size before adding, so the first tab is 0, the second 1.
        final int position = tabs.size();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == currentPosition) {
                    if (listener != null) listener.onTabReselected(position);
                    return;
                }
                int prePosition = currentPosition;
                // Updated before the listener runs, so the listener sees the new selection in
                // place.
                currentPosition = position;
                tabs.get(prePosition).setSelected(false);
                tab.setSelected(true);
                if (listener != null) {
                    // onTabSelected fires before onTabUnselected for the previous tab.
                    listener.onTabSelected(position, prePosition);
                    listener.onTabUnselected(prePosition);
                }
            }
        });
        tab.setSelected(position == currentPosition);
        tabs.add(tab);
        // Width 0 with weight 1 gives every tab an equal share of the bar.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Returns this so addItem calls can be chained.
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
