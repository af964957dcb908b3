/*
 * Shows training videos in a two-column grid of collapsible sections, loaded by
 * TrainingVideoPresenter from the url in the intent. On entry it stores the current time as the
 * training badge's seen time. When the badge time passed by the discover screen is newer than the
 * stored one, it also posts trainingChange so the discover list reloads and hides the dot. An
 * accelerometer listener for the video player's automatic fullscreen is registered in onResume and
 * removed in onPause, where all videos are also released. Back presses go to the video player
 * first.
 */
package app.galtero.bmw.module.discover.ui;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.bean.TrainingSummary;
import app.galtero.bmw.module.discover.presenter.Refreshable;
import app.galtero.bmw.module.discover.presenter.TrainingVideoPresenter;
import app.galtero.bmw.module.discover.view.TrainingView;
import app.galtero.bmw.util.PrefsUtils;
import app.galtero.bmw.util.RxBus;
import app.galtero.bmw.widget.section.MultiTypeAdapter;
import app.galtero.bmw.widget.section.SectionItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

@ActivityConfig(
        layoutId = R.layout.activity_train,
        menuId = R.menu.menu_photo,
        showBack = true,
        titleId = R.string.train
)
public class TrainingActivity extends BaseActivity<Refreshable> implements TrainingView {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    @Override
    protected void initViews() {
        // The stored time is compared before it is overwritten below; once it holds the current
        // time, the check could no longer see a newer badge. A missing extra defaults to 0.
        long trainingsBadgeTime = getIntent().getLongExtra("badge_training", 0);
        if (trainingsBadgeTime > PrefsUtils.getLong("badge_training")) {
            PrefsUtils.putLong("badge_training", System.currentTimeMillis());
            RxBus.getInstance().post("trainingChange", true);
        }
        // Written on every entry, so the discover screen treats the badge as seen until the server
        // reports a later time.
        PrefsUtils.putLong("badge_training", System.currentTimeMillis());
        // onResume and onPause use these two fields, so they must be set before the first
        // onResume.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        orientationListener = new JCVideoPlayer.JCAutoFullscreenListener();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getIntent().getStringExtra("title"));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recy);
        // The presenter fetches from the url the discover screen put in the intent.
        presenter = new TrainingVideoPresenter(this, getIntent().getStringExtra("url"));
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
    public void showTraining(List<TrainingSummary.TrainingEntity> trainingEntityList) {
        // Each call builds a new adapter with new sections, so every section starts collapsed
        // again after a reload.
        adapter = new MultiTypeAdapter();
        int size = trainingEntityList.size();
        for (int i = 0; i < size; i++) {
            adapter.addSection(new TrainingSection(trainingEntityList.get(i).section, trainingEntityList.get(i).items));
        }
        // Two columns. getSpanSize gives item type 0 both spans and every other type one span.
        // Three one-span rows after a full-width row therefore fill one row of two and half of the
        // next.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // section headers fill the whole row
                int spanCount = 1;
                switch (adapter.getItemType(position)) {
                    case 0:
                        spanCount = 2;
                        break;
                }
                return spanCount;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setColorSchemeResources(R.color.primary, R.color.accent, R.color.fab_color);
        recyclerView.setAdapter(adapter);
        // Pull to refresh is wired only here, so it works only after the first data has arrived.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.reload();
            }
        });
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onBackPressed() {
        // When the player handles the press itself, the activity stays open.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    SensorManager sensorManager;
    JCVideoPlayer.JCAutoFullscreenListener orientationListener;

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(orientationListener);
        // Stops and frees any playing video when the activity leaves the foreground.
        JCVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registered here and removed in onPause, so the accelerometer is only listened to while
        // the activity is in the foreground.
        sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * A titled group of videos that starts collapsed; while collapsed it reports zero rows, so
     * only its subheader shows.
     */
    class TrainingSection extends SectionItem {

        String header;
        List<TrainingSummary.TrainingEntity.TrainingItem> items;
        boolean expanded = false;

        public TrainingSection(String header, List<TrainingSummary.TrainingEntity.TrainingItem> items) {
            super(R.layout.item_train_subheader, R.layout.item_train_summary);
            this.header = header;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // For example, a section with 6 videos yields 0 rows when collapsed and 6 when
            // expanded.
            return expanded ? items.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(View view) {
            return new TrainingItemHolder(view);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
            TrainingItemHolder holder = (TrainingItemHolder) rawHolder;
            final TrainingSummary.TrainingEntity.TrainingItem item = items.get(position);
            holder.titleView.setText(item.title);
            // Glide caches the image on disk, shows ic_loading while loading and shows ic_fail if
            // loading fails.
            Glide
                    .with(TrainingActivity.this)
                    .load(item.thumb)
                    .asBitmap()
                    .animate(R.anim.image_load)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_fail)
                    .into(holder.thumbView);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plays the video directly in fullscreen and passes the title as the player's
                    // extra data.
                    JCVideoPlayerStandard.startFullscreen(TrainingActivity.this, JCVideoPlayerStandard.class, item.url, new Object[]{item.title});
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder createSubheaderViewHolder(View view) {
            return new TrainingSubheaderHolder(view);
        }

        @Override
        public void bindSubheaderViewHolder(final RecyclerView.ViewHolder rawHolder) {
            final TrainingSubheaderHolder holder = (TrainingSubheaderHolder) rawHolder;
            holder.subheaderView.setText(header);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag lives on the section, not on the holder, so it survives recycling.
                    // notifyDataSetChanged makes the adapter re-read getItemCount, so the rows
                    // appear or disappear.
                    expanded = !expanded;
                    holder.arrowView.setImageResource(expanded ? R.drawable.ic_keyboard_arrow_up_black_24dp : R.drawable.ic_keyboard_arrow_down_black_24dp);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    class TrainingSubheaderHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final TextView subheaderView;
        private final ImageView arrowView;

        public TrainingSubheaderHolder(View view) {
            super(view);
            rootView = view;
            subheaderView = (TextView) view.findViewById(R.id.item_subheader);
            arrowView = (ImageView) view.findViewById(R.id.imgArrow);
        }
    }

    class TrainingItemHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final ImageView thumbView;
        private final TextView titleView;

        public TrainingItemHolder(View view) {
            super(view);
            rootView = view;
            thumbView = (ImageView) view.findViewById(R.id.iv_train_summary);
            titleView = (TextView) view.findViewById(R.id.tv_train_summary);
        }
    }
}
