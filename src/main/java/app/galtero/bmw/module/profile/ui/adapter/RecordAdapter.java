/*
 * Shows the news reading history as a RecyclerView of clickable titles, or a single message row
 * when the empty state is set. Tapping a row opens NewsBrowserActivity with the record's url,
 * title and id under the keys "url", "title" and "id". The records list is the caller's own
 * reference and is changed in place by clearData and addData. setEmptyState only stores the flag
 * and message, and callers must notify the adapter afterwards.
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
import app.galtero.bmw.bean.RealmRecordBean;
import app.galtero.bmw.module.news.ui.NewsBrowserActivity;

import java.util.List;

/**
 * 新闻历史
 **/

public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is held directly, so clearing or appending here also changes the caller's
     * copy.
     */
    private List<RealmRecordBean> records;
    private boolean empty;
    private String emptyMessage;

    public RecordAdapter(Context context, List<RealmRecordBean> list) {
        this.context = context;
        this.records = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the shared empty view; every other type uses the history row layout.
        return viewType == 1 ?
                new BaseViewHolder(context, inflater.inflate(R.layout
                        .item_empty_view, parent, false)) :
                new RecordHolder(inflater.inflate(R.layout.item_record_news, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecordHolder) {
            ((RecordHolder) holder).titleView.setText(records.get(position).getTitle());
            holder.itemView.setOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record is read by its bind-time position when the row is tapped.
                    openNews(records.get(position).getUrl(), records.get
                            (position).getTitle(), records.get
                            (position).getId());
                }
            });
        } else if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).setText(R.id.tv_error,
                    emptyMessage);
        }
    }

    public void clearData() {
        if (records != null) {
            records.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the flag and message; the change shows after the caller calls a notify method.
     */
    public void setEmptyState(boolean isEmpty, @NonNull String
            emptyMessage) {
        this.empty = isEmpty;
        this.emptyMessage = emptyMessage;
    }

    @Override
    public int getItemViewType(int position) {
        // The type ignores position, so the empty state replaces the whole list rather than one
        // row.
        return empty ? 1 : 0;
    }


    public void addData(List<RealmRecordBean> lists) {
        this.records.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Empty mode always reports exactly one row; otherwise a null list counts as zero rows.
        // Example: three records with empty false show three rows.
        return empty ? 1 : (records != null ? records.size() : 0);
    }

    /**
     * 打开新闻
     */
    public void openNews(String url, String title, String
            news_id) {
        Intent intent = new Intent();
        // The context must be able to start an activity; no FLAG_ACTIVITY_NEW_TASK is set for
        // non-Activity contexts.
        intent.setClass(context, NewsBrowserActivity
                .class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("id", news_id);
        context.startActivity(intent);
    }

    public static class RecordHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public RecordHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id
                    .tv_record_title);

        }
    }

}
