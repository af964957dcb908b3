/*
 * Shows a list of strings as centered text rows for a drop-down, marking one row as selected by
 * its text and background colors. setSelectedPosition moves the mark and redraws.
 */
package app.galtero.bmw.module.photo.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.galtero.bmw.R;

import java.util.List;

/**
 * One text row per option of a drop-down list; the selected row is highlighted.
 */
public class ListDropDownAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    /**
     * Starts at 0, so the first option is highlighted until a selection is set. A value outside
     * the list highlights no row.
     */
    private int selectedPosition = 0;

    public ListDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are plain TextViews, so a recycled view is cast directly. A new one gets its fixed
        // height and centering once, while text and both colors are set on every call, so a reused
        // row never keeps its old highlight.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.drop_down_tab_height)));
            textView.setGravity(Gravity.CENTER);
        }
        textView.setText(list.get(position));
        boolean selected = position == selectedPosition;
        textView.setTextColor(ContextCompat.getColor(context, selected ? R.color.primary : R.color.primary_text));
        textView.setBackgroundColor(selected ? ContextCompat.getColor(context, R.color.background_color)
                : Color.WHITE);
        return textView;
    }
}
