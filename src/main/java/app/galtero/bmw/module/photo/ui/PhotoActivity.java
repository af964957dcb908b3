/*
 * Shows a two-column grid of photo news items that can be filtered by three drop-down menus:
 * model, category and sort order. Each filter choice resets the paging state and builds a new
 * PhotoListPresenter for the intent's url with the filter segments appended. The presenter reports
 * each page through showPhotos. When photoAdapter is null, showPhotos builds a fresh adapter
 * through setItems; otherwise it appends the page. loadedCount, totalSize and pageSize are shared
 * between showPhotos and the load-more listener, and they decide whether another page is
 * requested.
 */
package app.galtero.bmw.module.photo.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.base.BaseListAdapter;
import app.galtero.bmw.base.BaseViewHolder;
import app.galtero.bmw.base.SpacingItemDecoration;
import app.galtero.bmw.bean.NewsCommonList;
import app.galtero.bmw.module.news.ui.NewsBrowserActivity;
import app.galtero.bmw.module.photo.presenter.PhotoListPresenter;
import app.galtero.bmw.module.photo.presenter.PhotoPresenter;
import app.galtero.bmw.module.photo.ui.adapter.ListDropDownAdapter;
import app.galtero.bmw.module.photo.view.PhotoView;
import app.galtero.bmw.util.ClickUtils;
import app.galtero.bmw.util.PrefsUtils;
import app.galtero.bmw.util.RxBus;
import app.galtero.bmw.widget.DropDownMenu;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.github.jdsjlzx.util.LuRecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ActivityConfig(
        layoutId = R.layout.activity_photo,
        menuId = R.menu.menu_photo,
        hasToolbar = true
)
public class PhotoActivity extends BaseActivity<PhotoPresenter> implements SwipeRefreshLayout.OnRefreshListener, PhotoView {
    private LuRecyclerView listView;
    private PhotoAdapter photoAdapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView toolbarTitle;
    private Toolbar toolbar;
    private LuRecyclerViewAdapter recyclerAdapter;
    /**
     * Base query taken from the intent. Each filter segment is joined to it with "&".
     */
    private String url;
    /**
     * Initial tab labels, in the same order as tabViews. Index 0 is replaced by the saved model
     * name in initViews when that name matches an entry in modelNames.
     */
    private String[] tabTitles = {"全部车型", "全部类别", "默认排序"};
    /**
     * Indexes line up with the drop-down list positions. Position 0 means no model filter.
     */
    private String[] modelNames = {"全部车型", "宝马 1系", "宝马 2系", "宝马 3系", "宝马 4系", "宝马 5系", "宝马 6系",
            "宝马 7系", "宝马 X1", "宝马 X3", "宝马 X4", "宝马 X5", "宝马 X6", "宝马 Z4", "宝马 M2", "宝马 M3",
            "宝马 M4", "宝马 M5", "宝马 M6", "宝马 X5 M", "宝马 X6 M", "宝马 i3", "宝马 i8", "其他"};
    private String[] tagNames = {"全部类别", "动力", "操控", "外观", "内饰", "电子", "文化"};
    private String[] orderNames = {"默认排序", "人气优先", "最新发布"};
    /**
     * Filled in the order model, tag, order, which must match tabTitles because setMenu pairs them
     * by index.
     */
    private List<View> tabViews = new ArrayList<>();
    private ListDropDownAdapter modelAdapter;
    private ListDropDownAdapter tagAdapter;
    private ListDropDownAdapter orderAdapter;
    /**
     * Each PhotoActivity instance keeps its own. showPhotos overwrites the first two with the
     * server's values, and each refresh or filter change resets loadedCount to 0.
     */
    private int totalSize = 1000;
    private int pageSize = 20;
    /**
     * Number of items currently shown. onLoadMore compares it with totalSize: with totalSize 45
     * and pages of 20, loads end at 20, 40 and 45, and the next scroll shows the end footer.
     */
    private int loadedCount = 0;
    /**
     * Each filter holds a single "key=value" query segment and stays empty until it is chosen or
     * preset.
     */
    private String modelFilter = "";
    private String tagFilter = "";
    private String orderFilter = "";
    /**
     * Set by refresh and by filter changes. Only the append path in showPhotos clears it and stops
     * the spinner.
     */
    private boolean pendingRefresh = false;
    /**
     * Assigned by the generated PhotoActivity_ViewBinding, so these fields must not be private.
     */
    @BindView(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.empty_view)
    LinearLayout empty_view;

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Hides the default title, because the custom toolbar_title view shows the intent's
        // "title" extra instead.
        actionBar.setDisplayShowTitleEnabled(false);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getIntent().getStringExtra("title"));
        url = getIntent().getStringExtra("url");
        // If the intent carries a newer badge timestamp than the stored one, stores the current
        // time and posts "gzChange" on RxBus. A missing extra reads as 0.
        if (getIntent().getLongExtra("badge_gaizhuang", 0) > PrefsUtils.getLong("badge_gaizhuang")) {
            PrefsUtils.putLong("badge_gaizhuang", System.currentTimeMillis());
            RxBus.getInstance().post("gzChange", true);
        }

        // Each drop-down is a plain ListView with no dividers, backed by its own
        // ListDropDownAdapter that marks the selected row.
        ListView modelView = new ListView(this);
        modelAdapter = new ListDropDownAdapter(this, Arrays.asList(modelNames));
        modelView.setDividerHeight(0);
        modelView.setAdapter(modelAdapter);
        ListView tagView = new ListView(this);
        tagView.setDividerHeight(0);
        tagAdapter = new ListDropDownAdapter(this, Arrays.asList(tagNames));
        tagView.setAdapter(tagAdapter);
        ListView orderView = new ListView(this);
        orderView.setDividerHeight(0);
        orderAdapter = new ListDropDownAdapter(this, Arrays.asList(orderNames));
        orderView.setAdapter(orderAdapter);

        tabViews.add(modelView);
        tabViews.add(tagView);
        tabViews.add(orderView);

        // add item click event
        modelView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                modelAdapter.setSelectedPosition(position);
                // Uses modelNames here rather than tabTitles, because tabTitles[0] may already
                // hold the saved model name.
                mDropDownMenu.setTabText(modelNames[position]);
                mDropDownMenu.closeMenu();
                if (position == 0) {
                    // Position 0 keeps the key with an empty value instead of dropping the
                    // segment.
                    modelFilter = "model=";
                } else {
                    modelFilter = "model=" + modelNames[position];
                }
                // Nulling the adapter sends the next showPhotos through setItems, so the grid is
                // rebuilt instead of appended to.
                loadedCount = 0;
                photoAdapter = null;
                pendingRefresh = true;
                refreshLayout.setRefreshing(true);
                presenter.detachView();
                // The new URL carries all three segments, for example url +
                // "&model=X&tag=Y&orderby=views".
                presenter = new PhotoListPresenter(PhotoActivity.this, url + "&" + modelFilter + "&" + tagFilter + "&" + orderFilter);
            }
        });

        tagView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tagAdapter.setSelectedPosition(position);
                // Position 0 restores the tab's original label.
                mDropDownMenu.setTabText(position == 0 ? tabTitles[1] : tagNames[position]);
                mDropDownMenu.closeMenu();
                if (position == 0) {
                    tagFilter = "tag=";
                } else {
                    tagFilter = "tag=" + tagNames[position];
                }
                loadedCount = 0;
                photoAdapter = null;
                pendingRefresh = true;
                refreshLayout.setRefreshing(true);
                presenter.detachView();
                presenter = new PhotoListPresenter(PhotoActivity.this, url + "&" + modelFilter + "&" + tagFilter + "&" + orderFilter);
            }
        });

        orderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                orderAdapter.setSelectedPosition(position);
                mDropDownMenu.setTabText(position == 0 ? tabTitles[2] : orderNames[position]);
                mDropDownMenu.closeMenu();
                // Maps the sort position to an orderby value. Any position outside 0 to 2 falls
                // back to the same value as position 0.
                switch (position) {
                    case 0:
                        orderFilter = "orderby=ID";
                        break;
                    case 1:
                        orderFilter = "orderby=views";
                        break;
                    case 2:
                        orderFilter = "orderby=edittime";
                        break;
                    default:
                        orderFilter = "orderby=ID";
                        break;
                }
                loadedCount = 0;
                photoAdapter = null;
                pendingRefresh = true;
                refreshLayout.setRefreshing(true);
                presenter.detachView();
                presenter = new PhotoListPresenter(PhotoActivity.this, url + "&" + modelFilter + "&" + tagFilter + "&" + orderFilter);
            }
        });

        // The grid layout is handed to the drop-down menu as its content area. The list and
        // refresh layout are looked up after setMenu has placed it.
        View contentView = getLayoutInflater().inflate(R.layout.fragment_photo_list, null);

        String choose_model = PrefsUtils.getString("new_choose_model");

        // set default model
        for (int i = 0; i < modelNames.length; i++) {
            if (modelNames[i].equals(choose_model)) {
                modelAdapter.setSelectedPosition(i);
                modelFilter = "model=" + modelNames[i];
                tabTitles[0] = modelNames[i];
                break;
            }
        }

        mDropDownMenu.setMenu(Arrays.asList(tabTitles), tabViews, contentView);

        // set listView
        listView = (LuRecyclerView) findViewById(R.id.list);

        // set swipe refresh view
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Guards against a layout without the refresh view. Later calls on refreshLayout assume it
        // is present.
        if (refreshLayout != null) {
            // set refresh color
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            // set refresh listener
            refreshLayout.setOnRefreshListener(this);
        }

        // init presenter
        if (!TextUtils.isEmpty(choose_model)) {
            presenter = new PhotoListPresenter(PhotoActivity.this, url + "&" + modelFilter);
        } else
            presenter = new PhotoListPresenter(PhotoActivity.this, url);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drop-down first and leaves the screen only when none is showing.
        if (mDropDownMenu.isShowing()) {
            mDropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void showPhotos(NewsCommonList.DataEntity dataEntity, String error, int actionType) {
        // check error
        if (!TextUtils.isEmpty(error)) {
            // On error the current list and paging state are left unchanged; a failed load more
            // frees the footer so the next scroll can try again.
            showToast(error);
            if (actionType == 4) {
                LuRecyclerViewStateUtils.setFooterViewState(listView, LoadingFooter.State.Normal);
            }
            return;
        }

        // Server values replace the defaults on every successful page, so onLoadMore always uses
        // the latest totals.
        totalSize = dataEntity.totalsize;
        pageSize = dataEntity.pagesize;
        // A null adapter means first load, pull-to-refresh or a filter change, so the list is
        // rebuilt rather than extended.
        if (photoAdapter == null) {
            setItems(dataEntity.items);
        } else {
            if (dataEntity.items.size() > 0) {
                // load more
                appendItems(dataEntity.items);
                if (pendingRefresh) {
                    pendingRefresh = false;
                    refreshLayout.setRefreshing(false);
                }
                LuRecyclerViewStateUtils.setFooterViewState(listView, LoadingFooter.State.Normal);
                refreshAdapter();
            } else {
                // An empty page on the append path only shows a toast and frees the footer.
                // loadedCount stays the same, so a later scroll can request again while it is
                // below totalSize.
                showToast("没有更多内容了");
                LuRecyclerViewStateUtils.setFooterViewState(listView, LoadingFooter.State.Normal);
                refreshAdapter();
            }

        }
    }

    private void refreshAdapter() {
        // Notifies the wrapping adapter rather than photoAdapter, because the wrapper owns the
        // footer rows.
        recyclerAdapter.notifyDataSetChanged();
    }

    private void appendItems(List<NewsCommonList.DataEntity.ItemsEntity> dataEntityItems) {
        photoAdapter.addData(dataEntityItems);
        loadedCount += dataEntityItems.size();
    }

    /**
     * Creates a new adapter and wrapper on every call. An empty result hides the refresh layout
     * and shows empty_view instead.
     */
    private void setItems(List<NewsCommonList.DataEntity.ItemsEntity> dataEntityItems) {
        photoAdapter = new PhotoAdapter(this);
        if (dataEntityItems.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            photoAdapter.addData(dataEntityItems);
        }
        // Resets the count to this page's size. It becomes 0 when the page is empty.
        loadedCount = dataEntityItems.size();
        recyclerAdapter = new LuRecyclerViewAdapter(photoAdapter);
        listView.setAdapter(recyclerAdapter);
        GridLayoutManager lm = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        // The layout manager and spacing decoration are set only once. Adding the decoration again
        // on each rebuild would stack the spacing.
        if (null == listView.getLayoutManager()) {
            listView.setLayoutManager(lm);
            listView.addItemDecoration(new SpacingItemDecoration(4));
        }
        recyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores rapid repeat taps. The null check covers a tap that lands after a
                // refresh cleared the adapter but before new data arrives.
                if (!ClickUtils.isFastDoubleClick()) {
                    if (photoAdapter == null) {
                        return;
                    }

                    NewsCommonList.DataEntity.ItemsEntity itemsEntity = photoAdapter.getData().get(position);
                    // Items with no ID show an error. Items with an empty title are silently
                    // ignored.
                    if (itemsEntity.ID == null) {
                        showError("此新闻浏览不了哎╮(╯Д╰)╭");
                        return;
                    }
                    if (!TextUtils.isEmpty(itemsEntity.title)) {
                        Intent intent = new Intent(PhotoActivity.this, NewsBrowserActivity.class);
                        intent.putExtra("url", itemsEntity.url);
                        intent.putExtra("title", itemsEntity.title);
                        intent.putExtra("id", itemsEntity.ID);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skips the call while a page is already loading, so one scroll cannot start two
                // requests.
                if (LuRecyclerViewStateUtils.getFooterViewState(listView) == LoadingFooter.State.Loading) {
                    return;
                }

                // Requests another page from the current presenter only while fewer items are
                // shown than the server's total.
                if (loadedCount < totalSize) {
                    // loading more
                    LuRecyclerViewStateUtils.setFooterViewState(PhotoActivity.this, listView, pageSize, LoadingFooter.State.Loading, null);
                    presenter.loadMore();
                } else {
                    //the end
                    LuRecyclerViewStateUtils.setFooterViewState(PhotoActivity.this, listView, pageSize, LoadingFooter.State.TheEnd, null);
                }
            }
        });
    }

    /**
     * Backs the grid with the item list from BaseListAdapter. When showEmpty is true it instead
     * reports a single row of view type 1 that shows emptyText.
     */
    @SuppressWarnings("all")
    private class PhotoAdapter extends BaseListAdapter<NewsCommonList.DataEntity.ItemsEntity> {
        private LayoutInflater inflater;
        private boolean showEmpty;
        private String emptyText;

        public PhotoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 uses the generic empty-row holder, and every other type uses the photo
            // card.
            return viewType == 1 ? new BaseViewHolder(context, inflater.inflate(R.layout.item_empty_view, parent, false)) :
                    new PhotoViewHolder(inflater.inflate(R.layout.item_photo_summary, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof PhotoViewHolder) {
                PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
                NewsCommonList.DataEntity.ItemsEntity item = data.get(position);
                // Loads the second thumbnail as a bitmap in ARGB_8888, caching both source and
                // result on disk. The placeholder and failure drawables stand in while it loads or
                // if it fails.
                Glide.with(PhotoActivity.this)
                        .load(item.thumb_2)
                        .asBitmap()
                        .placeholder(R.drawable.ic_loading).error(R.drawable.ic_fail)
                        .format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.coverImage);

                holder.titleText.setText(item.title);
                holder.modelText.setText(item.model);
            } else if (viewHolder instanceof BaseViewHolder) {
                //if base view holder
                ((BaseViewHolder) viewHolder).setText(R.id.tv_error, emptyText);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return showEmpty ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return showEmpty ? 1 : data != null ? data.size() : 0;
        }

        /**
         * Caches the card's category label, title and cover image so binding skips repeated view
         * lookups.
         */
        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public final TextView modelText;
            public final TextView titleText;
            public final ImageView coverImage;

            public PhotoViewHolder(View view) {
                super(view);
                modelText = (TextView) view.findViewById(R.id.tv_photo_cata);
                titleText = (TextView) view.findViewById(R.id.tv_photo_summary);
                coverImage = (ImageView) view.findViewById(R.id.iv_photo_summary);
            }
        }
    }

    @Override
    public void onRefresh() {
        loadedCount = 0;
        photoAdapter = null;
        pendingRefresh = true;
        refreshLayout.setRefreshing(true);
        presenter.refresh();
    }
}
