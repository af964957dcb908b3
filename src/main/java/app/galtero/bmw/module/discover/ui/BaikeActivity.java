/*
 * Shows a searchable screen of tags, grouped under titled subheaders in a four-column grid.
 * initViews sets the toolbar title from the "title" extra, wires the loading view and search bar,
 * then creates the presenter with this activity as its TagView. showTags flattens the groups into
 * sections, wraps TagAdapter in a SectionedAdapter and makes header rows span the full width.
 * Tapping a tag opens NewsTagSearchReasultActivity with its jumpto and title; confirming a search
 * opens NewsSearchReasultActivity with the keyword.
 */
package app.galtero.bmw.module.discover.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import app.galtero.bmw.util.ImageLoader;
import app.galtero.bmw.module.news.presenter.TagPresenter;
import app.galtero.bmw.module.news.presenter.TagRequester;
import app.galtero.bmw.module.news.view.TagView;
import app.galtero.bmw.module.news.ui.NewsSearchReasultActivity;
import app.galtero.bmw.module.news.ui.NewsTagSearchReasultActivity;
import app.galtero.bmw.widget.ThreePointLoadingView;

import com.mancj.materialsearchbar.MaterialSearchBar;

import java.util.ArrayList;
import java.util.List;

@ActivityConfig(layoutId = R.layout.activity_disover_baike,
        menuId = R.menu.menu_settings,
        showBack = true)
public class BaikeActivity extends BaseActivity<TagRequester> implements LabelProvider, TagView, MaterialSearchBar.OnSearchActionListener {


    private ThreePointLoadingView loadingView;
    private MaterialSearchBar searchBar;
    private RecyclerView recyclerView;
    /**
     * Filled only by showTags; TagAdapter and onTagClick index into it, so it must not be read
     * before tags arrive.
     */
    private ArrayList<NewsSearchSection> sections;
    /**
     * Holds the header-aware wrapper, not the TagAdapter; its positions include the subheader
     * rows.
     */
    private SectionedAdapter adapter;
    private Toolbar toolbar;
    private TextView titleView;


    @Override
    protected void initViews() {
        //toolbar标题
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView = (TextView)toolbar.findViewById(R.id.toolbar_title);
        // A missing "title" extra leaves the title empty.
        titleView.setText(getIntent().getStringExtra("title"));

        loadingView = (ThreePointLoadingView) findViewById(R.id.tpl_view);
        loadingView.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        searchBar = (MaterialSearchBar) findViewById(R.id.searchBar);
        searchBar.setOnSearchActionListener(this);

        // Passing this makes the activity the presenter's TagView.
        presenter = new TagPresenter(this, false);
    }

    @Override
    public void showLoading() {
        loadingView.startLoading();
    }

    @Override
    public void hideLoading() {
        loadingView.stopLoading();
    }

    @Override
    public void showTags(List<NewsTags.DataEntity> dataEntityList) {
        // This local variable shadows the adapter field, which is why the wrapper below is reached
        // through this.adapter.
        TagAdapter adapter = new TagAdapter();
        // Flattens the groups in order. Each tag becomes one NewsSearchSection carrying its group
        // title, and getLabel returns that title to build subheaders.
        sections = new ArrayList<NewsSearchSection>();
        // For example, two groups with 3 and 2 tags give 5 entries in sections, in group order.
        int count = dataEntityList.size();
        for(int i = 0; i < count; i ++){
            int tagCount = dataEntityList.get(i).items.size();
            for(int j = 0; j < tagCount; j ++){
                sections.add(new NewsSearchSection(dataEntityList.get(i).items.get(j),dataEntityList.get(i).title));
            }
        }
        // The local TagAdapter is wrapped here. The adapter field holds the SectionedAdapter,
        // which inserts the header rows. TagAdapter reads the sections field, so sections must be
        // filled first.
        this.adapter = new SectionedAdapter(BaikeActivity.this, R.layout.item_subheader, R.id.item_subheader, adapter, this);
        this.adapter.setItems(sections);


        // Four cells per row, so a group of 6 tags shows a full-width header, then a row of 4 and
        // a row of 2.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the field at layout time, so it asks whichever SectionedAdapter is current
                // whether a position is a header.
                return BaikeActivity.this.adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onSearchStateChanged(boolean enabled) {

    }

    @Override
    public void onSearchConfirmed(CharSequence text) {
        Intent intent = new Intent(BaikeActivity.this, NewsSearchReasultActivity.class);
        // Stored as a CharSequence extra under "keyword".
        intent.putExtra("keyword", text);
        startActivity(intent);
    }

    @Override
    public void onButtonClicked(int buttonCode) {
        // Only code 2 is handled, by closing the screen; other codes are ignored.
        switch (buttonCode) {

            case 2:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public String getLabel(Object item) {
        // Cast without a check, so only NewsSearchSection items may reach this label provider.
        NewsSearchSection section = (NewsSearchSection) item;
        return section.type;
    }

    /**
     * Its positions index sections directly and exclude subheaders; the SectionedAdapter maps
     * positions around them.
     */
    public class TagAdapter extends RecyclerView.Adapter implements TagViewHolder.OnTagClickListener {

        @Override
        public int getItemCount() {

            return sections.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createTagHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindTagHolder((TagViewHolder)viewHolder, position);
        }

        public TagViewHolder createTagHolder(final ViewGroup group, int viewType) {
            View itemView = LayoutInflater.from(group.getContext())
                    .inflate(R.layout.item_news_tag, group, false);
            return new TagViewHolder(itemView, this);
        }

        public void bindTagHolder(TagViewHolder holder, int position) {
            NewsSearchSection tagEntity = sections.get(position);
            holder.text.setText(tagEntity.item.title);
            // Colors are stored without '#', which is added here; a malformed value makes
            // Color.parseColor throw IllegalArgumentException. An empty or null color falls back
            // to dark gray #212121.
            if (!TextUtils.isEmpty(tagEntity.item.title_color)) {
                holder.text.setTextColor(Color.parseColor("#" + tagEntity.item.title_color));
            } else {
                holder.text.setTextColor(Color.parseColor("#212121"));
            }
            // Visibility is set both ways because holders are recycled and may have shown an icon
            // before.
            if (!TextUtils.isEmpty(tagEntity.item.ico)) {
                holder.icon.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(BaikeActivity.this, tagEntity.item.ico, holder.icon);
                //改变图标颜色
                if(!TextUtils.isEmpty(tagEntity.item.ico_color)){
                    // Tints the loaded icon; this step is skipped when no icon color is given.
                    holder.icon.setColorFilter(Color.parseColor("#" + tagEntity.item.ico_color));
                }
            } else {
                holder.icon.setVisibility(View.GONE);
            }
        }


        @Override
        public void onTagClick(View view) {
            // Child positions count the subheader rows, so toItemPosition maps back to an index in
            // sections.
            NewsTags.DataEntity.ItemTagsEntity tagEntity = sections.get(adapter.toItemPosition(recyclerView.getChildPosition(view))).item;
            Intent intent = new Intent(BaikeActivity.this, NewsTagSearchReasultActivity.class);
            // Both extras come from the tapped tag; jumpto is passed under the key "url".
            intent.putExtra("url", tagEntity.jumpto);
            intent.putExtra("title", tagEntity.title);
            startActivity(intent);
        }
    }

    /**
     * Reports clicks on the whole item view and passes that view, so onTagClick can find its
     * adapter position.
     */
    private static class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final CardView card;
        public TextView text;
        private final ImageView icon;
        OnTagClickListener listener;

        public TagViewHolder(View itemView, OnTagClickListener listener) {
            super(itemView);

            card = (CardView) itemView.findViewById(R.id.item_news_tag);
            text = (TextView) itemView.findViewById(R.id.search_item_tv);
            icon = (ImageView) itemView.findViewById(R.id.search_item_iv);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With a null listener, clicks do nothing.
            if(listener != null){
                listener.onTagClick(view);
            }
        }

        public interface OnTagClickListener{

            void onTagClick(View view);
        }
    }

}
