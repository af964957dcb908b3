/*
 * Supplies rows for a list of brand names and styles each row as selected or not, based on a
 * parallel boolean array. getView reuses inflated rows through a holder stored in the view's tag,
 * and bind sets the text, background, divider visibility and text color for the position. The
 * constructor keeps the caller's array itself, so later changes to it show on the next redraw.
 */
package app.galtero.bmw.module.discover.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.galtero.bmw.R;

import java.util.List;

//品牌左列表
public class LeftBrandAdapter extends BaseAdapter {
    private List<String> brands;
    private Context context;
    /**
     * checked[i] picks the highlighted style for row i, so the array needs an entry for every
     * brand position.
     */
    boolean[] checked;

    public LeftBrandAdapter(Context context, List<String> brands, boolean[] checked) {
        this.brands = brands;
        this.context = context;
        this.checked = checked;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int i) {
        return brands.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id is only stable while the list order stays the
        // same.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LeftItemHolder holder;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder from the tag, so bind must reset every visual property.
        if (view == null) {
            holder = new LeftItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_brand_left_list, null);
            holder.layer = (RelativeLayout) view.findViewById(R.id.left_item_layer);
            holder.label = (TextView) view.findViewById(R.id.left_list_item);
            holder.divider = view.findViewById(R.id.view_line);
            view.setTag(holder);
        } else {
            holder = (LeftItemHolder) view.getTag();
        }
        holder.bind(i);
        return view;
    }

    private class LeftItemHolder {
        private RelativeLayout layer;
        private TextView label;
        private View divider;

        public void bind(int position) {
            label.setText(brands.get(position));
            // Both branches set all three properties, because a recycled row may still carry the
            // other state's styling.
            if (checked[position]) {
                layer.setBackgroundColor(Color.WHITE);
                divider.setVisibility(View.VISIBLE);
                label.setTextColor(context.getResources().getColor(R.color.primary_text));
            } else {
                layer.setBackgroundResource(R.color.background_color);
                divider.setVisibility(View.INVISIBLE);
                label.setTextColor(context.getResources().getColor(R.color.secondary_text));
            }
        }
    }

}
