/*
 * Hosts three tab fragments behind a bottom bar and checks for an app update when it is created.
 * onCreate registers for push, creates or recovers the tab fragments, and asks UpdatePresenter to
 * check. The result returns through showUpdate, which may show an update dialog. Choosing update
 * leads to downloadUpdate, either at once or after the storage permission request comes back to
 * onRequestPermissionsResult. updateEntity carries the update across that round trip. Tab
 * selection shows and hides fragments by index, and reselecting a tab pops its child stack back to
 * the root.
 */
package app.galtero.bmw.module.launch.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.base.BaseContainerFragment;
import app.galtero.bmw.bean.UpdateBean;
import app.galtero.bmw.common.update.service.DownloadService;
import app.galtero.bmw.module.discover.ui.DiscoverContainerFragment;
import app.galtero.bmw.module.discover.ui.DiscoverContentFragment;
import app.galtero.bmw.module.launch.presenter.UpdateContract;
import app.galtero.bmw.module.launch.presenter.UpdatePresenter;
import app.galtero.bmw.module.news.ui.HomeNewsFragment;
import app.galtero.bmw.module.news.ui.NewsHomeFragment;
import app.galtero.bmw.module.profile.ui.ProfileFragment;
import app.galtero.bmw.util.ApkInstaller;
import app.galtero.bmw.util.NetworkUtils;
import app.galtero.bmw.widget.bottombar.BottomBar;
import app.galtero.bmw.widget.bottombar.BottomBarTab;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.SupportFragment;

@ActivityConfig(layoutId = R.layout.activity_main, menuId = R.menu.menu_settings, fullScreen = false)
public class MainActivity extends BaseActivity<UpdatePresenter> implements BaseContainerFragment.ActivityCallback, UpdateContract.View {

    /**
     * Assigned in initViews, which must run before any tab callback can reach the fragments array.
     */
    private BottomBar bottomBar;

    /**
     * Indexed by tab position 0..2, in the order the tabs are added in initViews. Tab callbacks
     * index straight into this array.
     */
    private SupportFragment[] fragments = new SupportFragment[3];

    private long lastBackPressTime = 0;
    /**
     * Set on every showUpdate call, even to null. It is read later by the dialog buttons and by
     * onRequestPermissionsResult, so a download after a permission grant uses the most recent
     * result.
     */
    private UpdateBean.UpdateEntity updateEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        XGPushConfig.enableDebug(this, true);
        XGPushManager.registerPush(getApplicationContext());

        // A null bundle means a fresh start, so the three fragments are created and loaded, with
        // index 0 (news) shown first.
        if (savedInstanceState == null) {
            fragments[0] = NewsHomeFragment.newInstance();
            fragments[1] = DiscoverContainerFragment.newInstance();
            fragments[2] = ProfileFragment.newInstance();
            loadMultipleRootFragment(R.id.fl_container, 0, fragments[0],
                    fragments[1],
                    fragments[2]);
        } else {
            // On recreation the fragments already exist in the fragment manager. Looking them up
            // by class keeps the array pointing at the live instances instead of adding
            // duplicates.
            fragments[0] = findFragment(NewsHomeFragment.class);
            fragments[1] = findFragment(DiscoverContainerFragment.class);
            fragments[2] = findFragment(ProfileFragment.class);
        }
        // The presenter is created after the fragments are set up. Its result can then arrive
        // through showUpdate at any later point.
        presenter = new UpdatePresenter(this);
        presenter.checkUpdate();
    }

    /**
     * Request code 0 is the storage request made from the update dialog. Only the first
     * permission/result pair is checked. A denial, or an interrupted request with empty arrays,
     * shows a toast. A grant downloads only when updateEntity is set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check comes first, so permissions[0] and grantResults[0] are never read from
        // the empty arrays of an interrupted request.
        if (!(grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "您拒绝了授权,下载失败", Toast.LENGTH_SHORT).show();
        } else {
            switch (requestCode) {
                case 0:
                    if (updateEntity != null) {
                        downloadUpdate(updateEntity);
                    }
                    break;
            }
        }
    }

    @Override
    public void showUpdate(final UpdateBean updateBean) {
        // The dialog appears only when data is present and the installed version code is lower.
        // For example, installed 5 against remote 6 shows it, while 6 against 6 does nothing.
        updateEntity = updateBean.data;
        if (updateEntity != null && ApkInstaller.getVersionCode(this) < updateEntity.versionCode) {
            // For a forced update the negative button finishes this activity instead of
            // postponing, and back or a tap outside does not dismiss the dialog.
            if (updateEntity.isForce) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.update_available))
                        .setMessage(updateEntity.changelog.replace("\\n", "\n"))
                        .setCancelable(false)
                        .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Below API 23 the download starts directly. From 23 on, it starts
                                // when storage permission is held; else a runtime request with
                                // code 0 is made, and onRequestPermissionsResult picks it up.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    downloadUpdate(updateEntity);
                                } else {
                                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(MainActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                0);
                                    } else {
                                        downloadUpdate(updateEntity);
                                    }
                                }

                            }
                        }).show();
            } else {
                // This dialog keeps the default cancelable behaviour, so back or an outside tap
                // dismisses it like the later button.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.update_available))
                        .setMessage(updateEntity.changelog.replace("\\n", "\n"))
                        .setNegativeButton(R.string.later, null)
                        .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Follows the same permission path as the forced dialog. A grant
                                // that arrives later also reaches downloadUpdate through request
                                // code 0.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    downloadUpdate(updateEntity);
                                } else {
                                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(MainActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                0);
                                    } else {
                                        downloadUpdate(updateEntity);
                                    }
                                }
                            }
                        }).show();
            }
        }
    }

    /**
     * Starts at 0, so the first tap always passes the one-second check, because the current time
     * minus 0 is far above 1000.
     */
    private long lastDownloadClickTime;

    public void downloadUpdate(UpdateBean.UpdateEntity updateEntity) {
        // Ignore repeated taps within one second
        if (System.currentTimeMillis() - lastDownloadClickTime < 1000) {
        } else {
            // The time is stamped before the network check. A tap with no network still opens a
            // one-second window. For example, taps at t and t+600 ms make only the first one
            // count.
            lastDownloadClickTime = System.currentTimeMillis();
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, "当前无网络连接", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, DownloadService.class);
                intent.putExtra("md5", updateEntity.md5);
                intent.putExtra("downloadUrl", updateEntity.installUrl);
                // The target directory is the external storage root joined with the app's
                // directory name from ApkInstaller.
                intent.putExtra("filePath", Environment.getExternalStorageDirectory().getPath() + "/" + ApkInstaller.getAppDirName(this));
                // The file name joins name and versionName with no separator. For example, "App"
                // and "2.1" give "App2.1.apk".
                intent.putExtra("fileName", updateEntity.name + updateEntity.versionName + ".apk");
                intent.putExtra("iconResId", R.mipmap.ic_launcher);
                intent.putExtra("isShowProgress", true);
                intent.putExtra("appName", updateEntity.name);

                // The download itself, with the progress display and the md5 value, is left to
                // DownloadService. This activity only supplies the extras.
                startService(intent);
                Toast.makeText(this, "正在后台为您下载...", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Only delegates. Removing this override leaves the fragment animation unchanged.
     */
    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return super.onCreateFragmentAnimator();
    }

    @Override
    protected void initViews() {
        bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        // The tabs are added in the same order as the fragments array, so tab positions 0..2 map
        // onto fragments[0..2].
        bottomBar.addItem(new BottomBarTab(this, R.drawable.ic_home_black_36dp, "首页"))
                .addItem(new BottomBarTab(this, R.drawable.ic_public_black_36dp, "发现"))
                .addItem(new BottomBarTab(this, R.drawable.ic_person_black_36dp, "我"));
        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int prePosition, int position) {
                // prePosition is the tab being left. Passing both fragments lets one call hide the
                // old tab and show the new one.
                showHideFragment(fragments[prePosition], fragments[position]);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                SupportFragment currentFragment = fragments[position];
                // Counts entries on the tab's child back stack. A count of 1 or less means only
                // the root is there, so a reselect does nothing.
                final int count = currentFragment.getChildFragmentManager().getBackStackEntryCount();

                // Go back to the tab's root when it is tapped again
                if (count > 1) {
                    // The class passed is that tab's root: HomeNewsFragment for the news tab,
                    // DiscoverContentFragment for 发现, and the fragment's own class for 我.
                    if (currentFragment instanceof NewsHomeFragment) {
                        currentFragment.popToChild(HomeNewsFragment.class, false);
                    } else if (currentFragment instanceof DiscoverContainerFragment) {
                        currentFragment.popToChild(DiscoverContentFragment.class, false);
                    } else if (currentFragment instanceof ProfileFragment) {
                        currentFragment.popToChild(ProfileFragment.class, false);
                    }
                }

            }
        });

    }


    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
