/*
 * Shows brand stores as two linked lists: index entries on the left, and on the right a
 * pinned-header list of groups with their stores. showBrands either shows the message or builds
 * both adapters over the same index and item lists. A shared checked array marks one left entry.
 * Tapping an entry checks it and scrolls the right list to that group's header; scrolling the
 * right list checks the group of its first visible row. followScroll keeps that scroll handler
 * from undoing a tap.
 */
package app.galtero.bmw.module.discover.ui;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.bean.BrandStoreBean;
import app.galtero.bmw.module.discover.adapter.LeftBrandAdapter;
import app.galtero.bmw.module.discover.adapter.RightBrandAdapter;
import app.galtero.bmw.module.discover.presenter.BrandStorePresenter;
import app.galtero.bmw.module.discover.presenter.contract.BrandStoreContract;
import app.galtero.bmw.widget.PinnedHeaderListView;

import butterknife.BindView;

import java.util.List;

/**
 * 品牌商铺
 */
@ActivityConfig(layoutId = R.layout.activity_disover_brand_store,
        menuId = R.menu.menu_settings,
        showBack = true)
public class BrandStoreActivity extends BaseActivity<BrandStoreContract.BrandStoreListener> implements BrandStoreContract.BrandStoreView {

    /**
     * Both list fields are assigned by BrandStoreActivity_ViewBinding, so they must stay
     * non-private.
     */
    @BindView(R.id.left_listview)
    ListView leftListview;
    @BindView(R.id.pinnedListView)
    PinnedHeaderListView pinnedListView;

    private LeftBrandAdapter leftAdapter;   //左侧ListView适配器
    /**
     * Cleared by a left tap so the scroll it causes on the right list is not mirrored back; the
     * next onScroll call sets it again.
     */
    private boolean followScroll = true;    //是否连动
    private Toolbar toolbar;
    private TextView titleView;

    @Override
    protected void initViews() {
        //toolbar标题
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView = (TextView)toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(getIntent().getStringExtra("title"));

        presenter = new BrandStorePresenter(this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }


    @Override
    public void showBrands(BrandStoreBean.BrandStoreEntity brandStoreEntity,String msg,int type) {
        // A non-empty msg means no list is built and brandStoreEntity is not read.
        if(!TextUtils.isEmpty(msg)){
            showMessage(msg);
        }else{
            final List indexes = brandStoreEntity.index;
            final List items = brandStoreEntity.items;

            // One flag per index entry, shared by the left adapter and both listeners; only the
            // first starts checked. A change shows only after notifyDataSetChanged.
            final boolean[] checked = new boolean[indexes.size()];
            for (int i = 0; i < indexes.size(); i++) {
                if (i == 0) {
                    checked[i] = true;
                } else {
                    checked[i] = false;
                }
            }
            //设置右边的列表
            final RightBrandAdapter rightAdapter = new RightBrandAdapter(this, indexes, items);
            pinnedListView.setAdapter(rightAdapter);

            //左侧ListView的适配器和监听
            leftAdapter = new LeftBrandAdapter(this, indexes, checked);
            leftListview.setAdapter(leftAdapter);
            leftListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                        long id) {
                    followScroll = false;
                    for (int i = 0; i < indexes.size(); i++) {
                        if (i == position) {
                            checked[i] = true;
                        } else {
                            checked[i] = false;
                        }
                    }
                    leftAdapter.notifyDataSetChanged();
                    // Finds the flat row of the tapped group's header: each earlier group adds its
                    // children plus one header row. With groups of 3 and 5 stores, group 2's
                    // header is at (3 + 1) + (5 + 1) = 10.
                    int rightSection = 0;
                    for (int i = 0; i < position; i++) {
                        rightSection = rightSection + rightAdapter.getChildCount(i) + 1;
                    }
                    pinnedListView.setSelection(rightSection);
                }
            });
            //右侧ListView的滚动监听，联动左侧列表
            pinnedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Listener state kept across scroll callbacks; previousSection lets the left list
                // update only when the group changes.
                int currentSection = 0;
                int previousSection = 0;
                int selectionWhereYouLikeInLeft = 0;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            if (pinnedListView.getLastVisiblePosition() == (pinnedListView.getCount() - 1)) {
                                leftListview.setSelection(130);
                            }
                            // At rest on the right list's first row, the left list goes back to
                            // its top.
                            if (pinnedListView.getFirstVisiblePosition() == 0) {
                                leftListview.setSelection(0);
                            }
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, final int totalItemCount) {
                    if (followScroll) {
                        // Marks the group of the first visible right row.
                        for (int i = 0; i < indexes.size(); i++) {
                            // Group of the first visible right row, worked out again on every pass
                            // of the loop.
                            if (i == (rightAdapter.getGroupPosition(pinnedListView.getFirstVisiblePosition()))) {
                                checked[i] = true;
                                currentSection = i;
                            } else {
                                checked[i] = false;
                            }
                        }
                        // Skips the redraw and left-list scrolling while the first visible row
                        // stays in the same group.
                        if (currentSection != previousSection) {
                            leftAdapter.notifyDataSetChanged();
                            previousSection = currentSection;
                            if (previousSection == leftListview.getLastVisiblePosition()) {
                                // The checked group is the left list's last, maybe cut off, row:
                                // scroll it to the top.
                                selectionWhereYouLikeInLeft = currentSection;
                                leftListview.setSelection(selectionWhereYouLikeInLeft);
                            }
                            if (currentSection == leftListview.getFirstVisiblePosition()) {
                                // The checked group is the first, maybe cut off, row: show the
                                // group above it too.
                                selectionWhereYouLikeInLeft = Math.max(currentSection - 1, 0);
                                leftListview.setSelection(selectionWhereYouLikeInLeft);
                            }

                            if ((firstVisibleItem + visibleItemCount) == totalItemCount - 1) {
                                leftListview.setSelection(130);
                            }
                        }
                    } else {
                        // The first scroll callback after a tap is skipped, then syncing resumes.
                        followScroll = true;
                    }
                }
            });
        }
    }
}
