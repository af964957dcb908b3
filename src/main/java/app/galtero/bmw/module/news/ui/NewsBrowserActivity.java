/*
 * Shows a news page in an in-app com.tencent.smtt WebView with a bottom bar for likes, favourites,
 * comments and sharing. initViews reads the intent extras "id", "url" and "title", decides from
 * the URL whether this is a news detail page, builds the WebView, restores like and favourite
 * state from RealmManager and then calls setupWebView to configure, wire up and load the page.
 * When a page finishes, injected JavaScript calls back into NewsJsBridge, which fills the like and
 * comment counts, the news id, the Open Graph share fields and the list of article image URLs.
 * titleHistory keeps toolbar titles in step with WebView back navigation, and imageUrls is cleared
 * on each page start and refilled from the page source.
 */
package app.galtero.bmw.module.news.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.bean.RealmFavBean;
import app.galtero.bmw.bean.RealmLikeBean;
import app.galtero.bmw.bean.RealmRecordBean;
import app.galtero.bmw.category.api.ApiClient;
import app.galtero.bmw.common.CachePath;
import app.galtero.bmw.database.RealmManager;
import app.galtero.bmw.util.DimenUtil;
import app.galtero.bmw.util.MessageUtil;
import app.galtero.bmw.util.PrefsUtils;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;
import rx.functions.Action1;

@ActivityConfig(
    layoutId = R.layout.activity_news_browser,
    menuId = R.menu.menu_news_share,
    hasToolbar = false
)
public class NewsBrowserActivity extends BaseActivity {


    @BindView(R.id.toolbar_title)  TextView toolbar_title;
    @BindView(R.id.unavaiable_layout)  LinearLayout unavaiable_layout;

    @BindView(R.id.ll_detail_bottom)       FrameLayout      ll_detail_bottom;
    @BindView(R.id.tv_detail_bottom_like)  TextView         tv_detail_bottom_like;
    @BindView(R.id.tv_detail_bottom_share) TextView         tv_detail_bottom_share;
    @BindView(R.id.progress_bar)           ProgressBar      mProgressBar;
    @BindView(R.id.tv_detail_bottom_fav)   TextView         tv_detail_bottom_fav;
    @BindView(R.id.tv_detail_bottom_comment)   TextView         tv_detail_bottom_comment;
    @BindView(R.id.web_container)          LinearLayout      web_container;
    /**
     * Mirrors the like button's selected state; clickLikeButton flips it before the server
     * replies, and the error callback flips it back.
     */
    private boolean                  liked        = false;
    /**
     * Seeded from the page's "likes" value by NewsJsBridge.getValue, then moved by one in
     * applyLike and removeLike.
     */
    private Integer                  likeCount    = 0;
    private boolean                  favorited    = false;
    private View                     placeholderView  = null;

    private WebView   webView;
    private Toolbar toolbar;

    /**
     * Written from the JavaScript bridge thread and cleared on page start, so every access is
     * synchronized on the list itself.
     */
    private List<String> imageUrls = new ArrayList<>();

    private String shareUrl;
    private String shareTitle;
    private String shareImage;
    private String newsId;
    /**
     * Starts as "n" plus the intent id, e.g. id "123" gives "n123", and is replaced once the page
     * reports its own newsid.
     */
    private String commentKey;
    private String extraId = "";
    private String url = "";
    private String title = "";
    private String emptyText = "";
    private String newsType;
    private String shareDescription;
    private boolean isDetailPage = false;

    /**
     * One entry is pushed per onReceivedTitle; going back pops the top entry and shows the new
     * top, and the list is never popped below one entry.
     */
    private List<String> titleHistory = new ArrayList<>();

    /**
     * The "url" extra must be present, because the detail-page regex and bindWebClients both use
     * it directly. The WebView has to exist before setupWebView runs.
     */
    @Override protected void initViews() {

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        extraId =  getIntent().getStringExtra("id");
        url =  getIntent().getStringExtra("url");
        title =  getIntent().getStringExtra("title");
        newsId = extraId;
        commentKey = "n" + extraId;

        // Home goes back in the WebView history first and only closes the screen when there is no
        // history left; onOptionsItemSelected and onBackPress repeat the same steps.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case android.R.id.home:
                        if (webView.canGoBack()) {
                            webView.goBack();
                            // 刷新Title
                            if (titleHistory.size() > 1) {
                                titleHistory.remove(titleHistory.size() - 1);
                                toolbar_title.setText(titleHistory.get(titleHistory.size() - 1));
                            }
                        } else {
                            finish();
                        }
                        break;
                    case R.id.action_news_share:
                        share();
                        break;
                }
                return true;
            }
        });

        webView = new WebView(this);
        webView.setBackgroundColor(Color.parseColor("#F5F7FC"));
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);

        // A path such as "/api/news/42" matches and marks a detail page, while "/api/news/abc"
        // does not, because at least one digit must follow the slash.
        Pattern        p = Pattern.compile("\\/api\\/news\\/[0-9]+");
        Matcher        matcher = p.matcher(url);
        if (matcher.find()) {
            isDetailPage = true;
            toolbar_title.setText("详细");
            saveRecord();
            // On detail pages the WebView is moved up by 50 dp through a negative top margin, so
            // it overlaps the area above it.
            webParams.setMargins(0, DimenUtil.dp2px(this, -50.0F),0,0);
            web_container.addView(webView,  webParams);
        } else {
            isDetailPage = false;
            toolbar_title.setText(title);
            web_container.addView(webView);
        }

        // Like and favourite flags are only read from the database when an id was passed.
        // Otherwise both stay false.
        if (!TextUtils.isEmpty(extraId)) {
            restoreLikeState(extraId);
            restoreFavState(extraId);
        }
        setupWebView();
    }

    /**
     * Returns true only when the press was used to go back a page. After finish() the event still
     * goes on to the superclass.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            if (webView.canGoBack()) {
                webView.goBack();
                // 刷新Title
                if (titleHistory.size() > 1) {
                    titleHistory.remove(titleHistory.size() - 1);
                    toolbar_title.setText(titleHistory.get(titleHistory.size() - 1));
                }
                return true;
            } else {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        // The share item is hidden unless the launching intent sets "share" to true. A missing
        // extra counts as false.
        if (!getIntent().getBooleanExtra("share",false)) {
            menu.findItem(R.id.action_news_share).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The share fields are null until the finished page has reported its Open Graph values through
     * getOGValue, so sharing earlier sends nulls.
     */
    private void share() {

        ShareSDK.initSDK(getApplicationContext());
        OnekeyShare oks = new OnekeyShare();

        Drawable  drawable = getResources().getDrawable(R.drawable.more_share);
        // The cast requires more_share to resolve to a bitmap drawable.
        Bitmap    logo     = ((BitmapDrawable) drawable).getBitmap();

        oks.setCustomerLogo(logo, "更多", new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The extra "more" entry falls back to a plain text share made of title, a colon
                // and the URL.
                MessageUtil.shareText(NewsBrowserActivity.this, shareTitle + ":" + shareUrl, "懂得分享的人最美");
            }
        });

        oks.disableSSOWhenAuthorize();

        // 设置分享内容
        oks.setTitle(shareTitle);
        oks.setTitleUrl(shareUrl);
        oks.setText(shareUrl);
        oks.setImageUrl(shareImage);
        oks.setUrl(shareUrl);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://news.example/bmw");

        oks.show(getApplicationContext());
    }

    /**
     * Stores a history record with the intent id, URL, title and current time. It is only called
     * for detail pages.
     */
    private void saveRecord() {

        RealmRecordBean recordBean = new RealmRecordBean();

        recordBean.setId(extraId);
        recordBean.setUrl(url);
        recordBean.setTitle(title);
        recordBean.setTime(System.currentTimeMillis());

        RealmManager.getInstance().saveRecord(recordBean);
    }

    //设置 webview 相关
    private void setupWebView() {

        configureSettings();
        bindWebClients();
    }

    //配置 webView
    private void configureSettings() {

        // LOAD_CACHE_ELSE_NETWORK serves cached copies even when they are stale, so the network is
        // used only for pages that are not cached.
        WebSettings settings = webView.getSettings();
        settings.setAppCachePath(CachePath.cachePath);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
    }

    //为 webView 绑定 webViewClient
    private void bindWebClients() {

        webView.setWebChromeClient(new WebChromeClient() {

            // Every received title is pushed onto titleHistory. Detail pages always push the same
            // fixed label, so their entries are identical.
            @Override public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (isDetailPage) {
                    toolbar_title.setText("详细");
                    titleHistory.add("详细");
                } else {
                    toolbar_title.setText(title);
                    titleHistory.add(title);

                }
            }

            @Override public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The bar is hidden only at 100 and shown with the current value at every other
                // step.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        });

        // The device id is appended only to URLs on the news host. For example "/a" becomes
        // "/a?udid=X" and "/a?p=1" becomes "/a?p=1&udid=X".
        String udid = PrefsUtils.getString("udid");

        if (isNewsHost(url)) {
            if (url.contains("?")) {
                url += "&udid=" + udid;
            } else {
                url += "?udid=" + udid;
            }
        }

        //添加 js 交互
        //布局之后，Url 加载之前
        webView.addJavascriptInterface(new NewsJsBridge(tv_detail_bottom_like,tv_detail_bottom_comment), "control");
        // Three bridge names are exposed: "control" holds the like and comment views for getValue,
        // "local_obj" receives page source, and "imageListener" handles image clicks on detail
        // pages only. All of them must be registered before loadUrl so the first page can see
        // them.
        webView.addJavascriptInterface(new NewsJsBridge(getApplicationContext()), "local_obj");
        if (isDetailPage) {
            webView.addJavascriptInterface(new NewsJsBridge(getApplicationContext()), "imageListener");
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the main document switches to the error layout; failed images
                // or scripts are ignored.
                if (request.isForMainFrame()) {
                    showError();
                }
                super.onReceivedError(view, request, error);
            }

            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Clears any earlier error state and empties imageUrls, so each page collects only
                // its own images.
                unavaiable_layout.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);

                synchronized (imageUrls) {
                    imageUrls.clear();
                }
                super.onPageStarted(view, url, favicon);
            }

            // Always returns true, so the WebView never navigates by itself; permitted links are
            // loaded explicitly through loadUrl after the device id is added.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + url.substring(url.lastIndexOf("/") + 1)));
                    startActivity(intent);
                    view.reload();
                } else if ("http://news.example/app/?do=comment".equals(url)) {
                    Intent intent = new Intent();
                    intent.putExtra("ckey", commentKey);
                    intent.setClass(NewsBrowserActivity.this, NewsCommentActivity.class);
                    startActivity(intent);
                } else if (!isNewsHost(url) && !TextUtils.equals(Uri.parse(url).getHost(),
                        Uri.parse(NewsBrowserActivity.this.url).getHost())) {
                    // 其他站点交给系统浏览器打开，页面拿不到 js 接口
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {

                    // Reached for news-host links or links on the same host as the starting URL.
                    // Only news-host links get the device id.
                    if (isNewsHost(url)) {
                        if (url.contains("?")) {
                            url += "&udid=" + udid;
                        } else {
                            url += "?udid=" + udid;

                        }
                    }
                    view.loadUrl(url);
                }
                return true;
            }

            // The order matters: the page source is sent first, the helper functions getOGValue
            // and getValue are defined before the calls that use them, and their results come back
            // asynchronously through the "control" bridge.
            @Override public void onPageFinished(WebView view, String url) {

                fetchPageSource(view);

                /**
                 * 注入js函数监听
                 */
                view.loadUrl("javascript:function getOGValue(t){"
                        + "window.control.getOGValue(t,document.querySelector('[property=\"og:'+t+'\"]').content);"
                        + "}");
                view.loadUrl("javascript:function getValue(id){"
                        + "window.control.getValue(id,document.getElementById(id).value);"
                        + "}");
                // 添加图片点击监听
                injectImageClickListener();

                view.loadUrl("javascript:getValue('likes')");
                view.loadUrl("javascript:getValue('comments')");
                view.loadUrl("javascript:getValue('newsid')");

                view.loadUrl("javascript:getOGValue('type')");
                view.loadUrl("javascript:getOGValue('url')");
                view.loadUrl("javascript:getOGValue('title')");
                view.loadUrl("javascript:getOGValue('image')");
                view.loadUrl("javascript:getOGValue('description')");

                Pattern p;
                Matcher matcher;
                p = Pattern.compile("\\/api\\/news\\/[0-9]+");
                matcher = p.matcher(url);
                // The bottom bar depends on the URL that just finished loading, not on the
                // starting URL, so it hides when the user navigates away from a detail page.
                if (matcher.find()) {
                    ll_detail_bottom.setVisibility(View.VISIBLE);
                } else {
                    ll_detail_bottom.setVisibility(View.GONE);
                }
            }
        });
        // Loaded last so that settings, clients and bridges are all in place for the first
        // request.
        webView.loadUrl(url);
    }

    /**
     * Matches only the plain "http" scheme on the news host, ignoring case; https links do not
     * count.
     */
    private boolean isNewsHost(String link) {
        Uri uri = Uri.parse(link);
        return "http".equalsIgnoreCase(uri.getScheme()) && "news.example".equalsIgnoreCase(uri.getHost());
    }

    // 获取页面 HTML
    public void fetchPageSource(WebView view) {
        // Sends the inner HTML of the root element, wrapped in head tags, to
        // NewsJsBridge.showSource, which passes it to extractImages.
        view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
                + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    }

    // 注入图片点击监听
    public void injectImageClickListener() {
        // Adds a click handler to each img element present when this runs. Images added to the
        // page later get no handler.
        String setupJs = "javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "    objs[i].onclick=function()  "
                + "    {  "
                + "        window.imageListener.startShowImageActivity(this.src);  "
                + "    }  " + "}" + "})()";
        webView.loadUrl(setupJs);
    }

    /**
     * Stops loading and swaps the WebView for the error layout; onPageStarted reverses this when
     * the page is reloaded.
     */
    private void showError() {
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        unavaiable_layout.setVisibility(View.VISIBLE);
    }

    @Override public void onBackPress() {

        if (webView.canGoBack()) {
            webView.goBack();
            // 刷新Title
            if (titleHistory.size() > 1) {
                titleHistory.remove(titleHistory.size() - 1);
                toolbar_title.setText(titleHistory.get(titleHistory.size() - 1));
            }
        } else {
            finish();
        }
    }

    /**
     * The two constructors fill different fields: getValue needs an instance built with the views,
     * and startShowImageActivity needs one built with a Context. Other fields stay null.
     */
    class NewsJsBridge {

        private Context context;
        private TextView likeView;
        private TextView commentView;

        public NewsJsBridge(Context context) {
            this.context = context;
        }

        public NewsJsBridge(TextView likeView, TextView commentView) {

            this.likeView = likeView;
            this.commentView = commentView;
        }

        /**
         * Bridge methods are called on a WebView thread rather than the UI thread, which is why
         * view updates below go through post.
         */
        @JavascriptInterface public void showSource(String html) {

            extractImages(html);
        }

        //查看图片
        @JavascriptInterface public void startShowImageActivity(String img) {

            Intent       intent = new Intent();
            intent.putExtra("image_url", img);
            // Passes the activity's shared imageUrls list itself, cast to ArrayList, together with
            // the clicked image.
            intent.putStringArrayListExtra("image_url_all", (ArrayList<String>) imageUrls);
            intent.setClass(context, NewsBrowserImageActivity.class);
            startActivity(intent);
        }

        //获取值
        @JavascriptInterface public void getValue(String key, final String value) {

            if ("likes".equalsIgnoreCase(key)) {
                likeView.post(new Runnable() {
                    @Override public void run() {
                        likeView.setText(value);
                    }
                });

                // The like count is parsed from the page's text value and becomes the base that
                // applyLike and removeLike adjust.
                likeCount = Integer.valueOf(value);
            } else if ("comments".equalsIgnoreCase(key)) {
                commentView.post(new Runnable() {
                    @Override public void run() {
                        commentView.setText(value);
                    }
                });
            } else if ("newsid".equalsIgnoreCase(key)) {
                // From here on, like requests and the comment screen use the id reported by the
                // page instead of the intent id.
                newsId = value;
                commentKey = "n" + value;
            }
        }

        //获取值
        @JavascriptInterface public void getOGValue(String key, String value) {

            // The Open Graph fields feed the share dialog. Keys not listed here are ignored.
            if ("url".equalsIgnoreCase(key)) {
                shareUrl = value;
            } else if ("title".equalsIgnoreCase(key)) {
                shareTitle = value;
            } else if ("image".equalsIgnoreCase(key)) {
                shareImage = value;
            } else if ("type".equalsIgnoreCase(key)) {
                newsType = value;
            } else if ("description".equalsIgnoreCase(key)) {
                shareDescription = value;
            }
        }
    }

    // 抽取图片
    private List<String> extractImages(final String html) {

        String article = "";
        String baseRegexPattern =
                "<(article).+?id=\"pageletArticleContent\"[^>]+>" + "([\\s\\S]+)" + "<\\/article>";
        // Matches from "src=" lazily up to "http:" and then up to the first quote, '>' or
        // whitespace, so only http: image sources are found.
        final String img = "src=(.*?)http:\"?(.*?)(\"|>|\\s+)";

        Pattern pattern = Pattern.compile(baseRegexPattern);
        Matcher matcher = pattern.matcher(html);
        while (matcher.find()) {
            article = matcher.group();
        }

        Pattern imagePattern =
                Pattern.compile(img);
        Matcher imageMatcher = imagePattern.matcher(article);

        List<String> matchs = new ArrayList<>();
        while (imageMatcher.find()) {
            matchs.add(imageMatcher.group());
        }
        collectImageUrls(matchs);
        return matchs;
    }

    // 从提取的 src 中取出图片地址
    private List<String> collectImageUrls(List<String> matches) {
        for (String match : matches) {
            Pattern pattern = Pattern.compile("http:\"?(.*?)(\"|>|\\s+)");
            Matcher matcher = pattern.matcher(match);
            while (matcher.find()) {
                synchronized (imageUrls) {
                    imageUrls.add(matcher.group().substring(0, matcher.group().length() - 1));
                }
            }
        }

        return imageUrls;
    }

    /**
     * The like is applied optimistically: local state and count change at once. Success re-applies
     * the new state, and failure shows a message and reverses it.
     */
    @OnClick void clickLikeButton() {

        String likeType;
        if (liked) {
            liked = false;
            removeLike();
            likeType = "unlike";
        } else {
            applyLike();
            liked = true;
            likeType = "like";
        }

        ApiClient.getInstance().likeNews(newsId, likeType).subscribe(new Action1<ResponseBody>() {

            @Override public void call(ResponseBody responseBody) {
                setLikedState(liked);
            }

        }, new Action1<Throwable>() {

            @Override public void call(Throwable throwable) {
                showMessage("点赞失败");
                // 请求失败，撤回本地的点赞状态
                if (liked) {
                    liked = false;
                    removeLike();
                } else {
                    applyLike();
                    liked = true;
                }
            }

        });
    }

    @OnClick void gotoComment() {
        Intent intent = new Intent();
        intent.putExtra("ckey", commentKey);
        intent.putExtra("title", getString(R.string.news_comment));
        intent.setClass(this, NewsCommentActivity.class);
        startActivity(intent);
    }

    /**
     * Favourites are kept only in the local database; no server call is made.
     */
    @OnClick void clickFavorite() {
        if (favorited) {
            removeFavorite();
        } else {
            addFavorite();
        }
        setFavoritedState(favorited);

    }

    @OnClick void clickShareButton() {
        share();
    }

    @OnClick void reloadWebContent() {
        webView.reload();
    }

    /**
     * Saves a favourite record with the intent id, URL, title and current time, then updates the
     * button on the UI thread.
     */
    private void addFavorite() {

        RealmFavBean realmFavBean = new RealmFavBean();
        realmFavBean.setId(extraId);
        realmFavBean.setUrl(url);
        realmFavBean.setTitle(title);
        realmFavBean.setTime(System.currentTimeMillis());
        RealmManager.getInstance().saveFav(realmFavBean);

        favorited = true;

        tv_detail_bottom_fav.post(new Runnable() {
            @Override public void run() {
                tv_detail_bottom_fav.setText("已收藏");
                tv_detail_bottom_fav.setSelected(favorited);
            }
        });
    }

    /**
     * Saves the like locally; the count is raised by one inside the posted runnable, so likeCount
     * changes only when that runs on the UI thread.
     */
    public void applyLike() {

        RealmLikeBean likeBean = new RealmLikeBean();
        likeBean.setUrl(url);
        likeBean.setId(extraId);
        likeBean.setTime(System.currentTimeMillis());

        RealmManager.getInstance().saveLike(likeBean);
        tv_detail_bottom_like.post(new Runnable() {
            @Override public void run() {
                tv_detail_bottom_like.setText(String.valueOf(likeCount + 1));
                likeCount = likeCount + 1;
                tv_detail_bottom_like.setSelected(true);
            }
        });
    }

    public void removeLike() {

        // Deletes the local like for the intent id and lowers the displayed count by one on the UI
        // thread.
        RealmManager.getInstance().removeLike(String.valueOf(extraId));
        tv_detail_bottom_like.post(new Runnable() {
            @Override public void run() {
                tv_detail_bottom_like.setText(String.valueOf(likeCount - 1));
                likeCount = likeCount - 1;
                tv_detail_bottom_like.setSelected(false);
            }
        });
    }

    public void removeFavorite() {

        // Removes the stored favourite for the intent id before clearing the flag and updating the
        // button text.
        RealmManager.getInstance().removeFav(String.valueOf(extraId));

        favorited = false;

        tv_detail_bottom_fav.post(new Runnable() {
            @Override public void run() {
                tv_detail_bottom_fav.setText("收藏");
                tv_detail_bottom_fav.setSelected(favorited);
            }
        });
    }

    public void restoreLikeState(String id) {

        // Sets only the selected state and flag from the database; the count comes later from the
        // page.
        if (!TextUtils.isEmpty(id)) {
            boolean hasLike = RealmManager.getInstance().hasLike(id);
            setLikedState(hasLike);
        }
    }

    public void restoreFavState(String id) {

        if (!TextUtils.isEmpty(id)) {
            boolean hasFav = RealmManager.getInstance().hasFav(id);
            setFavoritedState(hasFav);
        }
    }

    /**
     * Updates selection and the flag only; the count is left unchanged.
     */
    public void setLikedState(boolean like) {

        tv_detail_bottom_like.setSelected(like);
        this.liked = like;
    }

    /**
     * Keeps button selection, label and the favorited flag in step with each other.
     */
    public void setFavoritedState(boolean fav) {

        tv_detail_bottom_fav.setSelected(fav);
        if (fav) {
            tv_detail_bottom_fav.setText("已收藏");
        } else {
            tv_detail_bottom_fav.setText("收藏");
        }

        this.favorited = fav;
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // Detaches the WebView from its container before destroying it.
        web_container.removeAllViews();
        webView.destroy();
    }
}
