/*
 * Shows a paged list of stores near the user for a chosen city, with pull-to-refresh, load-more
 * and a city picker. initViews takes the city from preferences, or opens CityPickerActivity when
 * none is saved. It starts AMap location updates that save latitude and longitude to preferences,
 * and builds a NearbyStorePresenter from the city and the saved coordinates. The presenter answers
 * through showStores, which builds the adapter for the first page after a start, refresh or city
 * change and appends later pages. loadedCount, totalCount and the footer state decide whether
 * scrolling asks for more; choosing a city builds a new presenter, and onDestroy stops location.
 */
package app.galtero.bmw.module.discover.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.base.BaseListAdapter;
import app.galtero.bmw.base.BaseViewHolder;
import app.galtero.bmw.bean.NearbyStoreBean.NearbyStoreEntity;
import app.galtero.bmw.bean.NearbyStoreBean.NearbyStoreEntity.NearbyStoreItem;
import app.galtero.bmw.module.discover.presenter.NearbyStorePresenter;
import app.galtero.bmw.module.discover.presenter.contract.NearbyStoreContract;
import app.galtero.bmw.module.news.ui.NewsBrowserActivity;
import app.galtero.bmw.util.ClickUtils;
import app.galtero.bmw.util.PrefsUtils;
import app.galtero.bmw.widget.DividerDecoration;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.github.jdsjlzx.util.LuRecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.socks.library.KLog;

import java.util.List;

@ActivityConfig(layoutId=R.layout.activity_disover_nearby_store,menuId=R.menu.menu_store_city,hasToolbar=true)
public class NearbyStoreActivity extends BaseActivity<NearbyStoreContract.NearbyStoreListener> implements SwipeRefreshLayout.OnRefreshListener,NearbyStoreContract.NearbyStoreView {

   private Toolbar toolbar;
   private TextView toolbarTitle;
  
   private LuRecyclerView recyclerView;
   private SwipeRefreshLayout refreshLayout;
   /**
    * Null until the first response and again after each refresh or city change; showStores uses
    * null to decide between building a new list and appending to the current one.
    */
   private StoreAdapter adapter;
   /**
    * totalCount and pageSize are static, shared by all instances, and overwritten by every
    * response, so 1000 and 20 only apply before the first one. loadedCount belongs to this
    * screen's list: it starts at 0 and is reset to 0 on refresh and on city change.
    */
   private static int totalCount = 1000;
   private static int pageSize = 20;
   private int loadedCount = 0;

      /**
       * Wraps adapter for the LuRecyclerView and is replaced together with it in setupAdapter.
       * Item clicks and change notices go through it.
       */
      private LuRecyclerViewAdapter wrapperAdapter;


   private AMapLocationClient locationClient;
  /**
   * Set by refresh and by a city change; showStores clears it once the next page has been applied.
   */
  private boolean refreshing = false;
  /**
   * The code the city picker is started with; onActivityResult looks for it.
   */
  private final int requestCode = 1000;
  /**
   * Empty means no city has been chosen yet; the menu item then reads "全国".
   */
  private String city = "";
  /**
   * Coordinates kept as strings, taken from the location listener or from preferences and passed
   * unchanged to each new presenter.
   */
  private String latitude = "";
  private String longitude = "";
  
     @Override
   protected void initViews() {
      toolbar = (Toolbar) findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);

      getSupportActionBar().setDisplayShowTitleEnabled(false);
      toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
      toolbarTitle.setText(getIntent().getStringExtra("title"));

       // With no saved city the picker opens at once, yet the presenter below is still created
       // with the empty city. A city picked later replaces that presenter in onActivityResult.
       city = PrefsUtils.getString("city");
       if(TextUtils.isEmpty(city)) {
          Intent intent = new Intent(NearbyStoreActivity.this, CityPickerActivity.class);
          startActivityForResult(intent, requestCode);
       }
      toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
         @Override
         public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
              case R.id.menu_store_city:
                 Intent intent = new Intent(NearbyStoreActivity.this,CityPickerActivity.class);
                 // Reopens the picker with the same request code, so its result takes the same
                 // path in onActivityResult.
                 startActivityForResult(intent, requestCode);  
                 break;
            }
            return true;
         }
      });
      
      recyclerView = (LuRecyclerView) findViewById(R.id.list);
      refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
       if (refreshLayout != null) {
          refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                   android.R.color.holo_green_light);
          refreshLayout.setOnRefreshListener(this);
       }
       
       initLocation();
       latitude = PrefsUtils.getString("latitude");
       longitude =  PrefsUtils.getString("longitude");
       KLog.d("latitude",latitude + "____" +longitude);
       // The presenter receives the coordinate strings as they are saved in preferences at this
       // point. Later updates from the listener reach only presenters created afterwards, such as
       // on a city change.
       presenter = new NearbyStorePresenter(this,city,latitude,longitude);
   }
   
  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // The parameter hides the field, so this.requestCode is the picker's code. A cancelled picker,
    // or any other result, leaves the list and the presenter as they were.
    if (requestCode == this.requestCode && resultCode == RESULT_OK) {
      city = data.getExtras().getString("city");
        // An empty returned city falls back to the saved one, which may also be empty.
        if(TextUtils.isEmpty(city)) {
            city = PrefsUtils.getString("city");
        }
      // Causes onPrepareOptionsMenu to run again, so the menu item shows the new city.
      invalidateOptionsMenu();
      // Same reset as onRefresh: the next response rebuilds the list through setupAdapter, and the
      // new presenter carries the current city and coordinates.
      loadedCount = 0;
      adapter = null ;
      refreshing = true;
      refreshLayout.setRefreshing(true);

      KLog.d("latitude","resume:" +latitude + "____" +longitude);
      presenter = new NearbyStorePresenter(this,city,latitude,longitude);
    }
  }

  private void initLocation() {
    locationClient = new AMapLocationClient(getApplicationContext());
    locationOption = createLocationOption();
    locationClient.setLocationOption(locationOption);
    locationClient.setLocationListener(locationListener);
    startLocation();
  }
  
  /**
   * Runs on every location fix. A non-null fix updates the fields and saves them; a null one
   * reloads the last saved values.
   */
  AMapLocationListener locationListener = new AMapLocationListener() {
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
      if (amapLocation != null) {
         latitude = String.valueOf(amapLocation.getLatitude());
         longitude = String.valueOf(amapLocation.getLongitude());
        PrefsUtils.putString("latitude",latitude);
        PrefsUtils.putString("longitude",longitude);
      } else {
        latitude = PrefsUtils.getString("latitude");
        longitude =  PrefsUtils.getString("longitude");
      }
    }
  };

  /**
   * Default option object, replaced in initLocation by createLocationOption and set to null in
   * stopLocation.
   */
  private AMapLocationClientOption locationOption = new AMapLocationClientOption();
  /**
   * 创建定位参数
   */
  private AMapLocationClientOption createLocationOption() {
    // Sets high-accuracy mode without GPS priority, a 30 s network timeout, and continuous updates
    // every 2 s with an address. setLocationProtocol is a static setter, so the HTTP choice is not
    // tied to this option object.
    AMapLocationClientOption mOption = new AMapLocationClientOption();
    //设置定位模式
    mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    mOption.setGpsFirst(false);
    mOption.setHttpTimeOut(30000L);
    mOption.setInterval(2000L);
    mOption.setNeedAddress(true);
    mOption.setOnceLocation(false);
    mOption.setOnceLocationLatest(false);
    AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
    return mOption;
  }

  /**
   * 启动定位
   */
  private void startLocation() {
    // Sets the option again before starting. Because once-location is off, the client keeps
    // reporting until stopLocation destroys it.
    locationClient.setLocationOption(locationOption);
    locationClient.startLocation();
  }
   
   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      if (TextUtils.isEmpty(city)) {
         menu.findItem(R.id.menu_store_city).setTitle("全国");
       } else {
         menu.findItem(R.id.menu_store_city).setTitle(city);
      }
      return super.onPrepareOptionsMenu(menu);
   }

   @Override
   public void showLoading() {
      refreshLayout.setRefreshing(true);
   }

   @Override
   public void hideLoading() {
      refreshLayout.setRefreshing(false);
   }
   @Override
   public void onRefresh() {
      // Drops the adapter so that the reloaded first page goes through setupAdapter and replaces
      // the list instead of being appended to it.
      loadedCount = 0;
      adapter = null ;
      refreshing = true;
      refreshLayout.setRefreshing(true);
      
      presenter.reload();
   }

   @Override
   public void showStores(NearbyStoreEntity storeList, String error, final int type) {
      // On error the list is left as it is, and the footer returns to Normal, which lets
      // onLoadMore try again.
      if (!TextUtils.isEmpty(error)) {
         showMessage(error);
         LuRecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
      } else {

        // Each successful page updates the static totals. With totalsize 45 and pagesize 20, pages
        // of 20, 20 and 5 take loadedCount to 20, 40 and 45, and the scroll after that shows the
        // end footer.
        totalCount = storeList.totalsize;
        pageSize = storeList.pagesize;

        // A null adapter marks the first page since start, refresh or city change.
        if (adapter == null) {
          setupAdapter(storeList.items);
          refreshing = false;
        } else {
          // When refreshing while an adapter is still present, the old rows and the count are
          // cleared so that the page replaces the list rather than extending it.
          if (refreshing) {
             adapter.clearData();
             loadedCount = 0;
          }
          appendStores(storeList.items);
          if( refreshing ) {
            refreshing = false;
            refreshLayout.setRefreshing(false);
          }
          // The Normal footer re-enables onLoadMore. The wrapper is notified because the rows
          // changed inside the adapter it wraps.
          LuRecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
          wrapperAdapter.notifyDataSetChanged();
        }
      }
   }
   
   private void appendStores(List<NearbyStoreItem> data) {
      adapter.addData(data);
      // Every page shown counts toward loadedCount, which onLoadMore compares with totalCount.
      loadedCount += data.size();
   }
   
   private void setupAdapter(List<NearbyStoreItem> data) {
      adapter = new StoreAdapter(this);

      // An empty first page shows a single empty-state row instead of stores, and loadedCount
      // stays 0.
      if (data.size() == 0) {
         adapter.setEmptyState(true, "这里空空如也~");
      } else {
         appendStores(data);
      }
      
      wrapperAdapter = new LuRecyclerViewAdapter(adapter);
      recyclerView.setAdapter(wrapperAdapter);

      LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

      // The layout manager and divider are added once, while the adapter and its listeners are
      // replaced on every call.
      if (recyclerView.getLayoutManager() == null) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(this, R.drawable.divider), true,false));
      }
      
      wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Ignores quick repeated taps and taps while there is no data. Stores without a name
            // open nothing.
            if (ClickUtils.isFastDoubleClick() || adapter == null || adapter.getData().size() <= 0)
                return;
            NearbyStoreItem store = adapter.getData().get(position);
            if (!TextUtils.isEmpty(store.name)) {
                Intent intent = new Intent(NearbyStoreActivity.this, NewsBrowserActivity.class);
                intent.putExtra("url", store.url);
                intent.putExtra("title", store.name);
                startActivity(intent);
            }
        }
  
        @Override
        public void onItemLongClick(View view, int position) {
  
        }
      });
  
  
      recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
          // The footer state keeps requests from overlapping: it stays Loading from here until
          // showStores sets it back to Normal.
          LoadingFooter.State state = LuRecyclerViewStateUtils.getFooterViewState(recyclerView);
          if (state == LoadingFooter.State.Loading) {
            return;
          }
          if(loadedCount < totalCount) {
    
            // loading more
            LuRecyclerViewStateUtils.setFooterViewState(NearbyStoreActivity.this,recyclerView, pageSize, LoadingFooter.State.Loading, null);
            presenter.loadMore();
            
          } else {   //全部加载结束
            LuRecyclerViewStateUtils.setFooterViewState(NearbyStoreActivity.this, recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
          }
        }
      });
   }

    /**
     * With the empty flag set, the adapter reports one row of view type 1 for the empty message.
     * Otherwise it reports one type-0 store row per data entry, or none when data is null.
     */
    private class StoreAdapter extends BaseListAdapter<NearbyStoreItem> {

      private LayoutInflater inflater;
      private boolean empty;
      private String emptyText;

      public StoreAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
          return new BaseViewHolder(context, inflater.inflate(R.layout.item_empty_view, parent, false));
        } else {
          return new StoreViewHolder(inflater.inflate(R.layout.item_nearby_store, parent, false));
        }
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (h instanceof StoreViewHolder) {
          final StoreViewHolder holder = (StoreViewHolder) h;
          NearbyStoreItem item = data.get(position);
       
          // Loads the logo as a bitmap with all disk caching, showing ic_loading while it loads
          // and ic_fail if it fails.
          Glide.with(NearbyStoreActivity.this).load(item.logo)
                  .asBitmap()
                  .animate(R.anim.image_load)
                  .diskCacheStrategy(DiskCacheStrategy.ALL)
                  .placeholder(R.drawable.ic_loading)
                  .error(R.drawable.ic_fail)
                  .into(holder.logoView);
          
          holder.nameView.setText(item.name);
          holder.typeView.setText(item.tags);
          holder.addressView.setText(item.address);
          holder.distanceView.setText(item.distance);
        } else if (h instanceof BaseViewHolder) {
          ((BaseViewHolder) h).setText(R.id.tv_error, emptyText);
        }
      }


      public void setEmptyState(boolean empty, @NonNull String emptyText) {
        this.empty = empty;
        this.emptyText = emptyText;
      }

      @Override
      public int getItemViewType(int position) {
        return empty ? 1 : 0;
      }

      @Override
      public int getItemCount() {
        return empty ? 1 : (data != null ? data.size() : 0);
      }
   }


   
   public class StoreViewHolder extends RecyclerView.ViewHolder {

      public final TextView nameView;
      public final TextView typeView;
      public final TextView addressView;
      public final TextView distanceView;
      public final ImageView logoView;

      public StoreViewHolder(View view) {
         super(view);
         nameView = (TextView) view.findViewById(R.id.tv_store_name);
         typeView = (TextView) view.findViewById(R.id.tv_store_type);
         addressView = (TextView) view.findViewById(R.id.tv_store_address);
         distanceView = (TextView) view.findViewById(R.id.tv_store_distance);
        logoView = (ImageView) view.findViewById(R.id.iv_store);
      }
   }

   
  /**
   * Destroys the client and clears the reference, so a second call does nothing.
   */
  private void stopLocation() {
    // 停止定位
    if (locationClient != null) {
      locationClient.onDestroy();
      locationClient = null ;
      locationOption = null ;
    }
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    stopLocation();
  }
  
   
}
