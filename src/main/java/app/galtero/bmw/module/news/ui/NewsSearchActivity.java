/*
 * Search screen with a MaterialSearchBar for free-text queries above a four-column grid of tags
 * grouped under subheaders. initViews finds the views and creates a TagPresenter, which drives
 * showLoading, hideLoading and showTags. showTags flattens the tag groups into sections and wraps
 * NewsSearchAdapter in a SectionedAdapter that adds the headers. A confirmed query opens
 * NewsSearchReasultActivity with the text as 'keyword', and a tapped tag opens
 * NewsTagSearchReasultActivity with its jump url and title.
 */
package app.galtero.bmw.module.news.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.base.LabelProvider;
import app.galtero.bmw.base.SectionedAdapter;
import app.galtero.bmw.bean.NewsSearchSection;
import app.galtero.bmw.bean.NewsTags;
import app.galtero.bmw.module.news.presenter.TagPresenter;
import app.galtero.bmw.module.news.presenter.TagRequester;
import app.galtero.bmw.module.news.view.TagView;
import app.galtero.bmw.util.ImageLoader;
import app.galtero.bmw.widget.ThreePointLoadingView;

import com.mancj.materialsearchbar.MaterialSearchBar;

import java.util.ArrayList;
import java.util.List;

@ActivityConfig(layoutId = R.layout.activity_news_search,
    menuId = R.menu.menu_settings, showBack = true)

public class NewsSearchActivity extends BaseActivity<TagRequester> implements LabelProvider, TagView, MaterialSearchBar.OnSearchActionListener {

    private RecyclerView recyclerView;
    private ArrayList<NewsSearchSection> sections;
    private SectionedAdapter sectionAdapter;
    private MaterialSearchBar searchBar;
    private ThreePointLoadingView loadingView;

    @Override
    protected void initViews() {
        searchBar =
            (MaterialSearchBar) findViewById(R.id.searchBar);
    searchBar.setOnSearchActionListener(this);
    loadingView =
        (ThreePointLoadingView) findViewById(R.id.tpl_view);
    // The activity itself receives clicks on the loading view.
    loadingView.setOnClickListener(this);
    recyclerView =
        (RecyclerView) findViewById(R.id.recyclerView);
    presenter = new TagPresenter(this, true);
  }

  @Override public void showLoading() {
    loadingView.startLoading();
  }

  @Override public void hideLoading() {
    loadingView.stopLoading();
  }

  /**
   * Each call replaces sections and both adapters. Every item of every group becomes one section
   * carrying its group's title, so groups of 3 and 2 items give 5 entries, in order.
   */
  @Override public void showTags(List<NewsTags.DataEntity> list) {
    NewsSearchAdapter adapter = new NewsSearchAdapter();
    sections = new ArrayList<>();
    int len = list.size();
    for (int i = 0; i < len; i++) {
      int itemLen = list.get(i).items.size();
      for (int j = 0; j < itemLen; j++) {
        sections.add(new NewsSearchSection(list.get(i).items.get(j),
            list.get(i).title));
      }
    }
    sectionAdapter = new SectionedAdapter(this,
        R.layout.item_subheader, R.id.item_subheader, adapter, this);
    sectionAdapter.setItems(sections);
    final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
    // Header rows span all four columns and each tag takes one, so every group starts on a fresh
    // row.
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        return sectionAdapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
      }
    });

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(sectionAdapter);
  }

  @Override
  public void onSearchStateChanged(boolean enabled) {

  }

    @Override
    public void onSearchConfirmed(CharSequence text) {
        Intent intent = new Intent(this, NewsSearchReasultActivity.class);
        // The text is stored as a CharSequence, which the result screen reads back with
        // getCharSequenceExtra.
        intent.putExtra("keyword", text);
        startActivity(intent);
    }

    @Override
    public void onButtonClicked(int buttonCode) {
        // Only code 2 is handled, and it closes the screen; other codes are ignored.
        switch (buttonCode) {
            case 2:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Supplies the subheader text for an item; the activity is passed to SectionedAdapter as its
     * LabelProvider. Every item must be a NewsSearchSection, or the cast fails.
     */
    @Override
    public String getLabel(Object item) {
        return ((NewsSearchSection) item).type;
    }

    /**
     * Inner adapter over the flat sections list with no headers. Its positions are item indexes,
     * and sectionAdapter maps them into the displayed list.
     */
    public class NewsSearchAdapter extends RecyclerView.Adapter implements TagViewHolder.OnItemClickListener {

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTagHolder((TagViewHolder)holder, position);
        }
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTagHolder(parent, viewType);
        }
        @Override public int getItemCount() {
            return sections.size();
        }

        public TagViewHolder createTagHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_news_tag, parent, false);
            return new TagViewHolder(view, this);
        }

        public void bindTagHolder(TagViewHolder holder, int position) {
            NewsSearchSection section = sections.get(position);
            holder.titleView.setText(section.item.title);

            // Colours are stored without '#', so 'e53935' becomes '#e53935', and an unparseable
            // value makes Color.parseColor throw. Both branches set a colour, so a recycled holder
            // never keeps the previous tag's colour.
            if (!TextUtils.isEmpty(section.item.title_color)) {
                holder.titleView.setTextColor(Color.parseColor("#" + section.item.title_color));
            } else {
                holder.titleView.setTextColor(Color.parseColor("#212121"));
            }

            if (!TextUtils.isEmpty(section.item.ico)) {
                holder.iconView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(NewsSearchActivity.this, section.item.ico, holder.iconView);
                if (!TextUtils.isEmpty(section.item.ico_color)) {
                    holder.iconView.setColorFilter(Color.parseColor("#" + section.item.ico_color));
                } else {
                    // Cleared for the same reason: a reused holder may still carry an earlier
                    // tag's tint.
                    holder.iconView.clearColorFilter();
                }
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(View v) {
            // The child position counts header rows, so toItemPosition converts it to an index
            // into sections before the tag is read.
            int pos = recyclerView.getChildPosition(v);
            pos = sectionAdapter.toItemPosition(pos);
            NewsTags.DataEntity.ItemTagsEntity tag = sections.get(pos).item;

            Intent intent = new Intent(NewsSearchActivity.this, NewsTagSearchReasultActivity.class);
            intent.putExtra("url", tag.jumpto);
            intent.putExtra("title", tag.title);
            startActivity(intent);
        }
    }

    /**
     * Makes the whole item view clickable and forwards each tap to the listener given at
     * construction. It passes the tapped view so the adapter can work out its position.
     */
    private static class TagViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public interface OnItemClickListener {
            public void onItemClick(View v);
        }

        OnItemClickListener itemClickListener;
        public TextView titleView;
        private final ImageView iconView;
        private final CardView cardView;

        public TagViewHolder(View view, OnItemClickListener listener) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.item_news_tag);
            titleView = (TextView) view.findViewById(R.id.search_item_tv);
            iconView = (ImageView) view.findViewById(R.id.search_item_iv);
            itemClickListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v);
            }
        }
    }
}
