/*
 * Lists saved favourites as clickable titles in a RecyclerView, or a single message row when the
 * empty state is set. A tap opens NewsBrowserActivity with the item's url, title and id. The
 * adapter keeps the list the caller passes in and changes it in clearData and addData.
 * setEmptyState only stores the flag and message, so callers must refresh the adapter themselves.
 */
package app.galtero.bmw.module.profile.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.base.BaseViewHolder;
import app.galtero.bmw.bean.RealmFavBean;
import app.galtero.bmw.module.news.ui.NewsBrowserActivity;

import java.util.List;

/**
 * 收藏
 **/

public class FavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * This is the caller's list, not a copy, so clearData and addData also change what the caller
     * holds.
     */
    private List<RealmFavBean> favs;
    private boolean empty;
    private String emptyMessage;

    public FavAdapter(Context context, List<RealmFavBean> list) {
        this.context = context;
        this.favs = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is the empty-message row. Any other type gets a favourite row, which reuses
        // the history row layout.
        return viewType == 1 ?
                new BaseViewHolder(context, inflater.inflate(R.layout
                        .item_empty_view, parent, false)) :
                new FavHolder(inflater.inflate(R.layout.item_record_news, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FavHolder) {
            ((FavHolder) holder).titleView.setText(favs.get(position).getTitle());
            holder.itemView.setOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The favourite is read by its bind-time position when the click happens.
                    openNews(favs.get(position).getUrl(), favs.get
                            (position).getTitle(), favs.get
                            (position).getId());
                }
            });
        } else if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).setText(R.id.tv_error,
                    emptyMessage);
        }
    }

    public void clearData() {
        if (favs != null) {
            favs.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Changes nothing on screen by itself; getItemCount and getItemViewType use the new values
     * only after the caller notifies the adapter.
     */
    public void setEmptyState(boolean isEmpty, @NonNull String
            emptyMessage) {
        this.empty = isEmpty;
        this.emptyMessage = emptyMessage;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so the adapter shows either all favourites or only
        // the message.
        return empty ? 1 : 0;
    }


    public void addData(List<RealmFavBean> lists) {
        this.favs.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // In empty mode the count is always 1, whatever the list holds. Example: five favourites
        // with empty set show one message row.
        return empty ? 1 : (favs != null ? favs.size() : 0);
    }

    /**
     * 打开新闻
     */
    public void openNews(String url, String title, String
            news_id) {
        Intent intent = new Intent();
        // Launching from a non-Activity context would need FLAG_ACTIVITY_NEW_TASK, which is not
        // added here.
        intent.setClass(context, NewsBrowserActivity
                .class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("id", news_id);
        context.startActivity(intent);
    }

    public static class FavHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public FavHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id
                    .tv_record_title);

        }
    }

}
