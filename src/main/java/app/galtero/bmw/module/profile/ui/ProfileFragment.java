/*
 * Builds the profile screen: a header with the user's avatar, name and intro above a sectioned
 * list of entries, each section headed by its title. onCreateView inflates the layout and calls
 * initViews, which wires pull-to-refresh to presenter.reload, subscribes to network errors on
 * RxBus and creates the DiscoverPresenter with this fragment as its view. The presenter reports
 * back through showLoading, hideLoading and showProfile, and showProfile rebuilds the adapters and
 * header on each successful load. Tapping an entry opens favourites, history, sharing, settings or
 * an in-app browser, depending on the entry's type string.
 */
package app.galtero.bmw.module.profile.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.base.BaseFragment;
import app.galtero.bmw.bean.DiscoverSummary.DiscoverDataEntity.DiscoverListEntity;
import app.galtero.bmw.bean.DiscoverSummary.DiscoverDataEntity.DiscoverListEntity.DiscoverItems;
import app.galtero.bmw.bean.DiscoverSummary.DiscoverDataEntity.PrifileEntity;
import app.galtero.bmw.module.profile.presenter.DiscoverPresenter;
import app.galtero.bmw.module.profile.presenter.IDiscoverPresenter;
import app.galtero.bmw.module.profile.view.DiscoverListView;
import app.galtero.bmw.util.ImageLoader;
import app.galtero.bmw.util.MessageUtil;
import app.galtero.bmw.util.RxBus;
import app.galtero.bmw.module.news.ui.NewsBrowserActivity;
import app.galtero.bmw.module.settings.ui.SettingsActivity;
import app.galtero.bmw.widget.CircleImageView;
import app.galtero.bmw.widget.DividerDecoration;
import app.galtero.bmw.widget.section.MultiTypeAdapter;
import app.galtero.bmw.widget.section.SectionItem;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.github.jdsjlzx.util.LuRecyclerViewUtils;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 个人中心Fragment
 */
public class ProfileFragment extends BaseFragment<IDiscoverPresenter> implements DiscoverListView {


    private Toolbar toolbar;
    private LuRecyclerView recyclerView;
    /**
     * sectionAdapter holds one DiscoverSection per server group, and luAdapter wraps it so
     * LuRecyclerViewUtils can attach the header; showProfile creates both again on every
     * successful load.
     */
    private MultiTypeAdapter sectionAdapter;
    private LuRecyclerViewAdapter luAdapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView titleView;
    /**
     * Kept so onDestroyView can hand the same instance back to RxBus.unregister.
     */
    private Observable<Boolean> errorObservable;

    /**
     * The Bundle is empty; nothing in this class reads fragment arguments.
     */
    public static ProfileFragment newInstance() {
        Bundle args = new Bundle();
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_discover_content, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected void initViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(R.string.profile_title);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (LuRecyclerView) view.findViewById(R.id.recy);
        // Only this setup is guarded; showLoading, hideLoading, showProfile and the error
        // subscriber use refreshLayout directly, so they require the layout to contain
        // refresh_layout.
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // presenter is assigned a few lines later, but this runs only when the user
                    // swipes, by which time initViews has finished.
                    presenter.reload();
                }
            });
        }
        // The error subscription is set up before the presenter exists, so it is already in place
        // for any request the presenter makes.
        subscribeNetworkError();
        presenter = new DiscoverPresenter(this);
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
    public void showProfile(List<DiscoverListEntity> discoverList, PrifileEntity profile, String status, int code) {
        // Success needs status to be null or "" and a non-null list; any non-empty status goes to
        // showError, even if a list came with it. Example: status null and three groups give three
        // sections.
        if (TextUtils.isEmpty(status) && discoverList != null) {
            // 使用Section.
            sectionAdapter = new MultiTypeAdapter();
            // Each group becomes one section that shows its title as a subheader followed by its
            // items.
            for (int sectionSize = discoverList.size(), i = 0; i < sectionSize; i++) {
                // 添加Section.
                sectionAdapter.addSection(
                        new DiscoverSection(discoverList.get(i).title, discoverList.get(i).items));
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            // The layout manager and divider are installed only on the first successful load; on
            // reloads the existing manager is kept, the new one is dropped, and the divider is not
            // stacked a second time.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(layoutManager);
                //添加分割线
                recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable
                        (getActivity(), R.drawable.divider), true, false));
            }

            // A new wrapper adapter is set on every load, and the header is then attached through
            // LuRecyclerViewUtils.
            luAdapter = new LuRecyclerViewAdapter(sectionAdapter);
            recyclerView.setAdapter(luAdapter);
            addProfileHeader(profile);
            // Stops the spinner when the load came from a pull-to-refresh.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

        } else
            showError(status);
    }

    /**
     * 订阅网络异常报错
     */
    public void subscribeNetworkError() {
        // The "RxError" key and the Boolean type must match what publishers post and what
        // onDestroyView unregisters.
        errorObservable = RxBus.getInstance().register("RxError", Boolean
                .class);
        // The raw Action1 receives Object, so call casts the value to the Boolean type that was
        // registered.
        errorObservable.subscribe(new Action1() {
            @Override
            public void call(Object aBoolean) {
                onNetworkError((Boolean) aBoolean);
            }

            public void onNetworkError(Boolean aBoolean) {
                // Only true is acted on: it stops the spinner and shows a short no-network
                // Snackbar anchored to the refresh layout; false is ignored.
                if (aBoolean) {
                    refreshLayout.setRefreshing(false);
                    Snackbar.make(refreshLayout, "没有联网哦!", Snackbar.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * 取消注册RxBusPost
     */
    @Override
    public void onDestroyView() {
        // The superclass teardown runs first, then the bus registration made in initViews is
        // released.
        super.onDestroyView();
        // Passes the same observable that register returned, so the bus can drop this subscriber.
        // Each new view registers again in initViews.
        RxBus.getInstance().unregister("RxError", errorObservable);
    }

    /**
     * 发现列表 ViewHolder
     */
    class DiscoverSummaryHolder extends RecyclerView.ViewHolder {

        /**
         * rootView is the whole row and serves as the click target; the other views are looked up
         * once per holder and reused when the row is recycled.
         */
        private final View rootView;
        private final ImageView photoView;
        private final CircleImageView photoBgView;
        private final TextView titleView;
        private final TextView descView;

        public DiscoverSummaryHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.photoView = (ImageView) itemView.findViewById(R.id
                    .iv_discover_summary_photo);
            this.photoBgView = (CircleImageView) itemView.findViewById(R.id
                    .iv_discover_summary_photo_bg);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_discover_summary_title);
            this.descView = (TextView) itemView.findViewById(R.id.tv_discover_summary_desc);
        }
    }

    /**
     * section header view holder.
     */
    class SubheaderHolder extends RecyclerView.ViewHolder {
        private final TextView headerText;

        public SubheaderHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.item_subheader);
        }
    }

    /**
     * 发现 Section Item.
     */
    class DiscoverSection extends SectionItem {

        String title;
        List<DiscoverItems> items;

        public DiscoverSection(String title, List<DiscoverItems>
                items) {
            // The two layouts match the holders built below: item_subheader for SubheaderHolder
            // and item_discover_summary for DiscoverSummaryHolder.
            super(R.layout.item_subheader, R.layout.item_discover_summary);
            this.title = title;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // Counts this section's items only; the subheader row is not included.
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(View view) {
            return new DiscoverSummaryHolder(view);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            DiscoverSummaryHolder summaryHolder = (DiscoverSummaryHolder) holder;
            // position indexes into this section's own items, not the whole list. Example: the
            // first item of the second section arrives as 0.
            final DiscoverItems item = items.get(position);
            summaryHolder.titleView.setText(item.title);
            summaryHolder.descView.setText(item.desc);
            ImageLoader.loadImage(getActivity(), item.thumb, summaryHolder.photoView);
            // The colour is stored without '#', so the prefix is added here. Example: "ff6600"
            // becomes "#ff6600". Color.parseColor accepts #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for anything else.
            summaryHolder.photoBgView.setImageDrawable(new ColorDrawable(Color.parseColor("#" +
                    item.thumb_bg_color)));
            // The listener is set again on every bind because holders are recycled; it captures
            // this bind's item.
            summaryHolder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String type = item.type;
                    // The type is compared with fixed strings; at most one branch matches, and an
                    // unrecognised type does nothing on click.
                    if ("BOOKMARK".equals(type)) {
                        // 收藏
                        Intent intent = new Intent(getActivity(), FavActivity.class);
                        startActivity(intent);
                    }
                    if ("HISTORY".equals(type)) {
                        // 历史
                        Intent intent = new Intent(getActivity(), RecordActivity.class);
                        startActivity(intent);
                    }
                    if ("SHARE".equals(type)) {
                        // 分享
                        shareApp();
                    }
                    if ("SETTING".equals(type)) {
                        // 设置
                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        startActivity(intent);
                    }
                    if ("HTTP".equals(type)) {
                        // Passes the item's jumpto as "url" and its title as "title", the same
                        // extra keys the header click and the adapters use.
                        Intent intent = new Intent(getActivity(), NewsBrowserActivity.class);
                        intent.putExtra("url", item.jumpto);
                        intent.putExtra("title", item.title);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder createSubheaderViewHolder(View view) {
            return new SubheaderHolder(view);
        }

        @Override
        public void bindSubheaderViewHolder(RecyclerView.ViewHolder holder) {
            SubheaderHolder subheaderHolder = (SubheaderHolder) holder;
            // The subheader shows the section's title as sent by the server.
            subheaderHolder.headerText.setText(title);
        }
    }

    /**
     * 添加头部信息
     */
    private void addProfileHeader(PrifileEntity profile) {
        // Inflating with a null parent drops the layout parameters of the XML root, so full width
        // and wrapped height are set explicitly for the RecyclerView.
        LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout
                .item_profile_header, null);
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        CircleImageView photoView = (CircleImageView) header.findViewById(R.id.iv_profile_photo);
        TextView nameView = (TextView) header.findViewById(R.id.tv_profile_name);
        TextView introView = (TextView) header.findViewById(R.id.tv_profile_intro);
        // Glide loads the avatar as a bitmap and caches both the source and the resized image on
        // disk. It shows ic_loading while loading and ic_fail if the load fails.
        Glide.with(getActivity())
                .load(profile.avatar)
                .asBitmap()
                .animate(R.anim.image_load)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_loading)
                .error(R.drawable.ic_fail)
                .into(photoView);
        nameView.setText(profile.username);
        introView.setText(profile.intro);
        // A header tap opens a fixed user-centre page in the in-app browser, whatever profile was
        // loaded.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsBrowserActivity.class);
                intent.putExtra("url", "http://portal.example/api/mycar");
                intent.putExtra("title", "用户中心");
                startActivity(intent);
            }
        });
        //添加Header
        LuRecyclerViewUtils.setHeaderView(recyclerView, header);
    }

    private void shareApp() {
        // The share SDK is initialised before the share panel is built.
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();

        // The cast requires more_share to be a bitmap resource; the extra "more" entry hands fixed
        // text to MessageUtil.shareText instead of a share platform.
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.more_share);
        oks.setCustomerLogo(drawable.getBitmap(), "更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageUtil.shareText(getActivity(), "蓝天白云社,一个宝马车友必装的app,快来加入!" + " 下载地址：http://portal.example/bmw/", "懂得分享的人最美");
            }
        });

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("蓝天白云社 - 宝马之家:");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://portal.example/bmw/");
        // text是分享文本
        oks.setText("宝马车友必装的app,快来加入!");
        // imageUrl是图片的网络路径
        oks.setImageUrl("http://portal.example/assets/images/Icon.png");
        // url是分享内容的链接
        oks.setUrl("http://portal.example/bmw/");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://portal.example/bmw");
        // 启动分享GUI
        oks.show(getActivity());
    }

}
