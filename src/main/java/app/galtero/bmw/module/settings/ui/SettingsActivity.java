/*
 * Drives the settings screen: it shows the cache size and installed version name, opens help,
 * contribution and about pages in the in-app browser, shares the app, starts feedback, clears the
 * cache and checks for updates. An update check goes from doUpdate to an UpdatePresenter, which
 * reports back through showUpdate. showUpdate keeps the response in updateEntity and shows a
 * dialog when the remote version code is higher than the installed one. Choosing update runs
 * downloadUpdate straight away, or on Android M and later first asks for external storage write
 * permission, and onRequestPermissionsResult resumes the download from the stored entity.
 * downloadUpdate passes the file details to DownloadService, which fetches the package in the
 * background.
 */
package app.galtero.bmw.module.settings.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.bean.UpdateBean;
import app.galtero.bmw.common.CachePath;
import app.galtero.bmw.common.update.service.DownloadService;
import app.galtero.bmw.module.launch.presenter.UpdateContract;
import app.galtero.bmw.module.launch.presenter.UpdatePresenter;
import app.galtero.bmw.module.news.ui.NewsBrowserActivity;
import app.galtero.bmw.util.ApkInstaller;
import app.galtero.bmw.util.FileUtils;
import app.galtero.bmw.util.MessageUtil;
import app.galtero.bmw.util.NetworkUtils;
import app.galtero.bmw.util.SnackbarUtils;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.File;

/**
 * The type Settings activity.
 */
@ActivityConfig(layoutId = R.layout.fragment_setting, menuId = R.menu.menu_settings,
        showBack = true)
public class SettingsActivity extends BaseActivity<UpdatePresenter>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, UpdateContract.View {
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.tv_setting_clear)
    TextView tvSettingClear;
    @BindView(R.id.ll_setting_clear)
    LinearLayout llSettingClear;
    @BindView(R.id.ll_setting_feedback)
    LinearLayout llSettingFeedback;
    @BindView(R.id.tv_setting_update)
    TextView tvSettingUpdate;
    @BindView(R.id.ll_setting_assist)
    LinearLayout ll_setting_assist;
    @BindView(R.id.ll_setting_contribute)
    LinearLayout ll_setting_contribute;
    @BindView(R.id.ll_setting_share)
    LinearLayout ll_setting_share;
    @BindView(R.id.ll_setting_about)
    LinearLayout ll_setting_about;
    @BindView(R.id.ll_setting_update)
    LinearLayout llSettingUpdate;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.ic_assist)
    ImageView ic_assist;
    @BindView(R.id.ic_contribute)
    ImageView ic_contribute;
    @BindView(R.id.ic_share)
    ImageView ic_share;
    @BindView(R.id.ic_about)
    ImageView ic_about;
    @BindView(R.id.ic_clear)
    ImageView ic_clear;
    @BindView(R.id.ic_feedback)
    ImageView ic_feedback;
    @BindView(R.id.ic_update)
    ImageView ic_update;
    /**
     * Folder built from the shared cache path, set once in initViews and reused by doClear, so the
     * size label and the deletion refer to the same directory.
     */
    private File cacheDir;
    /**
     * Latest update data from showUpdate, kept because the download may resume later in
     * onRequestPermissionsResult, which receives no update data of its own.
     */
    private UpdateBean.UpdateEntity updateEntity;
    /**
     * Time in milliseconds of the last accepted downloadUpdate call; it starts at 0, so the first
     * call always passes the one-second guard.
     */
    private long lastDownloadTime;

    @Override
    protected void initViews() {
        // Installs the toolbar as the action bar so the next line can hide its default title,
        // leaving toolbar_title to show the screen name.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText(R.string.settings);
        cacheDir = new File(CachePath.cachePath);
        // Shows the cache folder's current size as formatted text; doClear recomputes it the same
        // way after deleting.
        tvSettingClear.setText(FileUtils.getFormattedSize(cacheDir));
        // If the package info cannot be found, the version label keeps whatever text it had and
        // the exception is only printed.
        try {
            // 获取本地软件版本号
            String version = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
            tvSettingUpdate.setText("当前版本号 v" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // All seven row icons get the same primary-colour tint.
        ic_assist.setColorFilter(ContextCompat.getColor(this, R.color.primary));
        ic_contribute.setColorFilter(ContextCompat.getColor(this, R.color.primary));
        ic_share.setColorFilter(ContextCompat.getColor(this, R.color.primary));
        ic_about.setColorFilter(ContextCompat.getColor(this, R.color.primary));
        ic_update.setColorFilter(ContextCompat.getColor(this, R.color.primary));
        ic_feedback.setColorFilter(ContextCompat.getColor(this, R.color.primary));
        ic_clear.setColorFilter(ContextCompat.getColor(this, R.color.primary));
    }

    /**
     * Assist, about and contribute each open NewsBrowserActivity with a page address in the url
     * extra and a heading in the title extra; only contribute uses a fixed string instead of a
     * string resource.
     */
    @OnClick({R.id.ll_setting_assist})
    void doAssist() {
        /**  程序帮助  */
        Intent assistIntent = new Intent(this, NewsBrowserActivity.class);
        assistIntent.putExtra("url", "http://www.carclub.example/api/feedback?siteid=1");
        assistIntent.putExtra("title", getString(R.string.setting_assist));
        startActivity(assistIntent);
    }

    @OnClick({R.id.ll_setting_about})
    void doAboutUs() {
        /**  关于我们  */
        Intent aboutIntent = new Intent(this, NewsBrowserActivity.class);
        aboutIntent.putExtra("url", "http://www.carclub.example/api/aboutus?siteid=1");
        aboutIntent.putExtra("title", getString(R.string.setting_about));
        startActivity(aboutIntent);
    }

    @OnClick({R.id.ll_setting_contribute})
    void doContribute() {
        /**  用户投稿  */
        Intent contributeIntent = new Intent(this, NewsBrowserActivity.class);
        contributeIntent.putExtra("url", "http://www.carclub.example/api/contribute?siteid=1");
        contributeIntent.putExtra("title", "欢迎投稿");
        startActivity(contributeIntent);
    }

    @OnClick({R.id.ll_setting_share})
    void doShare() {
        /**  分享app  */
        shareApp();
    }

    /**
     * ShareSDK is initialised with the application context before the OnekeyShare panel is built
     * and shown; the panel carries a title, links, text, an image and site details, plus one
     * custom button.
     */
    private void shareApp() {
        ShareSDK.initSDK(getApplicationContext());
        OnekeyShare oks = new OnekeyShare();
        // The custom button uses the more_share drawable's bitmap as its logo and, when tapped,
        // shares plain text through MessageUtil instead of through a ShareSDK platform.
        oks.setCustomerLogo(((BitmapDrawable) getResources().getDrawable(R.drawable.more_share)).getBitmap(), "更多",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageUtil.shareText(SettingsActivity.this, "蓝天白云社," + "一个宝马车友必装的app,快来加入!" +
                                " 下载地址：http://www.carclub.example/bmw/", "懂得分享的人最美");
                    }
                });
        oks.disableSSOWhenAuthorize();
        oks.setTitle("蓝天白云社" + " - 宝马之家:");
        oks.setTitleUrl("http://www.carclub.example/bmw/");
        oks.setText("宝马车友必装的app,快来加入!");
        oks.setImageUrl("http://www.carclub.example/assets/images/Icon.png");


        oks.setUrl("http://www.carclub.example/bmw/");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.carclub.example/bmw");
        // 启动分享GUI
        oks.show(getApplicationContext());
    }

    @OnClick({R.id.ll_setting_feedback})
    void doFeedBack() {
        /*意见反馈*/
        MessageUtil.sendFeedback(this, "选择邮件客户端:");
    }


    /**
     * Deletes everything under cacheDir recursively, then measures the folder again so the label
     * shows what is left.
     */
    @OnClick({R.id.ll_setting_clear})
    void doClear() {
/*清除缓存*/
        FileUtils.deleteRecursive(cacheDir);
        tvSettingClear.setText(FileUtils.getFormattedSize(cacheDir));
    }

    /**
     * Each tap creates a fresh UpdatePresenter bound to this view and asks it to check; the answer
     * arrives in showUpdate.
     */
    @OnClick({R.id.ll_setting_update})
    void doUpdate() {
/*检查更新*/
        presenter = new UpdatePresenter(this);
        presenter.checkUpdate();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.ll_setting_clear:
                break;
        }
    }


    /**
     * 展示更新对话框
     *
     * @param updateBean
     */
    @SuppressWarnings("deprecation")
    @Override
    public void showUpdate(final UpdateBean updateBean) {
        //版本更新的提示
        //获取本地软件版本号
        UpdateBean.UpdateEntity entity = updateBean.data;
        updateEntity = updateBean.data;
        // A dialog appears only when data is present and the installed version code is lower than
        // the remote one; for example installed 3 against remote 4 shows it, while 4 against 4, or
        // null data, falls through to the already-latest snackbar.
        if (entity != null && ApkInstaller.getVersionCode(SettingsActivity.this) < entity.versionCode) {
            // For a forced update the negative button closes this screen instead of only
            // dismissing the dialog, and back or a tap outside does not dismiss it.
            if (entity.isForce) {
                new AlertDialog.Builder(this).setTitle(getString(R.string.update_available)).setMessage
                        (entity.changelog).setCancelable(false).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                }).setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On Android M and later the write permission is checked at run time; if
                        // it is missing, the request is made and this click ends, and the download
                        // resumes in onRequestPermissionsResult once granted. Older versions
                        // download straight away.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                            if (ActivityCompat.checkSelfPermission(SettingsActivity.
                                    this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                                ActivityCompat.requestPermissions(SettingsActivity.
                                        this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                            } else {
                                // Uses the stored field rather than the entity local; both hold
                                // the same data from this showUpdate call.
                                downloadUpdate(updateEntity);
                            }
                        }else {
                            downloadUpdate(updateEntity);
                        }
                    }
                }).show();
            } else {
                // The later button has no listener, so it only dismisses the dialog, which here
                // can also be cancelled by back or an outside tap.
                new AlertDialog.Builder(this).setTitle(getString(R.string.update_available)).setMessage
                        (entity.changelog).setNegativeButton(R.string.later, null).setPositiveButton(R.string.update,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same permission path as the forced dialog above.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                            if (ActivityCompat.checkSelfPermission(SettingsActivity.
                                    this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                                ActivityCompat.requestPermissions(SettingsActivity.
                                        this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                            } else {
                                downloadUpdate(updateEntity);
                            }
                        }else {
                            downloadUpdate(updateEntity);
                        }

                    }
                }).show();

            }

        } else {
            SnackbarUtils.showSnackbar(llSettingUpdate, "已经是最新版本O(∩_∩)O~~");

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts to any request code; when the first permission in the result was granted, the
        // download starts with the entity kept by showUpdate. An empty result, as when the request
        // is interrupted, does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadUpdate(updateEntity);
        }
    }

    /**
     * 开始下载更新
     *
     * @param entity
     */
    public void downloadUpdate(final UpdateBean.UpdateEntity entity) {
        // Calls less than one second after the last accepted one return at once without moving the
        // clock; for example after an accepted call at 5000 ms, a call at 5600 ms is dropped (600
        // < 1000) and one at 6100 ms is accepted (1100).
        long currentTime = System.currentTimeMillis();
        long time = currentTime - lastDownloadTime;
        if (time < 1000) return;
        lastDownloadTime = currentTime;
        // With no network only a toast is shown; lastDownloadTime was still updated, so a retry
        // within a second is ignored.
        if (!NetworkUtils.isNetworkAvailable(SettingsActivity.this)) {
            Toast.makeText(SettingsActivity.this, "当前无网络连接", Toast.LENGTH_SHORT).show();
        } else {
            // DownloadService receives everything through extras: checksum, source URL, a target
            // folder under external storage named by ApkInstaller.getAppDirName, file name, icon
            // resource, progress flag and app name.
            Intent intent = new Intent(SettingsActivity.this, DownloadService.class);
            intent.putExtra("md5", entity.md5);
            intent.putExtra("downloadUrl", entity.installUrl);
            intent.putExtra("filePath", Environment.getExternalStorageDirectory().getPath() + "/" + ApkInstaller.getAppDirName
                    (SettingsActivity.this));
            // File name joins the entity name, the version name and .apk, so name Foo with version
            // 2.1 gives Foo2.1.apk.
            intent.putExtra("fileName", entity.name + entity.versionName + ".apk");
            intent.putExtra("iconResId", R.mipmap.ic_launcher);
            intent.putExtra("isShowProgress", true);
            intent.putExtra("appName", entity.name);
            startService(intent);
            Toast.makeText(SettingsActivity.this, "正在后台为您下载...", Toast.LENGTH_SHORT).show();
        }
    }


}
