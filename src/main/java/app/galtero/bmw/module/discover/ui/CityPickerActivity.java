/*
 * Lets the user pick a city from a database-backed list, from keyword search results or from the
 * current location fix, and hands the choice back to the caller. initViews sets up the toolbar,
 * then the adapters, then the list and search views, and only then starts location, because the
 * location callback writes into cityAdapter. The side letter bar, the search box and the location
 * listener each feed CityAdapter or SearchAdapter. A city click in either list ends in selectCity,
 * which saves the name under the "city" preference and finishes with RESULT_OK.
 */
package app.galtero.bmw.module.discover.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.module.discover.citypick.adapter.CityAdapter;
import app.galtero.bmw.module.discover.citypick.adapter.SearchAdapter;
import app.galtero.bmw.module.discover.citypick.db.CityDatabaseHelper;
import app.galtero.bmw.module.discover.citypick.model.CityInfo;
import app.galtero.bmw.module.discover.citypick.util.CityNameUtils;
import app.galtero.bmw.module.discover.citypick.view.SideLetterBar;
import app.galtero.bmw.util.PrefsUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.List;

/**
 * 城市列表页面
 */
@ActivityConfig(layoutId = R.layout.activity_city_list, menuId = R.menu.menu_photo,
        swipeBack = true, titleId = R.string.select_city)
public class CityPickerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references looked up in initSearchViews; clearSearchButton, emptyView and
     * searchResultList are shown and hidden together by the text watcher and the clear button.
     */
    private ListView allCityList;
    private ListView searchResultList;
    private SideLetterBar sideLetterBar;
    private EditText searchEditText;
    private ImageView clearSearchButton;
    private ViewGroup emptyView;

    /**
     * cities is read once from cityDatabase, which stays in use for the page's lifetime because
     * every search keystroke queries it again.
     */
    private CityAdapter cityAdapter;
    private SearchAdapter searchAdapter;
    private List<CityInfo> cities;
    private CityDatabaseHelper cityDatabase;


    /**
     * Created in initLocation and set to null in releaseLocation; the option built by the field
     * initializer is replaced by createLocationOption before first use.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * Overwritten by the location listener on each fix.
     */
    private String latitude;
    private String longitude;
    private String cityName;
    private Toolbar toolbar;
    private TextView toolbarTitle;//标题文字


    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false); //去掉app默认加的title
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.select_city);

        // Order matters: initCityPicker creates cityAdapter and searchAdapter, which
        // initSearchViews attaches to the lists and the location listener later updates.
        initCityPicker();
        initSearchViews();

        initLocation();
    }

    /**
     * The listener is registered before startLocating, so the first fix reaches cityAdapter; the
     * client is built on the application context.
     */
    private void initLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        locationOption = createLocationOption();
        locationClient.setLocationOption(locationOption);
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
        startLocating();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption createLocationOption() {
        // Requests continuous updates: high accuracy, network before GPS, a 30 s HTTP timeout, a
        // new fix every 2 s, and address lookup on so getCity and getDistrict are filled.
        // setLocationProtocol is static, so it applies to every client, not only this option.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置高精度定位模式
        option.setGpsFirst(false);
        option.setHttpTimeOut(30000L);
        option.setInterval(2000L);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        return option;
    }

    /**
     * Shared by the first start and the relocate click; it re-applies the stored option before
     * starting, so a restart uses the same settings.
     */
    private void startLocating() {
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * Runs for each fix, about every 2 s with the options above. The codes 888 and 666 are passed
     * through to CityAdapter, which alone interprets them.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {

            if (location != null) {
                cityName = location.getCity();
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                String district = location.getDistrict();
                // The city name is trimmed with the district as context before display.
                String trimmedCityName = CityNameUtils.trimCityName(cityName, district);
                cityAdapter.updateLocateState(888, trimmedCityName);
            } else {
                cityAdapter.updateLocateState(666, null);
            }
        }
    };


    /**
     * 初始化城市列表
     */
    private void initCityPicker() {
        // init() has to run before getAllCities reads from the database.
        cityDatabase = new CityDatabaseHelper(this);
        cityDatabase.init();
        cities = cityDatabase.getAllCities();

        cityAdapter = new CityAdapter(this, cities);
        cityAdapter.setOnCityClickListener(new CityAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(String name) {
                selectCity(name);
            }

            @Override
            public void onLocateClick() {
                Log.e("onLocateClick", "重新定位...");
                // Puts the adapter in state 111 and restarts location; the next fix replaces that
                // state through locationListener.
                cityAdapter.updateLocateState(111, null);
                startLocating();
            }
        });
        // Starts with no data; each non-empty search with matches calls setData.
        searchAdapter = new SearchAdapter(this, null);
    }

    private void initSearchViews() {
        allCityList = (ListView) findViewById(R.id.listview_all_city);
        allCityList.setAdapter(cityAdapter);
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        sideLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        sideLetterBar.setOverlay(overlay);
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Jumps the full list to the first row of the touched letter, at the position
                // CityAdapter computes.
                allCityList.setSelection(cityAdapter.getLetterPosition(letter));
            }
        });

        searchEditText = (EditText) findViewById(R.id.et_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty keyword hides the result list, empty view and clear button so the full
                // list is back in view. Otherwise the database is queried on every change. With no
                // match only the empty view changes and the adapter keeps its previous rows;
                // typing "a" then "ab" with no match for "ab" leaves the rows for "a" in
                // searchAdapter.
                String keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    clearSearchButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.GONE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.VISIBLE);
                    List<CityInfo> result = cityDatabase.searchCity(keyword);
                    if (result == null || result.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        searchAdapter.setData(result);
                    }
                }
            }
        });
        // These views are looked up after the watcher is added; the watcher only uses them on a
        // later text change, by which time they are set.
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        searchResultList = (ListView) findViewById(R.id.listview_search_result);
        searchResultList.setAdapter(searchAdapter);
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the rows last passed to searchAdapter.setData.
                selectCity(searchAdapter.getCity(position).getName());
            }
        });
        clearSearchButton = (ImageView) findViewById(R.id.iv_search_clear);
        clearSearchButton.setOnClickListener(this);
    }


    /**
     * 城市选择
     *
     * @param city 城市名称
     */
    private void selectCity(String city) {
        // The name is both saved in preferences and returned as the "city" extra, so the caller
        // gets it now and later reads of the preference get it too.
        PrefsUtils.putString("city", city);
        Intent intent = new Intent();
        intent.putExtra("city", city);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear:
                // setText("") also triggers afterTextChanged with an empty keyword, which hides
                // the same three views the next lines hide.
                searchEditText.setText("");
                clearSearchButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                searchResultList.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 销毁定位
     */
    private void releaseLocation() {
        // The null check makes a second call do nothing; the option is cleared with the client.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }


    @Override
    protected void onDestroy() {
        // If the page closes with no city saved so far, a fixed default value is stored so later
        // reads of the "city" preference find one.
        if (TextUtils.isEmpty(PrefsUtils.getString("city"))) {
            PrefsUtils.putString("city", "全国");
        }
        super.onDestroy();
        releaseLocation();
    }

}
