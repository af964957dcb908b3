/*
 * Shows manuals grouped in collapsible sections, downloads a manual's file with FileDownloader
 * when its row is clicked, and opens finished files in PDFViewerActivity. showLoading, hideLoading
 * and showManuals implement ManualContract.ManualView for the ManualPresenter built in initViews.
 * Each row derives a local path from its URL. A click reads that pair's download status: it opens
 * the file when complete, pauses when in progress, and otherwise starts a task whose callbacks
 * update the clicked row's holder. Service connect and disconnect events redraw the whole list,
 * and onDestroy pauses all downloads and removes the connect listener.
 */
package app.galtero.bmw.module.discover.ui;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.bean.ManualSummary;
import app.galtero.bmw.module.discover.presenter.ManualPresenter;
import app.galtero.bmw.module.discover.presenter.contract.ManualContract;
import app.galtero.bmw.widget.DividerDecoration;
import app.galtero.bmw.widget.section.MultiTypeAdapter;
import app.galtero.bmw.widget.section.SectionItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 手册显示
 */
@ActivityConfig(layoutId = R.layout.activity_manual, menuId = R.menu.menu_photo,
        swipeBack = true, titleId = R.string.manual)
public class ManualActivity extends BaseActivity<ManualContract.ManualLoadListener>
        implements ManualContract.ManualView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Null until the first showManuals call, which refreshManualList checks before posting.
     */
    private MultiTypeAdapter manualAdapter;
    private Toolbar toolbar;

    /**
     * The registered service connect listener; replaced in bindDownloadListener and set to null in
     * onDestroy.
     */
    private FileDownloadConnectListener downloadListener;

    private TextView toolbarTitle;//标题文字


    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false); //去掉app默认加的title
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The title comes from the launching intent's "title" extra rather than a fixed string.
        toolbarTitle.setText(getIntent().getStringExtra("title"));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recy);

        // The connect listener reaches the activity only through this WeakReference, so
        // FileDownloader holding the listener does not by itself keep the page alive.
        ensureDownloadServiceStarted(new WeakReference<ManualActivity>(this));

        // Created after refreshLayout and recyclerView are set, so any view callback it makes
        // finds them.
        this.presenter = new ManualPresenter(this);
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
    public void showManuals(List<ManualSummary.ManualEntity> data) {

        // A new adapter is built on every call, so after a reload every section starts collapsed
        // again; data with 3 entries gives 3 sections, each showing only its subheader.
        manualAdapter = new MultiTypeAdapter();

        int sectionSize = data.size();
        for (int i = 0; i < sectionSize; i++) {
            ManualSection section = new ManualSection(data.get(i).section, data.get(i).items);
            manualAdapter.addSection(section);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Layout manager and divider are set only the first time; without this check each reload
        // would add another DividerDecoration.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerDecoration(
                    ContextCompat.getDrawable(this, R.drawable.divider), true, false));
        }

        refreshLayout.setColorSchemeResources(R.color.primary, R.color.accent, R.color.fab_color);
        recyclerView.setAdapter(manualAdapter);
        // Set again on every call; a pull only asks the presenter to reload.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.reload();
            }
        });
        // Stops the spinner whether a pull gesture or showLoading started it.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }


    /**
     * 保证下载服务启动
     */
    public void ensureDownloadServiceStarted(WeakReference<ManualActivity> reference) {
        // The listener is added only when the service is not yet connected; if it already is, no
        // listener is registered here.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            bindDownloadListener(reference);
        }
    }


    private void bindDownloadListener(final WeakReference<ManualActivity> activityRef) {

        // Removing the old listener first leaves only one registered after repeated calls.
        if (downloadListener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(downloadListener);
        }
        downloadListener = new FileDownloadConnectListener() {

            @Override
            public void connected() {
                // Both connect and disconnect redraw the list, because row clicks only act while
                // the service is connected; a collected activity is skipped.
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().refreshManualList();
                }
            }

            @Override
            public void disconnected() {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().refreshManualList();
                }
            }

        };
        FileDownloader.getImpl().addServiceConnectListener(downloadListener);
    }

    /**
     * 刷新列表
     */
    public void refreshManualList() {
        // Posted with runOnUiThread so callers need not be on the UI thread; the null check is
        // repeated when the task runs.
        if (manualAdapter != null) {
            runOnUiThread(new Runnable() {

                public void run() {
                    if (manualAdapter != null) {
                        manualAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private void unbindDownloadListener() {
        FileDownloader.getImpl().removeServiceConnectListener(downloadListener);
        downloadListener = null;
    }


    @Override
    protected void onDestroy() {
        // Pauses all FileDownloader tasks before the listener is removed, so running downloads
        // stop sending updates to rows of this closing page.
        FileDownloader.getImpl().pauseAll();
        unbindDownloadListener();
        super.onDestroy();
    }

    /**
     * One collapsible group: its subheader is always listed, its items only while expanded is
     * true.
     */
    class ManualSection extends SectionItem {
        String title;
        List<ManualSummary.ManualEntity.ManualItem> items;
        boolean expanded;

        public ManualSection(String title, List<ManualSummary.ManualEntity.ManualItem> items) {
            super(R.layout.item_manual_subheader, R.layout.item_manual_summary);
            this.expanded = false;
            this.title = title;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A section with 4 items reports 0 until its subheader is tapped, then 4.
            return expanded ? items.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        /**
         * Only FileDownloadStatus.completed opens the file; paused, error and other statuses fall
         * through to the pause or start branch.
         */
        public boolean isDownloadCompleted(int status) {
            return status == FileDownloadStatus.completed;
        }

        @Override
        public void bindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // position must be below items.size(); it indexes this section's own list.
            final ManualSummary.ManualEntity.ManualItem item = items.get(position);
            itemViewHolder.manual_name.setText(item.title);
            // Description reads as type, a middle dot, then size.
            itemViewHolder.manual_desc.setText(item.type + " · " + item.size);

            final String manualUrl = item.url;
            // The path depends only on the URL, and the same url and path pair is used for the
            // status check, the pause id and the new task, so all three refer to one download.
            final String manualPath = FileDownloadUtils.getDefaultSaveFilePath(manualUrl);
            // Only the complete file counts: a partial temp file left by an interrupted download
            // still shows the download icon.
            if (new File(manualPath).exists()) {
                itemViewHolder.manual_immage.setBackgroundResource(R.drawable.ic_read);
            } else {
                itemViewHolder.manual_immage.setBackgroundResource(R.drawable.ic_download);
            }

            itemViewHolder.home_item_root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicks do nothing while the service is disconnected; the connect listener
                    // redraws the list once it connects.
                    if (FileDownloader.getImpl().isServiceConnected()) {
                        byte status = FileDownloader.getImpl().getStatus(manualUrl, manualPath);
                        if (isDownloadCompleted(status)) {
                            // Opens the finished file, passing its path and the item title as
                            // extras.
                            Intent intent = new Intent(ManualActivity.this, PDFViewerActivity.class);
                            intent.putExtra("file", manualPath);
                            intent.putExtra("title", item.title);
                            startActivity(intent);
                        } else {
                            // Status 3 pauses this row's download. Every other status starts a new
                            // task.
                            if (status == FileDownloadStatus.progress) {
                                // The id is generated from the same url and path as the task, so
                                // only this row's download is paused.
                                FileDownloader.getImpl().pause(FileDownloadUtils.generateId(manualUrl, manualPath));
                            } else {
                                // Every callback casts task.getTag() to ItemViewHolder. Any other type
                                // set in this chain would throw ClassCastException.
                                FileDownloader.getImpl().create(manualUrl).setPath(manualPath).setCallbackProgressTimes(100)
                                        .setTag(holder).setListener(new FileDownloadSampleListener() {

                                    // Every callback reads the clicked row's holder back from the
                                    // task tag and forwards the event; pending does nothing more.
                                    @Override
                                    protected void pending(BaseDownloadTask task,
                                                     int soFarBytes, int totalBytes) {
                                        super.pending(task, soFarBytes, totalBytes);
                                        ItemViewHolder taskItemViewHolder = (ItemViewHolder) task.getTag();
                                        taskItemViewHolder.showPending(task);
                                    }

                                    // Fires up to 100 times per task, as set on the task, with
                                    // bytes so far, total bytes and the task's speed.
                                    @Override
                                    protected void progress(BaseDownloadTask task,
                                                     int soFarBytes, int totalBytes) {
                                        super.progress(task, soFarBytes, totalBytes);
                                        ItemViewHolder taskItemViewHolder = (ItemViewHolder) task.getTag();
                                        int speed = task.getSpeed();
                                        taskItemViewHolder.updateProgress(soFarBytes, totalBytes, speed);
                                    }

                                    @Override
                                    protected void error(BaseDownloadTask task, Throwable e) {
                                        super.error(task, e);
                                        ItemViewHolder taskItemViewHolder = (ItemViewHolder) task.getTag();
                                        int speed = task.getSpeed();
                                        taskItemViewHolder.showError(e, speed);
                                    }

                                    // Swaps the description for the progress layer when the
                                    // connection is made.
                                    @Override
                                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue,
                                                     int soFarBytes, int totalBytes) {
                                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                                        ItemViewHolder taskItemViewHolder = (ItemViewHolder) task.getTag();
                                        taskItemViewHolder.showDownloading(etag, task.getTargetFilePath());
                                    }

                                    // The bar keeps its last position; only the speed is
                                    // refreshed.
                                    @Override
                                    protected void paused(BaseDownloadTask task,
                                                     int soFarBytes, int totalBytes) {
                                        super.paused(task, soFarBytes, totalBytes);
                                        ItemViewHolder taskItemViewHolder = (ItemViewHolder) task.getTag();
                                        taskItemViewHolder.updateSpeed(task.getSpeed());
                                    }

                                    // Fills the bar, restores the description and switches the
                                    // icon to ic_read.
                                    @Override
                                    protected void completed(BaseDownloadTask task) {
                                        super.completed(task);
                                        ItemViewHolder taskItemViewHolder = (ItemViewHolder) task.getTag();
                                        taskItemViewHolder.showCompleted(task);
                                    }

                                    // Only stops the indeterminate animation on the row.
                                    @Override
                                    protected void warn(BaseDownloadTask task) {
                                        super.warn(task);
                                        ItemViewHolder taskItemViewHolder = (ItemViewHolder) task.getTag();
                                        taskItemViewHolder.resetProgressBar();
                                    }
                                }).start();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder createSubheaderViewHolder(View view) {
            return new SubheaderViewHolder(view);
        }

        @Override
        public void bindSubheaderViewHolder(RecyclerView.ViewHolder holder) {
            final SubheaderViewHolder subheaderViewHolder = (SubheaderViewHolder) holder;
            subheaderViewHolder.subheaderText.setText(title);
            subheaderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the section and redraws the whole adapter so getItemCount's new value
                    // takes effect; the arrow points up while expanded.
                    expanded = !expanded;
                    subheaderViewHolder.arrowImage.setImageResource(expanded ?
                            R.drawable.ic_keyboard_arrow_up_black_24dp : R.drawable.ic_keyboard_arrow_down_black_24dp);
                    manualAdapter.notifyDataSetChanged();

                }
            });
        }
    }

    class SubheaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looks its views up with findViewById rather than through ButterKnife.
         */
        private final View itemView;
        public final TextView subheaderText;
        public final ImageView arrowImage;

        public SubheaderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.subheaderText = (TextView) itemView.findViewById(R.id.item_subheader);
            this.arrowImage = (ImageView) itemView.findViewById(R.id.imgArrow);
        }
    }

    /**
     * Fields are filled by ButterKnife.bind through ManualActivity$ItemViewHolder_ViewBinding; the
     * download callbacks update the row only through these methods.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.manual_name)
        TextView manual_name;
        @BindView(R.id.manual_desc)
        TextView manual_desc;

        @BindView(R.id.manual_progress_layer)
        LinearLayout manual_progress_layer;

        @BindView(R.id.manual_progressbar)
        ProgressBar manual_progressbar;

        @BindView(R.id.manual_speed)
        TextView manual_speed;

        @BindView(R.id.manual_immage)
        ImageView manual_immage;

        @BindView(R.id.home_item_root_view)
        LinearLayout home_item_root_view;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void showSpeed(int speed) {
            // speed is shown in KB per second, for example 150KB/s.
            manual_speed.setText(String.format("%dKB/s", speed));
        }


        public void updateProgress(int soFarBytes, int totalBytes, int speed) {
            if (totalBytes == -1) { // 总大小未知时显示不确定进度
                manual_progressbar.setIndeterminate(true);
            } else {
                // A known total sets max and progress in bytes; 512000 of 1024000 shows the bar
                // half full. The indeterminate mode set above is cleared by updateSpeed,
                // showError, showCompleted or resetProgressBar.
                manual_progressbar.setMax(totalBytes);
                manual_progressbar.setProgress(soFarBytes);
            }

            showSpeed(speed);
        }


        public void showDownloading(String etag, String filePath) {
            manual_desc.setVisibility(View.GONE);
            manual_progress_layer.setVisibility(View.VISIBLE);
        }


        public void updateSpeed(int speed) {
            showSpeed(speed);

            manual_progressbar.setIndeterminate(false);
        }

        public void showPending(BaseDownloadTask task) {
            // do nothing
        }

        public void showError(Throwable e, int speed) {
            showSpeed(speed);
            manual_progressbar.setIndeterminate(false);
            // The error is only printed; the row keeps its progress layer.
            e.printStackTrace();
        }

        public void showCompleted(BaseDownloadTask task) {
            showSpeed(task.getSpeed());
            manual_progressbar.setIndeterminate(false);
            // Uses the int byte counts of the task, the same kind progress receives.
            manual_progressbar.setMax(task.getSmallFileTotalBytes());
            manual_progressbar.setProgress(task.getSmallFileSoFarBytes());

            manual_desc.setVisibility(View.VISIBLE);
            manual_progress_layer.setVisibility(View.GONE);
            manual_immage.setBackgroundResource(R.drawable.ic_read);
        }

        public void resetProgressBar() {
            manual_progressbar.setIndeterminate(false);
        }
    }


}
