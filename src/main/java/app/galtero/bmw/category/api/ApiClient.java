/*
 * Wraps a Retrofit service interface behind one shared client. The private constructor sets up a
 * Jackson converter that reads empty arrays as null objects, plugs in the cached OkHttp client and
 * reads the stored "udid" preference once. Most methods pass a Cache-Control string from
 * getCachePolicy and that udid to the service, then apply IoSchedulerTransformer; fetchWelcome,
 * fetchUrl and fetchUpdate return the service Observable without the transformer. Every request
 * passes through cacheInterceptor, which forces cache use when offline and rewrites response
 * caching headers, and through loggingInterceptor, which prints each response body that is not
 * declared empty.
 */
package app.galtero.bmw.category.api;

import android.support.annotation.NonNull;

import app.galtero.bmw.app.App;
import app.galtero.bmw.base.IoSchedulerTransformer;
import app.galtero.bmw.bean.CommentBean;
import app.galtero.bmw.bean.DiscoverSummary;
import app.galtero.bmw.bean.NearbyStoreBean;
import app.galtero.bmw.bean.NewsCommonList;
import app.galtero.bmw.bean.NewsTags;
import app.galtero.bmw.bean.TrainingSummary;
import app.galtero.bmw.bean.UpdateBean;
import app.galtero.bmw.bean.WelcomeBean;
import app.galtero.bmw.api.ApiService;
import app.galtero.bmw.common.CachePath;
import app.galtero.bmw.util.NetworkUtils;
import app.galtero.bmw.util.PrefsUtils;

import okio.Buffer;
import okio.BufferedSource;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;

public class ApiClient {

    /**
     * Proxy built by Retrofit in the constructor; every public method delegates to it.
     */
    private ApiService api;

    /**
     * Assigned only in the constructor, so a preference written after the first getInstance call
     * is never seen by this client.
     */
    private String udid = "";

    private static ApiClient instance = null;
    /**
     * Creates the client on the first call and returns that same object afterwards, so the udid
     * and service proxy are fixed from the first call on.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }
    /**
     * Static and volatile so the double-checked locking in createHttpClient publishes one fully
     * built client.
     */
    private static volatile OkHttpClient httpClient = null;

    private ApiClient() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT, true);
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://news.example")
                .client(createHttpClient())
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        api = retrofit.create(ApiService.class);

        udid = PrefsUtils.getString("udid");
    }

    /**
     * Builds the client once under the class lock, with a disk cache in the app cache directory
     * capped at 100 * 1024 * 1024 = 104,857,600 bytes. cacheInterceptor is registered twice: as an
     * application interceptor it can force cache use before the cache lookup, and as a network
     * interceptor it rewrites headers on server responses before they are stored.
     */
    private OkHttpClient createHttpClient() {

        if (httpClient == null) {
            synchronized (ApiClient.class) {
                if (httpClient == null) {
                    Cache cache = new Cache(new File(CachePath.cachePath), 100 * 1024 * 1024);
                    httpClient = new OkHttpClient.Builder()
                            .cache(cache)
                            .addNetworkInterceptor(cacheInterceptor)
                            .addInterceptor(cacheInterceptor)
                            .addInterceptor(loggingInterceptor)
                            .retryOnConnectionFailure(true)
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return httpClient;
    }

    @NonNull
    private String getCachePolicy() {
        // Online returns "max-age=0", so a cached copy must be revalidated. Offline returns
        // only-if-cached with max-stale 60 * 60 * 48 = 172,800 seconds, which accepts a copy up to
        // 48 hours stale.
        return NetworkUtils.isConnected(App.getContext()) ? "max-age=0" : "only-if-cached, max-stale=" + 60 * 60 * 48;
    }

    private Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();
            // FORCE_CACHE makes OkHttp answer only from the cache; when nothing usable is cached
            // it returns a 504 response instead of using the network.
            if (!NetworkUtils.isConnected(App.getContext())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                KLog.e("no network");
            }
            Response response = chain.proceed(request);
            // Connectivity is checked again after proceed, so the header written to the response
            // reflects the state at the time the answer arrives.
            if (NetworkUtils.isConnected(App.getContext())) {
                int maxAge = 0;
                response = response.newBuilder()
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .removeHeader("Pragma")
                        .build();
            } else {
                int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                response = response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .removeHeader("Pragma")
                        .build();
            }
            return response;
        }
    };

    /**
     * Logs every response body without consuming it, so the converter further along can still read
     * the body.
     */
    private Interceptor loggingInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            Response response = chain.proceed(request);

            ResponseBody responseBody = response.body();
            long contentLength = responseBody.contentLength();
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE bytes buffers the whole body. Cloning the buffer below
            // reads a copy and leaves the original bytes in place.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            // Falls back to UTF-8 when the content type names no charset.
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(charset);
                } catch (UnsupportedCharsetException e) {
                    KLog.e("");
                    KLog.e("Couldn't decode the response body; charset is likely malformed.");
                    // An unsupported charset skips logging but still returns the response
                    // unchanged.
                    return response;
                }
            }

            // contentLength is -1 when the length is unknown, so only a body declared as zero
            // bytes is skipped; chunked bodies are still printed.
            if (contentLength != 0) {
                KLog.v("--------------------------------------------开始打印返回数据----------------------------------------------------");
                KLog.json(buffer.clone().readString(charset));
                KLog.v("--------------------------------------------结束打印返回数据----------------------------------------------------");
            }

            return response;
        }
    };

    /**
     * Takes udid as an argument instead of using the stored field, and is returned as a raw
     * Observable.
     */
    public Observable uploadDeviceInfo(
            String udid, String name, String system, String systemVersion, String model, String screen, String bundleId) {

        return api.uploadDeviceInfo(udid, name, system, systemVersion, model, screen, bundleId)
                .compose(new IoSchedulerTransformer())
                ;
    }

    /**
     * The stored udid is appended as the last service argument here and in the methods below.
     */
    public Observable<ResponseBody> postComment(String commentKey, String content, String replyId) {
        return api.postComment(commentKey, content, replyId, udid)
                .compose(new IoSchedulerTransformer())
                ;
    }

    public Observable<ResponseBody> likeNews(String newsId, String likeType) {
        return api.likeNews(newsId, likeType, udid)
                .compose(new IoSchedulerTransformer())
                ;
    }

    /**
     * No scheduler transformer is applied, so the caller chooses the threads the request runs on;
     * the same holds for fetchUrl and fetchUpdate.
     */
    public Observable<WelcomeBean> fetchWelcome(String screen) {
        return api.getWelcomeImage(getCachePolicy(), screen);
    }

    public Observable<ResponseBody> fetchUrl(String url) {
        return api.fetchUrl(getCachePolicy(), url);
    }

    /**
     * The only call that sends neither a cache policy nor the udid.
     */
    public Observable<UpdateBean> fetchUpdate() {
        return api.getLatestUpdate();
    }

    public Observable<NewsCommonList> fetchNewsList(String model, String catename, String subcatename, String keyindex,
                                             String keyword, int page) {

        return api.getNewsList(getCachePolicy(), model, catename, subcatename, keyindex, keyword, page, udid)
                .compose(new IoSchedulerTransformer())
                ;
    }

    /**
     * Same arguments as fetchNewsCommonPage but a different service method.
     */
    public Observable<NewsCommonList> fetchNewsPage(String url, int nextPage) {

        return api.fetchNewsPage(getCachePolicy(), url, nextPage, udid)
                .compose(new IoSchedulerTransformer())
                ;
    }

    public Observable<CommentBean> fetchComments(String commentKey, int page) {
        return api.getComments(getCachePolicy(), commentKey, page, udid)
                .compose(new IoSchedulerTransformer())
                ;
    }

    public Observable<NewsTags> fetchNewsTags() {
        return api.getNewsCategoryTags(getCachePolicy(), udid)
                .compose(new IoSchedulerTransformer())
                ;
    }

    public Observable<NewsTags> fetchNewsTagList() {
        return api.getTags(getCachePolicy(), udid)
                .compose(new IoSchedulerTransformer())
                ;
    }

    public Observable<NearbyStoreBean> fetchNearbyStores(
            String city, String latitude, String longitude, int page) {

        return api.getNearbyStores(getCachePolicy(), city, latitude, longitude, page, udid)
                .compose(new IoSchedulerTransformer())
                ;
    }

    // 发现
    public Observable<DiscoverSummary> fetchDiscoverSummary() {
        // Returns a DiscoverSummary, the same type that fetchDashboard returns from a different
        // service method.
        return api.getDiscovery(getCachePolicy(), udid)
                .compose(new IoSchedulerTransformer())
                ;
    }

    // 发现
    public Observable<DiscoverSummary> fetchDashboard() {
        return api.getDashboard(getCachePolicy(), udid)
                .compose(new IoSchedulerTransformer())
                ;
    }

    /**
     * Calls fetchNewsListByUrl, unlike fetchNewsPage, which calls fetchNewsPage on the service.
     */
    public Observable<NewsCommonList> fetchNewsCommonPage(String url, int nextPage) {

        return api.fetchNewsListByUrl(getCachePolicy(), url, nextPage, udid)
                .compose(new IoSchedulerTransformer())
                ;
    }

    public Observable<TrainingSummary> fetchTraining(String url) {
        return api.getTrainingByUrl(getCachePolicy(), url, udid)
                .compose(new IoSchedulerTransformer())
                ;
    }

    /**
     * Raw Observable; callers must cast the emitted items themselves, as with fetchManual.
     */
    public Observable fetchBrands() {
        return api.getBrands(getCachePolicy(), udid)
                .compose(new IoSchedulerTransformer())
                ;
    }

    public Observable fetchManual() {
        return api.getManual(getCachePolicy(), udid)
                .compose(new IoSchedulerTransformer())
                ;
    }
}
