/*
 * Lets the user manage news channels in two grids: the selected channels in the first and the
 * remaining ones in the second, with drag reordering in the first. initViews shrinks part of the
 * header text and creates a NewsFilterPresenter. showFilterResult builds both grids from the lists
 * it receives. A tap moves a channel to the end of the other grid and reports the change through
 * presenter.selectChannel, and drags report their positions through swapChannels.
 */
package app.galtero.bmw.module.news.ui;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.callback.ItemClickListener;
import app.galtero.bmw.base.SpacingItemDecoration;
import app.galtero.bmw.callback.DragCallback;
import app.galtero.bmw.module.news.presenter.FilterRequester;
import app.galtero.bmw.module.news.presenter.NewsFilterPresenter;
import app.galtero.bmw.module.news.ui.adapter.NewsChannelAdapter;
import app.galtero.bmw.module.news.view.NewsFilterView;
import app.galtero.bmw.util.ClickUtils;
import app.galtero.bmw.util.DimenUtil;
import app.galtero.bmw.util.TextHelper;
import app.galtero.bmwnews.greendao.NewsChannelTable;

import java.util.List;

@ActivityConfig(layoutId = R.layout.activity_news_channel,
    titleId = R.string.news_channel_manage, menuId = R.menu.menu_settings, showBack = true)

public class NewsChannelActivity extends BaseActivity<FilterRequester> implements NewsFilterView {

  @Override
  protected void initViews() {
    TextView tv_my_channel = (TextView) findViewById(R.id.tv_my_channel);
    // The text from the last space to the end is given three quarters of the current pixel size,
    // truncated to int; a size of 42px gives 31.
    float textSize = tv_my_channel.getTextSize();
    TextHelper.setTextSize(tv_my_channel,
        tv_my_channel.getText().toString().lastIndexOf(" "),
        tv_my_channel.getText().toString().length(),
        (int) (1.0f * textSize * 3 / 4));
    // presenter is the field inherited from BaseActivity, and the grid listeners below use it.
    presenter = new NewsFilterPresenter(this);
  }

  /**
   * selectedTables fills the first grid and notSelectedTables the second. Both grids use 4
   * columns, vertical orientation, no reversal, 8dp spacing and 250 ms animations.
   */
  @Override public void showFilterResult(List<NewsChannelTable> selectedTables, List<NewsChannelTable> notSelectedTables) {
    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
    recyclerView.addItemDecoration(new SpacingItemDecoration(DimenUtil.dp2px(this, 8.0f)));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.getItemAnimator().setAddDuration(250L);
    recyclerView.getItemAnimator().setMoveDuration(250L);
    recyclerView.getItemAnimator().setChangeDuration(250L);
    recyclerView.getItemAnimator().setRemoveDuration(250L);
    final NewsChannelAdapter newsChannelAdapter = new NewsChannelAdapter(this, selectedTables, false);

    recyclerView.setAdapter(newsChannelAdapter);
    // The same DragCallback drives ItemTouchHelper and is also handed to the adapter, so the
    // adapter can reach it. Only the first grid supports dragging.
    DragCallback dragCallback = new DragCallback(newsChannelAdapter);
    ItemTouchHelper helper = new ItemTouchHelper(dragCallback);
    helper.attachToRecyclerView(recyclerView);
    newsChannelAdapter.setTouchCallback(dragCallback);

    // Each move the adapter reports is forwarded to presenter.swapChannels with its from and to
    // positions.
    newsChannelAdapter.setMoveListener(new NewsChannelAdapter.OnItemMoveListener() {
      @Override public void onItemMove(int fromPosition, int toPosition) {
        presenter.swapChannels(fromPosition, toPosition);
      }
    });

    RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.recycler_view2);
    recyclerView2.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
    recyclerView2.addItemDecoration(new SpacingItemDecoration(DimenUtil.dp2px(this, 8.0f)));
    recyclerView2.setItemAnimator(new DefaultItemAnimator());
    recyclerView2.getItemAnimator().setAddDuration(250L);
    recyclerView2.getItemAnimator().setMoveDuration(250L);
    recyclerView2.getItemAnimator().setChangeDuration(250L);
    recyclerView2.getItemAnimator().setRemoveDuration(250L);
    final NewsChannelAdapter newsCategoryAdapter = new NewsChannelAdapter(this, notSelectedTables, false);

    recyclerView2.setAdapter(newsCategoryAdapter);
    newsChannelAdapter.setOnItemClickListener(new ItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        // A click that ClickUtils.isFastDoubleClick flags is dropped, so one tap cannot move two
        // channels.
        if (ClickUtils.isFastDoubleClick()) return;
        // Channels whose getVisible() is true stay in the first grid. For any other channel, the
        // item is read and appended to the second grid before removeItem runs, because removal
        // shifts the positions that get(position) relies on.
        if (!newsChannelAdapter.getItems().get(position).getVisible()) {
          presenter.selectChannel(newsChannelAdapter.getItems().get(position).getTitle(), false);
          newsCategoryAdapter.addItem(newsCategoryAdapter.getItemCount(), newsChannelAdapter.getItems().get(position));
          newsChannelAdapter.removeItem(position);
        }
      }
    });
    // The reverse move has no visibility check: any tapped channel is selected with true and
    // appended to the end of the first grid.
    newsCategoryAdapter.setOnItemClickListener(new ItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        if (ClickUtils.isFastDoubleClick()) return;
        presenter.selectChannel(newsCategoryAdapter.getItems().get(position).getTitle(), true);
        newsChannelAdapter.addItem(newsChannelAdapter.getItemCount(), newsCategoryAdapter.getItems().get(position));
        newsCategoryAdapter.removeItem(position);
      }
    });
  }
}
