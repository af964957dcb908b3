/*
 * Shows a pull-to-refresh, paged list of news summaries fetched for the url passed in the
 * fragment's arguments, with a banner header that turns pages by itself when the response carries
 * banners. initViews creates a ChannelNewsPresenter for that url, and the presenter reports back
 * through showLoading, hideLoading and showItems. The first successful showItems builds the
 * adapters, banner, click handling and load-more listener in setupList; later ones append a page,
 * or replace the list while a refresh is running. loadedCount, totalSize, pageSize and refreshing
 * are shared by showItems, the load-more listener and onRefresh, and the footer state keeps a
 * second loadMore from starting while one is still running.
 */
package app.galtero.bmw.module.news.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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
import app.galtero.bmw.module.news.presenter.ChannelNewsPresenter;
import app.galtero.bmw.module.news.presenter.ChannelNewsRequester;
import app.galtero.bmw.module.news.view.ChannelNewsView;
import app.galtero.bmw.util.ClickUtils;
import app.galtero.bmw.util.DimenUtil;
import app.galtero.bmw.util.ShapeFactory;
import app.galtero.bmw.widget.DividerDecoration;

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
public class NewsUrlListFragment extends BaseFragment<ChannelNewsRequester> implements SwipeRefreshLayout.OnRefreshListener,
        ChannelNewsView {
    private LuRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * wrapperAdapter is the LuRecyclerViewAdapter attached to the RecyclerView; listAdapter is
     * the inner NewsUrlAdapter that holds the items.
     */
    private LuRecyclerViewAdapter wrapperAdapter;
    private NewsUrlAdapter listAdapter;
    /**
     * Read from the arguments in onCreate. It stays null when the fragment has no arguments, and
     * is handed to the presenter that way.
     */
    private String url;
    /**
     * Kept per fragment. totalSize and pageSize keep these defaults until the first successful
     * response replaces them.
     */
    private int totalSize = 1000;
    private int pageSize = 20;
    /**
     * Number of items added so far. The load-more listener compares it with totalSize to choose
     * between asking for another page and showing the end footer.
     */
    private int loadedCount = 0;
    /**
     * Set by onRefresh and cleared by hideLoading or by the next appended page. While it is set,
     * showItems empties the list before adding the page.
     */
    private boolean refreshing = false;
    private ArrayList<String> bannerUrls = new ArrayList<>();
    /**
     * initViews builds the presenter from url, so it relies on this having run first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");

        }
    }
    /**
     * The url goes into the arguments bundle rather than a field, so it is still there when the
     * system recreates the fragment. onCreate reads it back under the same "url" key.
     */
    public static NewsUrlListFragment newInstance(String url) {
        NewsUrlListFragment fragment = new NewsUrlListFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void initViews(View rootView) {
        // Only looks up views and creates the presenter. The adapters are made later, on the first
        // successful showItems.
        recyclerView = (LuRecyclerView)rootView.findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        if(null != refreshLayout)
        {
            refreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            refreshLayout.setOnRefreshListener(this);
        }
        // The presenter calls back into this fragment as its ChannelNewsView.
        presenter = new ChannelNewsPresenter(this,url);
    }

    @Override
    public void showLoading() {
        // Uses refreshLayout without the null check made in initViews, so the layout must contain
        // swipe_refresh_layout.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        // Ending the spinner also ends refresh mode.
        refreshLayout.setRefreshing(false);
        if (refreshing) {
            refreshing = false;
        }
    }
    @Override
    public void showItems(NewsCommonList.DataEntity data,String error,int status) {
        // A response counts as successful only when error is empty and data is non-null; status is
        // not read. Each success overwrites the paging limits that the load-more listener reads.
        if (TextUtils.isEmpty(error) && data != null) {
            totalSize = data.totalsize;
            pageSize = data.pagesize;
            // listAdapter is null before the first page and again after onRefresh, so both cases
            // rebuild everything through setupList.
            if (listAdapter == null) {
                setupList(data.items,data.banners);
            } else {
                if (refreshing) {
                    // A refresh replaces the list instead of extending it, so the count restarts
                    // at zero before the page is added.
                    listAdapter.clearData();
                    loadedCount = 0;
                }
                appendItems(data.items);
                if(refreshing) {
                    refreshing = false;
                    refreshLayout.setRefreshing(false);
                }
                // Setting the footer back to Normal lets the load-more listener fire again for the
                // next page.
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
        // The wrapper is notified because it is the adapter the RecyclerView holds, and it wraps
        // listAdapter's rows together with the header and footer.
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
     * Builds everything that depends on the first page: both adapters, the layout manager and
     * divider, the banner header, and the click and load-more listeners. It runs again after every
     * refresh because onRefresh nulls listAdapter. items and mBanners must both be non-null, since
     * their sizes are read directly.
     */
    private void setupList(List<NewsCommonList.DataEntity.ItemsEntity> items, final List<NewsCommonList.DataEntity.BannersEntity> mBanners)
    {
        listAdapter = new NewsUrlAdapter(getActivity());
        // An empty first page switches the adapter to a single placeholder row instead of showing
        // no rows.
        if (items.size() == 0)
        {
            listAdapter.setEmptyState(true, "这里空空如也~");
        }
        else
        {
            listAdapter.addData(items);
        }
        // Counts the first page even when it is empty. With 0 items and totalsize 0, the first
        // load-more finds 0 < 0 false and shows the end footer.
        loadedCount = items.size();
        wrapperAdapter = new LuRecyclerViewAdapter(listAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The guard makes a rebuild after refresh reuse the existing layout manager and keeps a
        // second divider decoration from being stacked on the list.
        if(recyclerView.getLayoutManager() == null)
        {
            recyclerView.setLayoutManager(layoutManager );
            recyclerView.addItemDecoration(new DividerDecoration(
                    ContextCompat.getDrawable(getActivity(), R.drawable.divider), true,false));
        }
        // The header is added only when banners are present. An empty list leaves the list without
        // a header.
        if(mBanners.size() > 0)
        {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            ConvenientBanner banner = (ConvenientBanner) inflater.inflate(R.layout.news_banner,null);
            // Full width and 180dp tall; the banner loops and turns pages every 5000 ms.
            banner.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,DimenUtil.dp2px(getActivity(),180.0f)));
            banner.setCanLoop(true);
            banner.startTurning(5000);
            banner.setPages(new CBViewHolderCreator<NewsUrlBannerHolder>() {
                @Override
                public NewsUrlBannerHolder createHolder() {
                    return new NewsUrlBannerHolder();
                }
            },mBanners)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(getActivity(),NewsBrowserActivity.class);
                    // For a banner, jumpto is what the browser receives under the "url" key.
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
                // Ignores fast repeat taps and taps while the data is empty. The second check also
                // covers the single placeholder row shown in the empty state.
                if(ClickUtils.isFastDoubleClick() || (listAdapter == null)
                        || (listAdapter.getData().size() == 0))
                    return;

                // position is used directly as an index into the adapter's data.
                final NewsCommonList.DataEntity.ItemsEntity item = listAdapter.getData().get(position);
                // Items without an ID only show a toast. Items with an ID but an empty title are
                // ignored with no feedback.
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
                    // The browser gets thumb_2, while the row itself shows thumb.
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
                // The footer state works as the in-flight flag. It is Loading from the request
                // until showItems sets it back to Normal, so repeated scroll-to-end events send no
                // extra requests.
                LoadingFooter.State footerState = LuRecyclerViewStateUtils.getFooterViewState(recyclerView);
                if (footerState == LoadingFooter.State.Loading) {
                    return;
                }
                // Example with totalsize 45 and pagesize 20. After the first page loadedCount is
                // 20, and 20 < 45 asks for more. After the third page it is 45, so the next scroll
                // shows TheEnd.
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

    }//end of {@code setupList}
    /**
     * News Url List Adapter
     */
    private class NewsUrlAdapter extends BaseListAdapter<NewsCommonList.DataEntity.ItemsEntity> {
        private static final int VIEW_TYPE_TEXT = 0;
        private static final int VIEW_TYPE_EMPTY = 1;
        private String emptyText;
        private boolean emptyState;
        private LayoutInflater inflater;

        public NewsUrlAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than VIEW_TYPE_EMPTY gets a summary row.
            switch (viewType) {
                case VIEW_TYPE_EMPTY:
                    return new BaseViewHolder(context, inflater.inflate(R.layout.item_empty_view, parent, false));
                default:
                    return new SummaryHolder(inflater.inflate(R.layout.item_news_summary, parent, false));
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SummaryHolder) {
                SummaryHolder vh = (SummaryHolder) holder;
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

                // Hiding the badge in the else branch matters because holders are recycled.
                // Without it, a row would keep the badge of the item it showed before.
                if(null != item.status)
                {
                    vh.statusView.setVisibility(View.VISIBLE);
                    vh.statusView.setText(item.status.text);
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so text_color and bg_color must be valid color strings whenever
                    // status is present.
                    vh.statusView.setTextColor(Color.parseColor(item.status.text_color));
                    GradientDrawable bg = ShapeFactory.getInstance(getActivity()).createShape(6,Color.parseColor(item.status.bg_color),0,Color.parseColor(item.status.bg_color));
                    vh.statusView.setBackground(bg);
                }else
                {
                    vh.statusView.setVisibility(View.GONE);
                }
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
            // Every position gets the same type, so the adapter shows either all placeholder or
            // all summaries.
            return emptyState ? VIEW_TYPE_EMPTY : VIEW_TYPE_TEXT;
        }
        @Override
        public int getItemCount() {
            // The empty state always reports one row regardless of data. Otherwise a null data
            // list counts as zero rows.
            return emptyState ? 1 : data != null ? data.size() : 0;
        }
    }
    /**
     * Finds the row's views once, when the row is inflated, so binding only sets values.
     */
    public class SummaryHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descView;
        public final TextView viewsView;
        public final TextView statusView;
        public final ImageView photoView;
        public SummaryHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tv_news_summary_title);
            descView = (TextView)itemView.findViewById(R.id.tv_news_summary_desc);
            viewsView = (TextView)itemView.findViewById(R.id.tv_news_summary_views);
            statusView = (TextView)itemView.findViewById(R.id.tv_news_summary_status);
            photoView = (ImageView)itemView.findViewById(R.id.iv_news_summary_photo);
        }
    }
    /**
     * ConvenientBanner gets one holder per page from the creator in setupList. createView inflates
     * and keeps the views, and UpdateUI fills them with the banner for that position.
     */
    public class NewsUrlBannerHolder implements Holder<NewsCommonList.DataEntity.BannersEntity> {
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
        public void UpdateUI(Context context, int position, NewsCommonList.DataEntity.BannersEntity item) {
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
     * Clearing listAdapter routes the next successful showItems through setupList, which
     * rebuilds the adapters and banner header. loadedCount starts again from 0.
     */
    @Override
    public void onRefresh() {
        loadedCount = 0;
        listAdapter = null;
        refreshing = true;
        // The spinner shows at once, and hideLoading turns it off when the presenter finishes.
        refreshLayout.setRefreshing(true);
        presenter.refresh();
    }
}
