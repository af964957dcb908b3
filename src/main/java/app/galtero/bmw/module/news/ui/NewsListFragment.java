/*
 * Shows one tab's paged news list, filtered by model, category, sub-category, key index and
 * keyword, with an optional looping banner header above the rows. The filters live both in fields
 * and in the arguments bundle; onCreate reads them back and initViews hands them to the presenter.
 * On the first response after creation or onRefresh, showItems calls setupList to build the
 * adapter, wrapper, banner and listeners, and later responses are appended. Tapping a row or a
 * banner opens NewsBrowserActivity with that entry's url, title and thumbnail.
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
import app.galtero.bmw.bean.NewsCommonList.DataEntity;
import app.galtero.bmw.bean.NewsCommonList.DataEntity.BannersEntity;
import app.galtero.bmw.bean.NewsCommonList.DataEntity.ItemsEntity;
import app.galtero.bmw.module.news.presenter.NewsListPresenter;
import app.galtero.bmw.module.news.presenter.NewsListRequester;
import app.galtero.bmw.module.news.view.NewsListView;
import app.galtero.bmw.util.ClickUtils;
import app.galtero.bmw.util.DimenUtil;
import app.galtero.bmw.util.ShapeFactory;
import app.galtero.bmw.widget.DividerDecoration;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.github.jdsjlzx.util.LuRecyclerViewStateUtils;
import com.github.jdsjlzx.util.LuRecyclerViewUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

@ActivityConfig(layoutId = R.layout.fragment_news_list_1, hasToolbar = true)
public class NewsListFragment extends BaseFragment<NewsListRequester>
        implements SwipeRefreshLayout.OnRefreshListener, NewsListView {

    /**
     * Kept per fragment, since each tab pages its own list. The latest successful response sets
     * totalCount and pageSize.
     */
    private int totalCount = 1000;//总共多少新闻
    private int pageSize = 20;//默认20条
    private int loadedCount = 0;//已经加载了多少条
    private LuRecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    private LuRecyclerViewAdapter wrapperAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True from onRefresh until a response or hideLoading clears it. While it is true, a response
     * replaces the rows instead of adding to them.
     */
    private boolean isRefreshing = false;
    private ArrayList<String> tags = new ArrayList<>();
    /**
     * These filters are kept in the fields and in the arguments bundle, so the system can restore
     * them when it recreates the fragment. Set them before initViews, because the presenter copies
     * them when it is created.
     */
    private String model, category, subCategory, keyIndex, keyword;// 请求所需要的参数

    public String getModel() {
        return model;
    }

    /**
     * Each setter writes to the arguments bundle that newInstance attaches, using the same key
     * onCreate reads back. Without that bundle, getArguments() returns null.
     */
    public void setModel(String model) {
        this.model = model;
        getArguments().putString("model", model);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
        getArguments().putString("category", category);
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
        getArguments().putString("subCategory", subCategory);
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
        getArguments().putString("keyIndex", keyIndex);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        getArguments().putString("keyword", keyword);
    }

    /**
     * Restores all five filters from the arguments, whether the setters put them there or the
     * system kept the bundle across recreation. A filter that was never set reads as null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = getArguments().getString("model");
        category = getArguments().getString("category");
        subCategory = getArguments().getString("subCategory");
        keyIndex = getArguments().getString("keyIndex");
        keyword = getArguments().getString("keyword");
    }

    /**
     * Starts with empty arguments. Callers set the filters through the setters after this returns.
     */
    public static NewsListFragment newInstance() {
        NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (LuRecyclerView) view.findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            refreshLayout.setOnRefreshListener(this);
        }

        presenter = new NewsListPresenter(this, getModel(), getCategory(),
                getSubCategory(), getKeyIndex(), getKeyword());

    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * Besides stopping the spinner, this clears isRefreshing, so the refresh counts as finished
     * even when no items arrive.
     */
    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        if (isRefreshing) {
            isRefreshing = false;
        }
    }

    /**
     * Success needs an empty errMsg and a non-null entity. Banners are used only by the response
     * that builds the list through setupList; appended pages ignore theirs.
     */
    @Override
    public void showItems(DataEntity dataEntity, String errMsg, int status) {
        if (TextUtils.isEmpty(errMsg) && dataEntity != null) {
            totalCount = dataEntity.totalsize;
            pageSize = dataEntity.pagesize;

            if (newsAdapter == null) {
                setupList(dataEntity.items, dataEntity.banners);

            } else {
                // Clearing the rows and zeroing loadedCount first makes loadedCount count only
                // this page. For example, it reads 20 after a refresh rather than 20 added to the
                // earlier total.
                if (isRefreshing) {
                    newsAdapter.clearData();
                    loadedCount = 0;
                }

                appendItems(dataEntity.items);

                if (isRefreshing) {
                    isRefreshing = false;
                    refreshLayout.setRefreshing(false);
                }
                // Back in Normal, the footer lets the next scroll to the end trigger onLoadMore
                // again.
                LuRecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);

                refreshList();
            }
        } else {
            showError(errMsg);
            // A failed page frees the footer, so the next scroll to the end asks again.
            LuRecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
        }

    }

    /**
     * Notifies the wrapper installed in setupList rather than the inner NewsAdapter.
     */
    private void refreshList() {
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * loadedCount grows here by each appended page; setupList counts the first page.
     */
    private void appendItems(List<ItemsEntity> items) {
        newsAdapter.addData(items);
        loadedCount += items.size();
    }

    /**
     * Rebuilds everything for a first page: adapter, wrapper, banner header and both listeners. An
     * empty item list gives the one-row empty state and leaves loadedCount at 0.
     */
    private void setupList(List<ItemsEntity> items, List<BannersEntity> banners) {
        newsAdapter = new NewsAdapter(getActivity());
        if (items.size() == 0) {
            newsAdapter.setEmptyState(true, "这里空空如也~");
        } else {
            newsAdapter.addData(items);
        }
        loadedCount = items.size();

        wrapperAdapter = new LuRecyclerViewAdapter(newsAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false);

        // The layout manager and divider are set only the first time, so later rebuilds do not
        // stack dividers.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.divider), true, false));
        }

        // 创建 banner 图
        if (banners.size() > 0) {

            // The header is a ConvenientBanner at full width and 180 dp high. It takes
            // RecyclerView layout params because it is placed in the list as a header row.
            ConvenientBanner convenientBanner = (ConvenientBanner) LayoutInflater.from(getActivity()).inflate(R.layout.news_banner, null);
            convenientBanner.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(getActivity(), 180.0F)));
            // With looping on, the pages turn every 5000 ms, that is, every 5 seconds.
            convenientBanner.setCanLoop(true);

            convenientBanner.startTurning(5000L);
            // The creator makes a new NewsBannerHolder for each page view. The indicator uses the
            // two drawables for plain and focused dots and is aligned to the right.
            convenientBanner.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return newHolder();
                }

                public NewsBannerHolder newHolder() {
                    return new NewsBannerHolder();
                }
            }, banners).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                    .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {

                        @Override
                        public void onItemClick(int position) {
                            // The banner's jumpto link goes out under the "url" key, the same key
                            // a row click uses.
                            Intent intent = new Intent(getActivity(), NewsBrowserActivity.class);
                            intent.putExtra("url", banners.get(position).jumpto);
                            intent.putExtra("thumb", banners.get(position).thumb);
                            intent.putExtra("title", banners.get(position).title);
                            startActivity(intent);
                        }
                    });
            // The banner is attached as a header of the wrapper set on the RecyclerView above.
            LuRecyclerViewUtils.setHeaderView(recyclerView, convenientBanner);
        }

        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps inside the double-click window are ignored. The checks below then skip a
                // missing adapter and the empty-state row, which has no data behind it.
                if (!ClickUtils.isFastDoubleClick()) {
                    if (newsAdapter == null) return;
                    if (newsAdapter.getData().size() == 0) return;
                    ItemsEntity itemsEntity = newsAdapter.getData().get(position);
                    // An item without an ID only shows a toast, and one with an ID but an empty
                    // title does nothing. Any other item sends url, title, thumb_2 and ID to
                    // NewsBrowserActivity.
                    if (itemsEntity.ID == null) {
                        showToast("此新闻浏览不了哎╮(╯Д╰)╭");
                    } else if (!TextUtils.isEmpty(itemsEntity.title)) {
                        Intent intent = new Intent(getActivity(), NewsBrowserActivity.class);
                        intent.putExtra("url", itemsEntity.url);
                        intent.putExtra("title", itemsEntity.title);
                        intent.putExtra("thumb", itemsEntity.thumb_2);
                        intent.putExtra("id", itemsEntity.ID);
                        startActivity(intent);
                    }


                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state = LuRecyclerViewStateUtils.getFooterViewState(recyclerView);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }

                // Before the first response, totalCount is 1000. Say a response then gives
                // totalsize 45 and pagesize 20: pages bring loadedCount to 20, 40 and then 45, and
                // the next scroll shows TheEnd.
                if (loadedCount < totalCount) {
                    LuRecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Loading, null);
                    presenter.loadMore();
                } else {
                    LuRecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
                }
            }
        });

    }


    /**
     * Uses the same two-type scheme as the comment list: type 0 for a news row and type 1 for the
     * single empty-state row shown while showEmpty is set.
     */
    private class NewsAdapter extends BaseListAdapter<ItemsEntity> {

        private LayoutInflater inflater;
        private boolean showEmpty;
        private String emptyMessage;


        public NewsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != 1) {
                return new NewsViewHolder(inflater.inflate(R.layout.item_news_summary, parent, false));
            } else {
                return new BaseViewHolder(context, inflater.inflate(R.layout.item_empty_view, parent, false));
            }
        }

        /**
         * Fills a news row with its thumbnail, title, description, read count followed by 阅读 and
         * an optional status badge. The empty row only receives the message from setEmptyState.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof NewsViewHolder) {
                NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
                ItemsEntity itemsEntity = data.get(position);


                // Thumbnails load as bitmaps with every form cached on disk, a loading placeholder
                // while waiting and a failure image on error.
                Glide.with(getActivity())
                        .load(itemsEntity.thumb)
                        .asBitmap()
                        .animate(R.anim.image_load)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_loading)
                        .error(R.drawable.ic_fail)
                        .into(newsViewHolder.photoView);

                newsViewHolder.titleView.setText(itemsEntity.title);
                newsViewHolder.descView.setText(itemsEntity.desc);
                newsViewHolder.viewsView.setText(itemsEntity.tviews + "阅读");
                if (itemsEntity.status != null) {// 新闻状态 （可能为null）
                    // The badge colors arrive as strings and go through Color.parseColor, which
                    // throws IllegalArgumentException on a string it cannot parse. The background
                    // is a ShapeFactory shape filled and bordered with bg_color.
                    newsViewHolder.statusView.setVisibility(View.VISIBLE);
                    newsViewHolder.statusView.setText(itemsEntity.status.text);
                    newsViewHolder.statusView.setTextColor(Color.parseColor(itemsEntity.status.text_color));
                    GradientDrawable gradientDrawable = ShapeFactory.getInstance(getActivity()).createShape(6, Color.parseColor(itemsEntity.status.bg_color), 0, Color.parseColor(itemsEntity.status.bg_color));
                    newsViewHolder.statusView.setBackground(gradientDrawable);
                } else newsViewHolder.statusView.setVisibility(View.GONE);

            } else if (holder instanceof BaseViewHolder) {
                BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
                baseViewHolder.setText(R.id.tv_error, emptyMessage);
            }
        }


        /**
         * Nothing in the adapter clears this flag; onRefresh drops the adapter, and setupList
         * builds a new one.
         */
        public void setEmptyState(boolean emptyState, @NonNull String message) {
            showEmpty = emptyState;
            emptyMessage = message;
        }

        @Override
        public int getItemViewType(int position) {
            return showEmpty ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // In the empty state the count is 1 whatever data holds. Otherwise a null data list
            // counts as 0.
            return showEmpty ? 1 : data != null ? data.size() : 0;
        }


        public class NewsViewHolder extends RecyclerView.ViewHolder {

            public final TextView titleView;
            public final TextView descView;
            public final TextView viewsView;
            public final TextView statusView;
            public final ImageView photoView;

            public NewsViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.tv_news_summary_title);
                descView = view.findViewById(R.id.tv_news_summary_desc);
                viewsView = view.findViewById(R.id.tv_news_summary_views);
                statusView = view.findViewById(R.id.tv_news_summary_status);
                photoView = view.findViewById(R.id.iv_news_summary_photo);
            }
        }


    }

    /**
     * Nulling the adapter makes the next successful showItems rebuild the list, banner and
     * listeners from the first page. isRefreshing marks that response as ending the refresh.
     */
    @Override
    public void onRefresh() {
        loadedCount = 0;
        newsAdapter = null;
        isRefreshing = true;
        refreshLayout.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * 顶部轮播图
     */
    public class NewsBannerHolder implements Holder<BannersEntity> {

        /**
         * createView keeps these views so that UpdateUI can fill them later, which ties each
         * holder to the one page view it created.
         */
        private View rootView;
        private ImageView imageView;
        private TextView textView;

        @Override
        public View createView(Context context) {
            rootView = LayoutInflater.from(context).inflate(R.layout.news_banner_item, null);
            imageView = (ImageView) rootView.findViewById(R.id.banner_image);
            textView = (TextView) rootView.findViewById(R.id.banner_text);
            return rootView;
        }

        /**
         * Sets the banner title and loads its thumb with the same Glide settings as the rows. The
         * load is tied to the fragment's activity rather than the context passed in.
         */
        @Override
        public void UpdateUI(Context context, int position, BannersEntity data) {
            textView.setText(data.title);

            Glide.with(getActivity())
                    .load(data.thumb)
                    .asBitmap()
                    .animate(R.anim.image_load)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_fail)
                    .into(imageView);

        }
    }
}
