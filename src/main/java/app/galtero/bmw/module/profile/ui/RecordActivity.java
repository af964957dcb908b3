/*
 * Lists the read history held by RealmManager through RecordAdapter in a RecyclerView. initViews
 * sets up the list with an empty adapter, and onResume reloads it from the store on every return,
 * so it depends on initViews having created the adapter. The clear-all menu item removes every
 * record from the store and then from the list. Each change sets the adapter's empty-state flag
 * and message as well as its rows.
 */
package app.galtero.bmw.module.profile.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.bean.RealmRecordBean;
import app.galtero.bmw.database.RealmManager;
import app.galtero.bmw.module.profile.ui.adapter.RecordAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Read history, newest first; a row opens the article again, the menu clears it all.
 */
@ActivityConfig(layoutId = R.layout.activity_record, menuId = R.menu.menu_record, titleId = R.string.record_title,
        showBack = true)
public class RecordActivity extends BaseActivity {

    private RecordAdapter adapter;

    @Override
    protected void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter(this, new ArrayList<RealmRecordBean>());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return, so an article read meanwhile moves to the top.
        List<RealmRecordBean> records = RealmManager.getInstance().getRecords();
        // The rows from the previous visit are dropped first, so the list holds only the records
        // read now.
        adapter.clearData();
        // The empty flag follows the list about to be added: no records shows the record_empty
        // text, any record hides it.
        adapter.setEmptyState(records.isEmpty(), getString(R.string.record_empty));
        adapter.addData(records);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear_all) {
            // The records are removed from the store before the adapter, keeping the screen in
            // step with what is stored.
            RealmManager.getInstance().clearRecords();
            adapter.setEmptyState(true, getString(R.string.record_empty));
            adapter.clearData();
            // Returning true consumes the item so it is not passed further.
            return true;
        }
        // Items other than clear-all, such as the back arrow, are left to BaseActivity.
        return super.onOptionsItemSelected(item);
    }
}
