/*
 * Runs the splash screen and reports device details to the server. initViews first uploads device
 * information. It then creates WelcomePresenter and asks it for welcome content. The presenter
 * calls back into showWelcome and then into one of the two navigate methods, each of which starts
 * the next activity and finishes this one. This class also acts as the DataCallback for the
 * upload, with every callback left empty.
 */
package app.galtero.bmw.module.launch.ui;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.base.CallbackSubscriber;
import app.galtero.bmw.bean.WelcomeBean;
import app.galtero.bmw.category.api.ApiClient;
import app.galtero.bmw.module.discover.ui.ModelChooseActivity;
import app.galtero.bmw.module.launch.presenter.WelcomeContract;
import app.galtero.bmw.module.launch.presenter.WelcomePresenter;
import app.galtero.bmw.util.ImageLoader;
import app.galtero.bmw.util.PrefsUtils;
import app.galtero.bmw.util.TextHelper;

import butterknife.BindView;

import com.bumptech.glide.Glide;

import okhttp3.ResponseBody;

@ActivityConfig(layoutId = R.layout.activity_welcome, menuId = R.menu.menu_settings, fullScreen = true)
public class WelcomeActivity extends BaseActivity<WelcomePresenter> implements DataCallback<ResponseBody>, WelcomeContract.View {
    @BindView(R.id.iv_welcome_bg)
    ImageView iv_welcome_bg;
    @BindView(R.id.tv_welcome_author)
    TextView tv_welcome_author;

    @Override
    protected void initViews() {
        // The upload is subscribed here directly, not through the presenter, so its subscription
        // is not registered with addSubscription.
        reportDeviceInfo();
        presenter=new WelcomePresenter(WelcomeActivity.this);
        // The resolution sent is a fixed string, not the measured screen size that
        // reportDeviceInfo computes.
        presenter.loadWelcome("1080x1776");
    }

    private void reportDeviceInfo() {
        String androidId = Settings.Secure.getString(WelcomeActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The udid is the md5 hash of ANDROID_ID. It is stored only when no udid is saved yet, but
        // the upload always sends the freshly computed value.
        String udid = TextHelper.md5(androidId);
        if (TextUtils.isEmpty(PrefsUtils.getString("udid"))){
            PrefsUtils.putString("udid",udid);
        }
        String deviceModelName = getDeviceModelName();
        String os_name = "Android OS";
        String os_version = Build.VERSION.RELEASE;
        String device_type = Build.MODEL;
        Display defaultDisplay = WelcomeActivity.this.getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        defaultDisplay.getSize(outPoint);
        // Formatted as width x height from Display.getSize, for example "1080x1920".
        String screen_size = outPoint.x + "x" + outPoint.y;
        String package_name = WelcomeActivity.this.getPackageName();
        // CallbackSubscriber receives this activity as its DataCallback. Those callbacks are
        // empty, so the upload result and any error are not used.
        ApiClient.getInstance().uploadDeviceInfo(udid, deviceModelName, os_name, os_version, device_type, screen_size, package_name)
                .subscribe(new CallbackSubscriber<>(this));
    }

    @Override
    public void requestData() {
    }

    @Override
    public void onNext(ResponseBody responseBody) {
    }

    @Override
    public void onRequestComplete() {
    }

    @Override
    public void onError(String errorMsg) {
    }

    @Override
    public void showWelcome(WelcomeBean welcomeBean) {
        ImageLoader.loadImage(this,welcomeBean.data.img,iv_welcome_bg);
        // The 2000 ms zoom starts after 100 ms and ends at 2100 ms. That is before the presenter's
        // 2200 ms navigation timer fires.
        iv_welcome_bg.animate().scaleX(1.12F).scaleY(1.12F).setDuration(2000).setStartDelay(100).start();
        tv_welcome_author.setText(welcomeBean.data.text);
    }
    @Override
    public void navigateToMain(){
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // finish runs before overridePendingTransition, so the fade applies to the switch away
        // from this screen.
        finish();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
    @Override
    public void navigateToModelChoose(){
        Intent intent=new Intent();
        intent.setClass(this,ModelChooseActivity.class);
        // The boolean extra "form_splash" tells ModelChooseActivity that it was opened from the
        // splash screen.
        intent.putExtra("form_splash",true);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    public String getDeviceModelName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The manufacturer is added only when the model does not already start with it, and the
        // check is case-sensitive. For example, manufacturer "foo" with model "Bar 2" gives "Foo
        // Bar 2", while model "foo Bar" gives "Foo Bar".
        return model.startsWith(manufacturer) ? this.capitalize(model) : this.capitalize(manufacturer) + " " + model;
    }

    private String capitalize(String s) {
        // Null or empty input gives "", so the result is never null.
        if (s == null || s.length() == 0) {
            return "";
        }

        char first = s.charAt(0);
        // Only the first character changes. The rest of the string is kept as it is.
        return Character.isUpperCase(first) ? s : Character.toUpperCase(first) + s.substring(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the Glide request bound to the background view, so a load that is still in
        // progress does not deliver to a destroyed activity.
        Glide.clear(iv_welcome_bg);
    }
}
