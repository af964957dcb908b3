/*
 * Shows the discover list. A presenter loads a summary and calls showDiscover, which builds a
 * MultiTypeAdapter with the subscribed-model section first and then one section per server list.
 * Item rows show a badge dot when the server's badge time for that feature is later than the time
 * stored locally, and clicks route by item type to different activities. The fragment also listens
 * on RxBus for a network error event and for three change events; each change event calls
 * presenter.reload(), which rebuilds the list and recomputes the badges. onDestroy unregisters
 * these subscriptions.
 */
package app.galtero.bmw.module.discover.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.base.BaseFragment;
import app.galtero.bmw.bean.DiscoverSummary;
import app.galtero.bmw.bean.ModelBean;
import app.galtero.bmw.module.discover.presenter.DiscoverSummaryPresenter;
import app.galtero.bmw.module.discover.presenter.Reloadable;
import app.galtero.bmw.module.discover.view.DiscoverView;
import app.galtero.bmw.module.news.ui.NewsBrowserActivity;
import app.galtero.bmw.module.photo.ui.PhotoActivity;
import app.galtero.bmw.util.ImageLoader;
import app.galtero.bmw.util.PrefsUtils;
import app.galtero.bmw.util.RxBus;
import app.galtero.bmw.widget.CircleImageView;
import app.galtero.bmw.widget.DividerDecoration;
import app.galtero.bmw.widget.section.MultiTypeAdapter;
import app.galtero.bmw.widget.section.SectionItem;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class DiscoverContentFragment extends BaseFragment<Reloadable> implements DiscoverView {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private SwipeRefreshLayout refreshLayout;
    private LuRecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private LuRecyclerViewAdapter wrapperAdapter;
    /**
     * Badge times from the latest summary. bindItemViewHolder compares them with the stored seen
     * times, and they are passed to the detail activities so those can clear the badge.
     */
    private long gzBadgeTime;
    private long trainingBadgeTime;
    private Handler handler = new Handler();

    public static DiscoverContentFragment newInstance() {

        return new DiscoverContentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_discover_content, container, false);
        // Views, bus subscriptions and the presenter are all set up from initViews.
        initViews(rootView);
        return rootView;
    }

    @Override
    protected void initViews(View parentView) {

        toolbar = (Toolbar) parentView.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.discover_title);
        refreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.refresh_layout);
        recyclerView = (LuRecyclerView) parentView.findViewById(R.id.recy);
        // The refresh listener is attached only if the layout contains refresh_layout; a pull asks
        // the presenter to reload.
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    presenter.reload();
                }
            });
        }
        // The bus callbacks read presenter only when an event arrives, not at subscription time.
        bindRxEvents();
        presenter = new DiscoverSummaryPresenter(this);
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
    public void showDiscover(DiscoverSummary.DiscoverDataEntity data, String msg) {
        // A load counts as successful only when msg is empty and data is present. In every other
        // case msg goes to showError, including null data with an empty msg.
        if (TextUtils.isEmpty(msg) && data != null) {
            gzBadgeTime = data.discoverBadgeEntity.GZ;
            trainingBadgeTime = data.discoverBadgeEntity.TRAINING;
            // The stored model name is matched against the bundled model list. A match becomes the
            // single row of the first section, and no match falls back to a hard-coded placeholder
            // item, so the subscribe section appears on every successful load.
            String lastModel = PrefsUtils.getString("new_choose_model");
            ModelBean.ModelDataEntity.ModelItem modelItem = findModelItem(lastModel);
            adapter = new MultiTypeAdapter();
            if (modelItem != null) {
                adapter.addSection(new SubscribeSection("我的关注", modelItem));
            } else {
                ModelBean.ModelDataEntity.ModelItem defaultItem = new ModelBean.ModelDataEntity.ModelItem();
                defaultItem.curl = "";
                defaultItem.model = "随便看看";
                defaultItem.smodel = "宝马";
                defaultItem.manualurl = "http://carhub.example/tool/manual?siteid=1";
                defaultItem.thumburl = "http://carhub.example/assets/images/bmw/bmw.png";
                adapter.addSection(new SubscribeSection("我的关注", defaultItem));
            }
            // Each server list entry becomes its own titled section after the subscribe section;
            // an empty list leaves only the subscribe section.
            int size = data.discoverListEntityList.size();
            for (int i = 0; i < size; i++) {
                adapter.addSection(new DiscoverSection(data.discoverListEntityList.get(i).title, data.discoverListEntityList.get(i).items));
            }
            // showDiscover runs again on every reload, so the layout manager and divider are set
            // only the first time. Adding the decoration on each call would stack one more divider
            // per reload.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.divider), true, false));
            }
            // Each load creates a new adapter and wrapper and replaces the old ones, rather than
            // updating them, so all sections are rebuilt from the fresh data.
            wrapperAdapter = new LuRecyclerViewAdapter(adapter);
            recyclerView.setAdapter(wrapperAdapter);
            // Stops the spinner when the load was started by a pull to refresh.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            showError(msg);
        }
    }

    /**
     * Parses assets/model.json with Jackson on each call, walks the brands and then their items,
     * and returns the first item whose model name equals lastModel. A null lastModel matches
     * nothing, since equals(null) is false. A read or parse IOException is printed and treated as
     * no match. Both cases give null.
     */
    private ModelBean.ModelDataEntity.ModelItem findModelItem(String lastModel) {
        ObjectMapper mapper = new ObjectMapper();
        List<ModelBean.ModelDataEntity> data = new ArrayList<>();
        try {
            ModelBean modelBean = mapper.readValue(getActivity().getAssets().open("model.json"), ModelBean.class);
            data = modelBean.data;
            for (ModelBean.ModelDataEntity brand : data) {
                for (ModelBean.ModelDataEntity.ModelItem model : brand.items) {
                    if (model.model.equals(lastModel)) {
                        return model;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Row holder shared by both section types. SubscribeSection binds only the title, the
     * description and the photo, while DiscoverSection also sets badgeDot and photoBgView.
     */
    class DiscoverItemHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final ImageView photoView, badgeDot;
        private final CircleImageView photoBgView;
        private final TextView titleView, descView;

        public DiscoverItemHolder(View view) {
            super(view);
            rootView = view;
            photoView = (ImageView) view.findViewById(R.id.iv_discover_summary_photo);
            badgeDot = (ImageView) view.findViewById(R.id.badge_dot);
            photoBgView = (CircleImageView) view.findViewById(R.id.iv_discover_summary_photo_bg);
            titleView = (TextView) view.findViewById(R.id.tv_discover_summary_title);
            descView = (TextView) view.findViewById(R.id.tv_discover_summary_desc);
        }
    }

    /**
     * One server-defined list: a subheader with the list title, followed by one row per item.
     */
    class DiscoverSection extends SectionItem {

        String header;
        List<DiscoverSummary.DiscoverDataEntity.DiscoverListEntity.DiscoverItems> items;

        public DiscoverSection(String header, List<DiscoverSummary.DiscoverDataEntity.DiscoverListEntity.DiscoverItems> items) {
            // Passes both layout resources, the subheader layout and the row layout, to
            // SectionItem.
            super(R.layout.item_subheader, R.layout.item_discover_summary);
            this.header = header;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(View view) {
            return new DiscoverItemHolder(view);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
            DiscoverItemHolder holder = (DiscoverItemHolder) rawHolder;
            final DiscoverSummary.DiscoverDataEntity.DiscoverListEntity.DiscoverItems item = items.get(position);
            holder.titleView.setText(item.title);
            holder.descView.setText(item.desc);
            ImageLoader.loadImage(getActivity(), item.thumb, holder.photoView);
            // thumb_bg_color is expected as hex digits without the leading hash, so ff8800 becomes
            // #ff8800. Color.parseColor throws IllegalArgumentException for a string it cannot
            // parse.
            holder.photoBgView.setImageDrawable(new ColorDrawable(Color.parseColor("#" + item.thumb_bg_color)));
            String badgeType = item.type;
            // Only TRAINING and GZNEWSLIST rows can show the dot, and it is visible when the
            // server time is later than the stored seen time. For example, a server time of 2000
            // against a stored 1500 shows it, and 1500 against 1500 hides it. Every branch sets
            // the visibility explicitly because holders are recycled; otherwise a dot left visible
            // from an earlier row would carry over.
            if ("TRAINING".equals(badgeType)) {
                long trainingSeenTime = PrefsUtils.getLong("badge_training");
                if (trainingBadgeTime > trainingSeenTime) {
                    holder.badgeDot.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeDot.setVisibility(View.GONE);
                }
            } else if ("GZNEWSLIST".equals(badgeType)) {
                long gzSeenTime = PrefsUtils.getLong("badge_gaizhuang");
                if (gzBadgeTime > gzSeenTime) {
                    holder.badgeDot.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeDot.setVisibility(View.GONE);
                }
            } else {
                holder.badgeDot.setVisibility(View.GONE);
            }
            // Routes by item type. MANUAL, TAGS, BRAND and SHOP pass only the title, HTTP and
            // GZNEWSLIST also pass jumpto as the url, and any other type does nothing on click.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String type = item.type;
                    if ("MANUAL".equals(type)) {
                        Intent intent = new Intent(getActivity(), ManualActivity.class);
                        intent.putExtra("title", item.title);
                        startActivity(intent);
                    } else if ("TAGS".equals(type)) {
                        Intent intent = new Intent(getActivity(), BaikeActivity.class);
                        intent.putExtra("title", item.title);
                        startActivity(intent);
                    } else if ("BRAND".equals(type)) {
                        Intent intent = new Intent(getActivity(), BrandStoreActivity.class);
                        intent.putExtra("title", item.title);
                        startActivity(intent);
                    } else if ("SHOP".equals(type)) {
                        Intent intent = new Intent(getActivity(), NearbyStoreActivity.class);
                        intent.putExtra("title", item.title);
                        startActivity(intent);
                    } else if ("TRAINING".equals(type)) {
                        Intent intent = new Intent(getActivity(), TrainingActivity.class);
                        intent.putExtra("url", "http://carhub.example/bmw/training");
                        // The badge time goes along so TrainingActivity can compare it with the
                        // stored time under the same badge_training key and then clear the badge.
                        intent.putExtra("badge_training", trainingBadgeTime);
                        intent.putExtra("title", item.title);
                        startActivity(intent);
                    } else if ("HTTP".equals(type)) {
                        Intent intent = new Intent(getActivity(), NewsBrowserActivity.class);
                        intent.putExtra("url", item.jumpto);
                        intent.putExtra("title", item.title);
                        startActivity(intent);
                    } else if ("GZNEWSLIST".equals(type)) {
                        Intent intent = new Intent(getActivity(), PhotoActivity.class);
                        intent.putExtra("title", item.title);
                        // Uses the badge_gaizhuang key, the same key the badge check above reads
                        // the seen time from.
                        intent.putExtra("badge_gaizhuang", gzBadgeTime);
                        intent.putExtra("url", item.jumpto);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder createSubheaderViewHolder(View view) {
            return new DiscoverSubheaderHolder(view);
        }

        @Override
        public void bindSubheaderViewHolder(RecyclerView.ViewHolder rawHolder) {
            final DiscoverSubheaderHolder holder = (DiscoverSubheaderHolder) rawHolder;
            holder.subheaderView.setText(header);
        }
    }

    /**
     * The first section: one row for the user's chosen model (or the placeholder item), under a
     * subheader that offers to change the model.
     */
    class SubscribeSection extends SectionItem {

        String header;
        ModelBean.ModelDataEntity.ModelItem modelItem;

        public SubscribeSection(String header, ModelBean.ModelDataEntity.ModelItem modelItem) {
            super(R.layout.item_subheader, R.layout.item_discover_subscribe_summary);
            this.header = header;
            this.modelItem = modelItem;
        }

        @Override
        public int getItemCount() {
            // Always exactly one row, whatever modelItem holds.
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(View view) {
            return new DiscoverItemHolder(view);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
            DiscoverItemHolder holder = (DiscoverItemHolder) rawHolder;
            holder.titleView.setText(modelItem.model);
            holder.descView.setText(modelItem.smodel);
            ImageLoader.loadImage(getActivity(), modelItem.thumburl, holder.photoView);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the model's manual page in the in-app browser, titled with smodel.
                    Intent intent = new Intent(getActivity(), NewsBrowserActivity.class);
                    intent.putExtra("url", modelItem.manualurl);
                    intent.putExtra("title", modelItem.smodel);
                    startActivity(intent);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder createSubheaderViewHolder(View view) {
            return new DiscoverSubheaderHolder(view);
        }

        @Override
        public void bindSubheaderViewHolder(RecyclerView.ViewHolder rawHolder) {
            final DiscoverSubheaderHolder holder = (DiscoverSubheaderHolder) rawHolder;
            holder.subheaderView.setText(header);
            // Only this section reveals the change-model link, which opens ModelChooseActivity for
            // a result with request code 101.
            holder.changeModelView.setVisibility(View.VISIBLE);
            holder.changeModelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ModelChooseActivity.class);
                    startActivityForResult(intent, 101);
                }
            });
        }
    }

    /**
     * Subheader holder shared by both section types; only SubscribeSection uses changeModelView.
     */
    class DiscoverSubheaderHolder extends RecyclerView.ViewHolder {

        private final TextView subheaderView;
        private final TextView changeModelView;

        public DiscoverSubheaderHolder(View view) {
            super(view);
            subheaderView = (TextView) view.findViewById(R.id.item_subheader);
            changeModelView = (TextView) view.findViewById(R.id.item_change_model);
        }
    }

    /**
     * Kept as fields so onDestroy can unregister these same observables from RxBus under their
     * tags.
     */
    private Observable<Boolean> errorObservable;
    private Observable<Boolean> eventObservable;
    private Observable<Boolean> gzObservable;
    private Observable<Boolean> trainingObservable;

    /**
     * 绑定Rx事件
     */
    public void bindRxEvents() {
        errorObservable = RxBus.getInstance().register("RxError", Boolean.class);
        // The raw Action1 receives an Object, so each callback casts it to Boolean. A true error
        // event stops the spinner and shows a short Snackbar anchored on the refresh layout; false
        // is ignored.
        errorObservable.subscribe(new Action1() {
            @Override
            public void call(Object isOpen) {
                if ((Boolean) isOpen) {
                    refreshLayout.setRefreshing(false);
                    Snackbar.make(refreshLayout, "没有联网哦!", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        // modelChange, gzChange and trainingChange each reload the summary when true, which
        // rebuilds the subscribe section and recomputes the badges. TrainingActivity posts
        // trainingChange when it is opened with a newer badge time.
        eventObservable = RxBus.getInstance().register("modelChange", Boolean.class);
        eventObservable.subscribe(new Action1() {
            @Override
            public void call(Object isChange) {
                if ((Boolean) isChange) {
                    presenter.reload();
                }
            }
        });
        gzObservable = RxBus.getInstance().register("gzChange", Boolean.class);
        gzObservable.subscribe(new Action1() {
            @Override
            public void call(Object isChange) {
                if ((Boolean) isChange) {
                    presenter.reload();
                }
            }
        });
        trainingObservable = RxBus.getInstance().register("trainingChange", Boolean.class);
        trainingObservable.subscribe(new Action1() {
            @Override
            public void call(Object isChange) {
                if ((Boolean) isChange) {
                    presenter.reload();
                }
            }
        });
    }

    /**
     * 取消订阅时间，释放内存
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the fragment's subscriptions on the bus when the fragment is destroyed.
        RxBus.getInstance().unregister("RxError", errorObservable);
        RxBus.getInstance().unregister("modelChange", eventObservable);
        RxBus.getInstance().unregister("gzChange", gzObservable);
        RxBus.getInstance().unregister("trainingChange", trainingObservable);
    }
}
