/*
 * A vertical LinearLayout holding an icon over a title; setSelected is overridden so that every
 * change of the selected state also recolours both children.
 */
package app.galtero.bmw.widget.bottombar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.galtero.bmw.R;

/**
 * One bottom bar tab: icon above title, tinted with the primary colour while selected.
 */
public class BottomBarTab extends LinearLayout {

    private final ImageView icon;
    private final TextView title;

    public BottomBarTab(Context context, int iconResId, String titleText) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        icon.setImageResource(iconResId);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        title = new TextView(context);
        title.setText(titleText);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Applies the unselected grey at creation; it runs last because the override touches icon
        // and title, which must exist first.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // One colour serves both children: primary when selected, gray otherwise.
        int color = ContextCompat.getColor(getContext(), selected ? R.color.primary : R.color.gray);
        // The colour filter tints the whole icon in that colour, replacing the image's own
        // colours.
        icon.setColorFilter(color);
        title.setTextColor(color);
    }
}
