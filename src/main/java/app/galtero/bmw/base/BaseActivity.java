package app.galtero.bmw.base;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.util.SlidrUtils;

import butterknife.ButterKnife;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Sets a screen up from its @ActivityConfig: full screen, content view, ButterKnife binding, the
 * toolbar (R.id.toolbar when the layout has one, its title in R.id.toolbar_title), the up button,
 * Slidr swipe-back (swipeBack) and the options menu. Then initViews runs. The presenter is detached on destroy.
 */
public class BaseActivity<P> extends SupportActivity implements MvpView, View.OnClickListener {

    protected P presenter;

    private int menuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfig config = getClass().getAnnotation(ActivityConfig.class);
        if (config.fullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        menuId = config.menuId();
        setContentView(config.layoutId());
        ButterKnife.bind(this);
        if (config.hasToolbar()) {
            initToolbar(config);
        }
        if (config.swipeBack()) {
            SlidrUtils.buildSlidr(this, true);
        }
        initViews();
    }

    private void initToolbar(ActivityConfig config) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        if (config.titleId() != 0) {
            ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(config.titleId());
        }
        actionBar.setDisplayHomeAsUpEnabled(config.showBack());
    }

    /**
     * Start hook, run at the end of onCreate once the layout is set.
     */
    protected void initViews() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuId != 0) {
            getMenuInflater().inflate(menuId, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPress();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressedSupport() {
        onBackPress();
    }

    /**
     * Back from the key or the up button: pops a fragment or finishes the screen.
     */
    public void onBackPress() {
        super.onBackPressedSupport();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    public void showMessage(String message) {
        Snackbar.make(findViewById(android.R.id.content), String.valueOf(message), Snackbar.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter instanceof BaseView) {
            ((BaseView) presenter).detachView();
        }
    }
}
