/*
 * Feeds a list view with CityInfo rows, showing each city's name in one TextView per row. setData
 * swaps in another list, such as fresh search results, and redraws.
 */
package app.galtero.bmw.module.discover.citypick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.module.discover.citypick.model.CityInfo;

import java.util.List;

/**
 * City search results, one name a row.
 */
public class SearchAdapter extends BaseAdapter {
    private final Context context;
    /**
     * May be null. getCount then reports 0 rows, so getView is never asked for a row.
     */
    private List<CityInfo> cities;

    public SearchAdapter(Context context, List<CityInfo> cities) {
        this.context = context;
        this.cities = cities;
    }

    public void setData(List<CityInfo> data) {
        this.cities = data;
        // Without this notify the list would keep drawing the old rows and count.
        notifyDataSetChanged();
    }

    public CityInfo getCity(int position) {
        return cities.get(position);
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused; only a missing row is inflated, and its text is overwritten
        // below either way.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search_result_listview, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_item_result_listview_name)).setText(getCity(position).getName());
        return view;
    }
}
