package app.galtero.bmw.module.discover.citypick.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.module.discover.citypick.model.CityInfo;
import app.galtero.bmw.module.discover.citypick.util.SectionUtils;
import app.galtero.bmw.module.discover.citypick.view.WrapHeightGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All cities: a 定位 row (the located city), a 热门 row (a grid of hot cities), then the cities
 * by the first letter of their pinyin. Locate states: 111 locating, 666 failed, 888 located.
 */
public class CityAdapter extends BaseAdapter {
    /**
     * Fixed names for the hot-city grid. A tap hands the tapped name straight to the listener.
     */
    private static final String[] HOT_CITIES = {"北京", "上海", "广州", "深圳", "杭州", "南京", "天津", "武汉", "成都"};
    /**
     * Any state other than LOCATING and SUCCESS is shown as a failure.
     */
    private static final int LOCATING = 111;
    private static final int SUCCESS = 888;

    private final Context context;
    private final List<CityInfo> cities = new ArrayList<>();
    private final Map<String, Integer> letterIndexes = new HashMap<>();
    private OnCityClickListener onCityClickListener;
    private int locateState = LOCATING;
    private String locatedCity;

    /**
     * Builds a city list with two placeholder rows in front of the given cities. The first row
     * shows the located city, the second a grid of hot cities. The cities follow, and their
     * letters are indexed so a side index can jump to a section. updateLocateState switches the
     * first row between locating, located and failed and redraws it. Taps go to
     * OnCityClickListener, which must be set before the user can tap a row.
     */
    public CityAdapter(Context context, List<CityInfo> list) {
        this.context = context;
        // The placeholders fill rows 0 and 1, so real cities start at row 2 and getItemViewType
        // can tell the rows apart by position alone.
        cities.add(new CityInfo("定位", "0"));
        cities.add(new CityInfo("热门", "1"));
        cities.addAll(list);
        // Records only the first row of each run of equal letters, so the list should be sorted by
        // code. For letters A, A, B at rows 2, 3 and 4 the map gets A→2 and B→4. A letter that
        // appears again after a gap is overwritten with its later row.
        String previous = "";
        for (int i = 0; i < cities.size(); i++) {
            String letter = SectionUtils.getSectionLetter(cities.get(i).getCode());
            if (!letter.equals(previous)) {
                letterIndexes.put(letter, i);
                previous = letter;
            }
        }
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    /**
     * Redraws the list so row 0 picks up the new state and city.
     */
    public void updateLocateState(int state, String city) {
        this.locateState = state;
        this.locatedCity = city;
        notifyDataSetChanged();
    }

    /**
     * The row where the letter's group starts, or -1 when no city has that letter.
     */
    public int getLetterPosition(String letter) {
        Integer position = letterIndexes.get(letter);
        return position == null ? -1 : position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is type 0, row 1 is type 1 and every later row is type 2, which matches the count
        // of 3.
        return position < 2 ? position : 2;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public CityInfo getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (getItemViewType(position)) {
            case 0:
                // A recycled view always comes from the same type, so it already has the right
                // layout.
                if (view == null) {
                    view = inflater.inflate(R.layout.item_city_locate, parent, false);
                }
                TextView locatedView = (TextView) view.findViewById(R.id.tv_located_city);
                if (locateState == LOCATING) {
                    locatedView.setText("正在定位…");
                } else if (locateState == SUCCESS) {
                    locatedView.setText(locatedCity);
                } else {
                    locatedView.setText("定位失败，点击重试");
                }
                // Set on every bind. The listener reads locateState when tapped, so a tap follows
                // the latest state rather than the one at bind time.
                locatedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while locating. After a failure a tap asks for another
                        // locate.
                        if (locateState == LOCATING) {
                            return;
                        }
                        if (locateState == SUCCESS) {
                            onCityClickListener.onCityClick(locatedCity);
                        } else {
                            onCityClickListener.onLocateClick();
                        }
                    }
                });
                return view;
            case 1:
                // The grid is built only when the row is first inflated. A recycled row already
                // holds the same fixed adapter.
                if (view == null) {
                    view = inflater.inflate(R.layout.item_city_hot, parent, false);
                    WrapHeightGridView grid = (WrapHeightGridView) view.findViewById(R.id.gridview_hot_city);
                    grid.setAdapter(new ArrayAdapter<>(context, R.layout.item_city_hot_gridview, R.id.tv_hot_city_name, HOT_CITIES));
                    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                            onCityClickListener.onCityClick(HOT_CITIES[position]);
                        }
                    });
                }
                return view;
            default:
                if (view == null) {
                    view = inflater.inflate(R.layout.item_city_listview, parent, false);
                }
                // final so the click listener below can capture this row's name.
                final String name = cities.get(position).getName();
                String letter = SectionUtils.getSectionLetter(cities.get(position).getCode());
                TextView letterView = (TextView) view.findViewById(R.id.tv_item_city_letter);
                letterView.setText(letter);
                // The letter header shows only on a group's first row. position - 1 is at least 1
                // here because this branch handles rows 2 and up, so the first city is compared
                // with the hot-city placeholder.
                letterView.setVisibility(TextUtils.equals(letter,
                        SectionUtils.getSectionLetter(cities.get(position - 1).getCode())) ? View.GONE : View.VISIBLE);
                TextView nameView = (TextView) view.findViewById(R.id.tv_item_city_name);
                nameView.setText(name);
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCityClickListener.onCityClick(name);
                    }
                });
                return view;
        }
    }

    public interface OnCityClickListener {
        void onCityClick(String name);

        void onLocateClick();
    }
}
