/*
 * Wraps a row view and caches findViewById results by id in a SparseArray, so repeated lookups
 * while rebinding skip the view tree; setText returns the holder for chaining.
 */
package app.galtero.bmw.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder{

    protected SparseArray<View> views;
    protected Context context;

    public BaseViewHolder(Context context,View itemView) {
        super(itemView);
        this.context = context;
        this.views = new SparseArray<>();

    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int resourceId) {
        View view = views.get(resourceId);
        // A null result is stored too, but get then returns null, so a missing id is searched
        // again on every call.
        if (view == null) {
            view = itemView.findViewById(resourceId);
            views.put(resourceId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller assigns it.
        return (T) view;
    }

    public View getView(int resourceId) {
        return findView(resourceId);
    }

    public TextView getTextView(int resId){
        return (TextView) getView(resId);
    }

    public BaseViewHolder setText(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }
}
