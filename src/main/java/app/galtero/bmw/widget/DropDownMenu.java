/*
 * Builds its own layout: a fixed-height horizontal tab bar over a frame that stacks the content, a
 * grey mask and a frame of pop-up views in that order. setMenu has to run once before any tab is
 * tapped, because it creates the mask and the pop-ups, and tabs and pop-ups are matched by index,
 * so the i-th text needs an i-th pop-up view. currentTabPosition ties the open tab, its pop-up and
 * the mask together: switchMenu sets it, closeMenu resets it to -1, and setTabText and isShowing
 * read it.
 */
package app.galtero.bmw.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.galtero.bmw.R;

import java.util.List;

/**
 * A row of tabs over a content view. A tab opens its own pop-up view over the content, with the
 * rest of the content dimmed; tapping the dimmed part, the same tab again or closeMenu closes it.
 */
public class DropDownMenu extends LinearLayout {

    private LinearLayout tabMenuView;
    private FrameLayout containerView;
    private FrameLayout popupMenuViews;
    private View maskView;
    /**
     * The tab whose pop-up is open, -1 when none is.
     */
    private int currentTabPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(0xFFFFFFFF);
        // The tab bar height comes from a dimension resource; the frame below takes the rest.
        addView(tabMenuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.drop_down_tab_height)));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // Tabs are added in list order, so tab i's index in tabMenuView matches pop-up i.
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts.get(i));
        }
        // Index 0 puts the content at the bottom of the stack, under the mask and the pop-ups.
        containerView.addView(contentView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        maskView = new View(getContext());
        // A translucent grey over the content; because it has a click listener it takes taps on
        // the dimmed area, and each tap closes the menu instead of reaching the content.
        maskView.setBackgroundColor(0x88888888);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // Index 1 places the mask above the content and below the pop-ups.
        containerView.addView(maskView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        // WRAP_CONTENT height lets a pop-up cover only the top of the content, with the mask
        // visible below it.
        containerView.addView(popupMenuViews, 2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        for (View popupView : popupViews) {
            // Every pop-up starts hidden and switchMenu shows one at a time; the white background
            // keeps the grey mask from showing through.
            popupView.setVisibility(GONE);
            popupView.setBackgroundColor(0xFFFFFFFF);
            popupMenuViews.addView(popupView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void addTab(String text) {
        final TextView tab = new TextView(getContext());
        // Width 0 with weight 1 shares the bar equally, so three tabs each take a third.
        tab.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setText(text);
        tab.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
        setArrow(tab, false);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(tab);
            }
        });
        tabMenuView.addView(tab);
    }

    private void setArrow(TextView tab, boolean open) {
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, open ? R.drawable.ic_keyboard_arrow_up_black_24dp
                : R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
    }

    /**
     * Walks every tab in one pass: the tapped one opens and the others close, while tapping the
     * open tab closes the menu instead. Each tab needs a pop-up view at the same index, since
     * getChildAt(i) is used without a check.
     */
    private void switchMenu(View target) {
        for (int i = 0; i < tabMenuView.getChildCount(); i++) {
            TextView tab = (TextView) tabMenuView.getChildAt(i);
            if (tab == target) {
                // Returns at once, since closeMenu already resets the open tab, its pop-up and the
                // mask.
                if (currentTabPosition == i) {
                    closeMenu();
                    return;
                }
                popupMenuViews.setVisibility(VISIBLE);
                maskView.setVisibility(VISIBLE);
                popupMenuViews.getChildAt(i).setVisibility(VISIBLE);
                tab.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                setArrow(tab, true);
                currentTabPosition = i;
            } else {
                // Closes whichever tab was open before, so switching from tab 0 to tab 2 hides
                // pop-up 0 and shows pop-up 2 in the same pass.
                popupMenuViews.getChildAt(i).setVisibility(GONE);
                tab.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
                setArrow(tab, false);
            }
        }
    }

    /**
     * Sets the text of the tab whose pop-up is open.
     */
    public void setTabText(String text) {
        // With no open pop-up nothing changes, so the text has to be set before closeMenu runs.
        if (currentTabPosition != -1) {
            ((TextView) tabMenuView.getChildAt(currentTabPosition)).setText(text);
        }
    }

    public boolean isShowing() {
        return currentTabPosition != -1;
    }

    public void closeMenu() {
        // Does nothing when no pop-up is open, so repeated calls are harmless.
        if (currentTabPosition != -1) {
            TextView tab = (TextView) tabMenuView.getChildAt(currentTabPosition);
            tab.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
            setArrow(tab, false);
            popupMenuViews.getChildAt(currentTabPosition).setVisibility(GONE);
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            currentTabPosition = -1;
        }
    }
}
