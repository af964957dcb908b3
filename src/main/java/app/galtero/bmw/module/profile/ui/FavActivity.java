/*
 * Shows the favourites held by RealmManager in a RecyclerView through FavAdapter. initViews builds
 * the list with an empty adapter, and onResume fills it from the store each time the screen
 * returns, so onResume relies on the adapter already existing. The clear-all menu item empties the
 * store and then the list. The adapter keeps an empty-state flag and message beside its rows, so
 * every change here sets both.
 */
package app.galtero.bmw.module.profile.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.bean.RealmFavBean;
import app.galtero.bmw.database.RealmManager;
import app.galtero.bmw.module.profile.ui.adapter.FavAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved favourites, newest first; a row opens the article, the menu clears them all.
 */
@ActivityConfig(layoutId = R.layout.activity_record, menuId = R.menu.menu_record, titleId = R.string.fav_title,
        showBack = true)
public class FavActivity extends BaseActivity {

    private FavAdapter adapter;

    @Override
    protected void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FavAdapter(this, new ArrayList<RealmFavBean>());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return, so a favourite changed in the article shows at once.
        List<RealmFavBean> favs = RealmManager.getInstance().getFavs();
        // The old rows are removed before the fresh ones go in, so each resume shows one copy of
        // the stored favourites.
        adapter.clearData();
        // The flag comes from the same list that is added next: zero favourites shows the
        // fav_empty text, one or more hides it.
        adapter.setEmptyState(favs.isEmpty(), getString(R.string.fav_empty));
        adapter.addData(favs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear_all) {
            // The store is wiped first and the adapter second, so the screen never shows rows the
            // store no longer has.
            RealmManager.getInstance().clearFavs();
            adapter.setEmptyState(true, getString(R.string.fav_empty));
            adapter.clearData();
            // True marks the item as handled, so the superclass does not see it.
            return true;
        }
        // Any other item, such as the back arrow, goes to BaseActivity.
        return super.onOptionsItemSelected(item);
    }
}
