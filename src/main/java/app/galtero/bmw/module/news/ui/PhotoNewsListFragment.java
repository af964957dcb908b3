/*
 * Shows a pull-to-refresh, paged list of photo news summaries filtered by model, category,
 * subCategory, keyIndex and keyword, with a banner header when the response has banners. The
 * filters arrive in the arguments, are read in onCreate and passed to a NewsListPresenter in
 * initViews; the presenter answers through showLoading, hideLoading and showItems. The first
 * successful showItems builds the adapters, banner, click handling and paging in setupList; later
 * ones append a page or, during a refresh, replace the list. loadedCount, totalSize, pageSize and
 * refreshing are shared by showItems, the load-more listener and onRefresh.
 */
package app.galtero.bmw.module.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseFragment;
import app.galtero.bmw.base.BaseListAdapter;
import app.galtero.bmw.base.BaseViewHolder;
import app.galtero.bmw.bean.NewsCommonList;
import app.galtero.bmw.module.news.presenter.NewsListPresenter;
import app.galtero.bmw.module.news.presenter.NewsListRequester;
import app.galtero.bmw.module.news.view.NewsListView;
import app.galtero.bmw.util.ClickUtils;
import app.galtero.bmw.util.DimenUtil;
import app.galtero.bmw.widget.GridSpaceDecoration;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.github.jdsjlzx.util.LuRecyclerViewStateUtils;
import com.github.jdsjlzx.util.LuRecyclerViewUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

@ActivityConfig(layoutId = R.layout.fragment_news_list_1, autoLoad = true)
public class PhotoNewsListFragment extends BaseFragment<NewsListRequester> implements
        SwipeRefreshLayout.OnRefreshListener,NewsListView {
    private LuRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LuRecyclerViewAdapter wrapperAdapter;
    private NewsListAdapter listAdapter;

    /**
     * The getters expose the filter values read in onCreate, and initViews reads them to build the
     * presenter.
     */
    public String getModel() {
        return model;
    }
    public String getCategory()
    {
        return category;
    }
    public void setCategory(String category)
    {
        this.category = category;
        // The value is written through to the arguments as well as the field, so it is what
        // onCreate reads back if the fragment is recreated.
        getArguments().putString("category", category);
    }
    public String getSubCategory() {
        return subCategory;
    }
    public String getKeyIndex()
    {
        return keyIndex;
    }
    public void setKeyIndex(String keyIndex)
    {
        this.keyIndex = keyIndex;
        // Same write-through as setCategory, so a recreated fragment keeps the new keyIndex.
        getArguments().putString("keyIndex", keyIndex);
    }
    public String getKeyword()
    {
        return keyword;
    }

    /**
     * Each filter is null when its argument was null or absent when the fragment was created.
     */
    private String model;
    private String category;
    private String subCategory;
    private String keyIndex;
    private String keyword;
    /**
     * Kept per fragment. totalSize and pageSize keep these defaults only until the first
     * successful response overwrites them.
     */
    private int totalSize = 1000;
    private int pageSize = 20;
    /**
     * Number of items added so far. The load-more listener compares it with totalSize to decide
     * whether another page exists.
     */
    private int loadedCount = 0;
    /**
     * Set by onRefresh and cleared by hideLoading or the next appended page. While it is set,
     * showItems clears the list before adding the page.
     */
    private boolean refreshing = false;
    private ArrayList<String> bannerUrls = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The filters travel in the arguments, so the system can restore them when it recreates
        // the fragment; initViews hands them to the presenter.
        model = getArguments().getString("model");
        category = getArguments().getString("category");
        subCategory = getArguments().getString("subCategory");
        keyIndex = getArguments().getString("keyIndex");
        keyword = getArguments().getString("keyword");
    }
    /**
     * onCreate and both setters call getArguments() without a null check, so the fragment needs
     * the arguments bundle this method attaches. The keys here must match the ones onCreate reads.
     */
    public static PhotoNewsListFragment newInstance(String model,String category,
                                               String subCategory,String keyIndex,String keyword) {
        PhotoNewsListFragment fragment = new PhotoNewsListFragment();
        Bundle args = new Bundle();
        args.putString("model", model);
        args.putString("category", category);
        args.putString("subCategory", subCategory);
        args.putString("keyIndex", keyIndex);
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void initViews(View rootView) {
        recyclerView = (LuRecyclerView)rootView.findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        if(null != refreshLayout)
        {
            refreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            refreshLayout.setOnRefreshListener(this);
        }
        // The presenter gets the filters as read in onCreate and calls back into this fragment as
        // its NewsListView.
        presenter = new NewsListPresenter(this,getModel(),getCategory(),getSubCategory(),getKeyIndex(),getKeyword());
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        // Stopping the spinner also leaves refresh mode.
        refreshLayout.setRefreshing(false);
        if (refreshing) {
            refreshing = false;
        }
    }

    @Override
    public void showItems(NewsCommonList.DataEntity data,String error,int status) {
        // Only an empty error with non-null data counts as success; status is ignored. Each
        // success overwrites the limits that decide whether more pages exist.
        if (TextUtils.isEmpty(error) && data != null) {
            totalSize = data.totalsize;
            pageSize = data.pagesize;
            // Null both before the first page and after onRefresh, so either case goes through a
            // full rebuild in setupList.
            if (listAdapter == null) {
                setupList(data.items,data.banners);
            } else {
                if (refreshing) {
                    // A refresh replaces the old items, so the count restarts at zero before this
                    // page is added.
                    listAdapter.clearData();
                    loadedCount = 0;
                }
                appendItems(data.items);
                if(refreshing) {
                    refreshing = false;
                    refreshLayout.setRefreshing(false);
                }
                // Setting the footer back to Normal allows the next scroll to the end to request
                // another page.
                LuRecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                refreshAdapter();
            }
        } else {
            showError(error);
            // A failed page frees the footer, so the next scroll to the end asks again.
            LuRecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
        }
    }

    private void refreshAdapter() {
        // Notifies the wrapper, the adapter the RecyclerView holds, so header, items and footer
        // are laid out again.
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * loadedCount grows here by each appended page; setupList counts the first page.
     */
    private void appendItems(List<NewsCommonList.DataEntity.ItemsEntity> items) {
        listAdapter.addData(items);
        loadedCount += items.size();
    }
    /**
     * Builds everything tied to the first page: both adapters, the layout manager and spacing, the
     * banner header, and the click and paging listeners. It runs again after every refresh. Both
     * lists must be non-null, since their sizes are read directly.
     */
    private void setupList(List<NewsCommonList.DataEntity.ItemsEntity> items, final List<NewsCommonList.DataEntity.BannersEntity> mBanners)
    {
        listAdapter = new NewsListAdapter(getActivity());
        if (items.size() == 0)
        {
            // An empty first page is shown as one placeholder row rather than no rows.
            listAdapter.setEmptyState(true, "这里空空如也~");
        }
        else
        {
            listAdapter.addData(items);
        }
        // The first page is counted even when empty. With 0 items and totalsize 0, the first
        // load-more shows the end footer.
        loadedCount = items.size();
        wrapperAdapter = new LuRecyclerViewAdapter(listAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The guard keeps a rebuild after refresh from adding a second spacing decoration. Spacing
        // between rows is 8dp.
        if(recyclerView.getLayoutManager() == null)
        {
            recyclerView.setLayoutManager(layoutManager );
            recyclerView.addItemDecoration(new GridSpaceDecoration(DimenUtil.dp2px(getActivity(), 8f)));
        }


        // The header is added only when the response carries banners.
        if(mBanners.size() > 0)
        {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            ConvenientBanner  banner = (ConvenientBanner) inflater.inflate(R.layout.news_banner,null);
            // Full width and 180dp tall; the banner loops and turns pages every 5000 ms.
            banner.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(getActivity(),180.0f)));
            banner.setCanLoop(true);
            banner.startTurning(5000);
            banner.setPages(new CBViewHolderCreator<NewsListBannerHolder>() {
                @Override
                public NewsListBannerHolder createHolder() {
                    return new NewsListBannerHolder();
                }
            },mBanners)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(getActivity(),NewsBrowserActivity.class);
                    // A banner's jumpto is passed to the browser as its "url".
                    intent.putExtra("url",mBanners.get(position).jumpto);
                    intent.putExtra("thumb",mBanners.get(position).thumb);
                    intent.putExtra("title",mBanners.get(position).title);
                    startActivity(intent);
                }
            });
            LuRecyclerViewUtils.setHeaderView(recyclerView,banner);

        }
        wrapperAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Skips fast repeat taps and taps while the data is empty, which includes the lone
                // placeholder row of the empty state.
                if(ClickUtils.isFastDoubleClick()
                        || (listAdapter == null)
                        || (listAdapter.getData().size() ==0))
                    return;
                // position indexes the adapter's data directly.
                final NewsCommonList.DataEntity.ItemsEntity item = listAdapter.getData().get(position);
                // Items without an ID only get a toast. Items with an ID but an empty title do
                // nothing.
                if( null == item.ID)
                {
                    showToast("此新闻浏览不了哎╮(╯Д╰)╭");
                    return;
                }

                if(!TextUtils.isEmpty(item.title))
                {
                    Intent intent = new Intent(getActivity(),NewsBrowserActivity.class);
                    intent.putExtra("url",item.url);
                    intent.putExtra("title",item.title);
                    // The browser receives thumb_2, while the row shows thumb.
                    intent.putExtra("thumb",item.thumb_2);
                    intent.putExtra("id",item.ID);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        //setup paging
        recyclerView.setOnLoadMoreListener(new com.github.jdsjlzx.interfaces.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A Loading footer means a request is still running, so further scroll events
                // return here until showItems sets the footer back to Normal.
                LoadingFooter.State footerState = LuRecyclerViewStateUtils.getFooterViewState(recyclerView);
                if (footerState == LoadingFooter.State.Loading) {
                    return;
                }
                // Example with totalsize 30 and pagesize 20. After the first page, 20 < 30
                // requests more. Once a second page of 10 arrives, loadedCount is 30, so the next
                // scroll shows TheEnd.
                if (loadedCount < totalSize) {
                    // loading more
                    LuRecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Loading, null);
                    presenter.loadMore();
                } else {
                    //the end
                    LuRecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
                }
            }
        });

    }
    /**
     * Shows either the items or, in empty state, a single placeholder row with emptyText. The
     * empty state is set only by setupList and never turned off.
     */
    private class NewsListAdapter extends BaseListAdapter<NewsCommonList.DataEntity.ItemsEntity> {
        private static final int VIEW_TYPE_EMPTY = 1;
        private String emptyText;
        private boolean emptyState;
        private LayoutInflater inflater;

        public NewsListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every type except VIEW_TYPE_EMPTY is inflated as a photo summary row.
            switch (viewType) {
                case VIEW_TYPE_EMPTY:
                    return new BaseViewHolder(context, inflater.inflate(R.layout.item_empty_view, parent, false));
                default:
                    return new PhotoSummaryHolder(inflater.inflate(R.layout.item_news_photo_summary, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PhotoSummaryHolder) {
                PhotoSummaryHolder vh = (PhotoSummaryHolder) holder;
                // Rows bind thumb, title, desc and the view count; unlike the url list, there is
                // no status badge.
                final NewsCommonList.DataEntity.ItemsEntity item = data.get(position);
                Glide.with(getActivity()).load(item.thumb)
                        .asBitmap()
                        .animate(R.anim.image_load)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_loading)
                        .error(R.drawable.ic_fail)
                        .into(vh.photoView);
                vh.titleView.setText(item.title);
                vh.descView.setText(item.desc);
                vh.viewsView.setText(item.tviews+"阅读");
            }else if (holder instanceof BaseViewHolder) {
                ((BaseViewHolder) holder).setText(R.id.tv_error, emptyText);
            }
        }

        public void setEmptyState(boolean state, @NonNull String empty) {
            emptyState = state;
            emptyText = empty;
        }

        @Override
        public int getItemViewType(int position) {
            // One type for all positions, so the list is either all placeholder or all photo
            // summaries.
            return emptyState ? VIEW_TYPE_EMPTY : 0;
        }

        @Override
        public int getItemCount() {
            // The empty state reports exactly one row regardless of data. A null data list counts
            // as zero rows.
            return emptyState ? 1 : data != null ? data.size() : 0;
        }

        /**
         * Finds the row's views once, when the row is inflated, so binding only sets values.
         */
        public class PhotoSummaryHolder extends RecyclerView.ViewHolder {
            public final TextView titleView;
            public final TextView descView;
            public final TextView viewsView;
            public final ImageView photoView;
            public PhotoSummaryHolder(View itemView) {
                super(itemView);
                titleView = (TextView)itemView.findViewById(R.id.tv_news_summary_title);
                descView = (TextView)itemView.findViewById(R.id.tv_news_summary_desc);
                viewsView = (TextView)itemView.findViewById(R.id.tv_news_summary_views);
                photoView = (ImageView)itemView.findViewById(R.id.iv_news_summary_photo);
            }
        }
    }

    /**
     * ConvenientBanner makes one holder per page through the creator in setupList. createView
     * inflates and keeps the views, and UpdateUI fills them with the banner at that position.
     */
    public class NewsListBannerHolder implements Holder<NewsCommonList.DataEntity.BannersEntity> {
        private View rootView;
        private ImageView photoView;
        private TextView textView;
        @Override
        public View createView(Context context) {
            LayoutInflater layoutInflater= LayoutInflater.from(context);
            rootView = layoutInflater.inflate(R.layout.news_banner_item, null);
            photoView = (ImageView) rootView.findViewById(R.id.banner_image);
            textView = (TextView) rootView.findViewById(R.id.banner_text);
            return rootView;
        }

        @Override
        public void UpdateUI(Context context, int position,NewsCommonList.DataEntity.BannersEntity item) {
            textView.setText(item.title);

            Glide.with(getActivity()).load(item.thumb)
                    .asBitmap()
                    .animate(R.anim.image_load)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_fail)
                    .into(photoView);
        }
    }

    /**
     * Nulling listAdapter sends the next successful showItems through setupList, which rebuilds
     * the adapters and header, and paging counts from 0 again.
     */
    @Override
    public void onRefresh() {
        loadedCount = 0;
        listAdapter = null;
        refreshing = true;
        refreshLayout.setRefreshing(true);
        presenter.refresh();
    }
}
