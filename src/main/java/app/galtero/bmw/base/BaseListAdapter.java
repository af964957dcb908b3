/*
 * Adapter holding a growable list of BaseModel items whose size is the row count; appending
 * announces only the new range, and clearing redraws everything.
 */
package app.galtero.bmw.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BaseListAdapter<T extends BaseModel> extends RecyclerView.Adapter {
    /**
     * 上下文
     */
    protected Context context;

    protected ArrayList<T> data;

    public BaseListAdapter(){
        this.data = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getData() {
        return data;
    }

    public void addData(Collection<T> items){
        // start is the old size: appending 3 items to a list of 5 announces rows 5 to 7.
        int start = data.size();
        // addAll returns false for an empty collection, so nothing is announced then.
        if (data.addAll(items)){
            notifyItemRangeInserted(start,items.size());
        }
    }

    public void clearData(){
        data.clear();
        notifyDataSetChanged();
    }
}
