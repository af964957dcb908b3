/*
 * Supplies the right-hand brand list as sections: each title in groups becomes a header row, and
 * each entry in the matching inner list of items becomes a row with a name and a logo.
 * PinnedSectionAdapter maps flat positions to these group and child indexes and calls getGroupView
 * or getChildView. Tapping a child row opens NewsBrowserActivity with that item's url and brand
 * name.
 */
package app.galtero.bmw.module.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.bean.BrandStoreBean;
import app.galtero.bmw.module.news.ui.NewsBrowserActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * 品牌右边列表
 */
public class RightBrandAdapter extends PinnedSectionAdapter {
    private Context context;
    private List<String> groups;

    /**
     * items.get(g) holds the children of groups.get(g); getGroupCount reads only groups, so items
     * needs at least as many entries.
     */
    private List<List<BrandStoreBean.BrandStoreEntity.BrandStoreItem>> items;

    public RightBrandAdapter(Context context, List<String> groups , List<List<BrandStoreBean.BrandStoreEntity.BrandStoreItem>> items) {
        this.context = context;
        this.groups = groups;
        this.items = items;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids restart at 0 in each group.
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return items.get(groupPosition).size();
    }



    /**
     * 子视图
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, View convertView, ViewGroup parent) {
        RelativeLayout rl;
        // convertView can be cast directly because headers and children have different view types,
        // so the list only passes back a view of this row's own kind.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater)parent.getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            rl =
                    (RelativeLayout)inflater.inflate(
                            R.layout.item_brand_right_list, null);
        } else {
            rl = (RelativeLayout) convertView;
        }

        TextView tv = (TextView) rl.findViewById(R.id.textItem);
        String name = items.get(groupPosition).get(childPosition).brand_name;
        tv.setText(name);

        ImageView iv = (ImageView) rl.findViewById(R.id.imageItem);
        // Glide loads the logo asynchronously and shows the loading placeholder, then the bitmap
        // or the failure image; caching everything on disk avoids fetching it again when rows
        // scroll back into view.
        Glide.with(context)
                .load(items.get(groupPosition).get(childPosition).brand_logo)
                .asBitmap()
                .animate(R.anim.image_load)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_loading)
                .error(R.drawable.ic_fail)
                .into(iv);

        // A new listener is set on every bind, so a recycled row opens the item at its current
        // position, captured through the final parameters.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrandStoreBean.BrandStoreEntity.BrandStoreItem item = items.get(groupPosition).get(childPosition);
                Intent intent = new Intent(context, NewsBrowserActivity.class);
                intent.putExtra("url", item.url);
                intent.putExtra("title", item.brand_name);
                context.startActivity(intent);
            }
        });

        return rl;
    }


    /**
     * 分组视图
     */
    @Override
    public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        LinearLayout ll;
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater)parent.getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            ll =
                    (LinearLayout)inflater.inflate(
                            R.layout.item_brand_header, null);
        } else {
            ll = (LinearLayout) convertView;
        }
        ll.setClickable(false);
        TextView tv = (TextView) ll.findViewById(R.id.textItem);
        tv.setText(groups.get(groupPosition));
        return ll;
    }
}
