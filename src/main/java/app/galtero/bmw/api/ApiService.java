/*
 * Declares the app's HTTP endpoints as a Retrofit interface whose methods return RxJava 1
 * Observables; a request is only sent once the returned Observable is subscribed. Most GET methods
 * take a Cache-Control header value from the caller, so each call site chooses how the HTTP cache
 * treats that request. Nearly every call also sends the device udid, as a query parameter on GETs
 * or a form field on POSTs. Methods with an @Url parameter fetch whatever address the caller
 * passes instead of a fixed path. Form-encoded POSTs return the raw ResponseBody, leaving parsing
 * of the reply to the caller.
 */
package app.galtero.bmw.api;

import app.galtero.bmw.bean.BrandStoreBean;
import app.galtero.bmw.bean.CommentBean;
import app.galtero.bmw.bean.DiscoverSummary;
import app.galtero.bmw.bean.ManualSummary;
import app.galtero.bmw.bean.NearbyStoreBean;
import app.galtero.bmw.bean.NewsCommonList;
import app.galtero.bmw.bean.NewsTags;
import app.galtero.bmw.bean.TrainingSummary;
import app.galtero.bmw.bean.UpdateBean;
import app.galtero.bmw.bean.WelcomeBean;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {
    // app launch image, splash screen
    @GET("/api/lanunchimage")
    Observable<WelcomeBean> getWelcomeImage(@Header("Cache-Control") String cacheControl,
                                      @Query("screen") String screen);


    /// news
    @GET
    Observable<NewsCommonList> fetchNewsPage(@Header("Cache-Control") String cacheControl, @Url String url,
                                                      @Query("p") int start,
                                                      @Query("udid") String udid);

    /**
     * Same parameters and result type as fetchNewsPage: the caller supplies the list address and
     * the page number is appended as the "p" query parameter.
     */
    @GET
    Observable<NewsCommonList> fetchNewsListByUrl(@Header("Cache-Control") String cacheControl, @Url String url,
                                                      @Query("p") int page,
                                                      @Query("udid") String udid);

    /**
     * Sends the like action as form fields; what "ac" may contain is defined by the server, not
     * here, and the reply is returned unparsed.
     */
    @FormUrlEncoded
    @POST("/api/newslike")
    Observable<ResponseBody> likeNews(@Field("id")String id,
                                                      @Field("ac")String ac,
                                                      @Field("udid")String udid);

    // upload udid
    @FormUrlEncoded
    @POST("/api/udid")
    Observable<ResponseBody> uploadDeviceInfo(@Field("udid") String udid,
                                                       @Field("name") String name,
                                                       @Field("system") String system,
                                                       @Field("systemversion") String systemVersion,
                                                       @Field("model") String model,
                                                       @Field("screen") String screen,
                                                       @Field("bundleid") String bundleId);

    // fetch custom  url
    @GET
    Observable<ResponseBody> fetchUrl(@Header("Cache-Control") String cacheControl,
                                                      @Url String url
    );

    // get sub news list
    @GET("/api/newslist")
    Observable<NewsCommonList> getNewsList(@Header("Cache-Control") String cacheControl,
                                                       @Query("model") String model,
                                                       @Query("catename") String catename,
                                                       @Query("subcatename") String subcatename,
                                                       @Query("keyindex") String keyindex,
                                                       @Query("keyword") String keyword,
                                                       @Query("p") int page,
                                                       @Query("udid") String udid
    );
    /**
     * Loads category tags from /bmw/ctags into the same NewsTags type that getTags fills from
     * /bmw/tags.
     */
    @GET("/bmw/ctags")
    Observable<NewsTags> getNewsCategoryTags(@Header("Cache-Control") String cacheControl,
                                                               @Query("udid") String udid);

    // comments
    @GET("/api/comments")
    Observable<CommentBean> getComments(
            @Header("Cache-Control") String cacheControl,
            @Query("ckey") String ckey,
            @Query("p") int p,
            @Query("udid") String udid
    );
    /**
     * Posts a comment under the thread key "ckey"; "reid" is sent alongside the content and udid
     * as one more form field.
     */
    @FormUrlEncoded
    @POST("/api/comments")
    Observable<ResponseBody> postComment(@Field("ckey")String ckey,
                                                     @Field("content")String content,
                         @Field("reid")String reid,
                         @Field("udid")String udid);

    // update
    @GET("/api/latest?siteid=1")
    Observable<UpdateBean> getLatestUpdate();

    /**
     * Takes the full training address from the caller and adds only the udid, with no page
     * parameter.
     */
    @GET
    Observable<TrainingSummary> getTrainingByUrl(@Header("Cache-Control") String cacheControl,
                                                               @Url String url,
                                                               @Query("udid") String udid
    );

    /**
     * Coordinates are passed as strings and sent unchanged as query values, together with the city
     * and the page number "p".
     */
    @GET("/api/shoplist")
    Observable<NearbyStoreBean> getNearbyStores(
            @Header("Cache-Control") String cacheControl,
            @Query("city") String city,
            @Query("latitude") String latitude,
            @Query("longitude") String longitude,
            @Query("p") int p,
            @Query("udid") String udid
    );

    @GET("/bmw/tags")
    Observable<NewsTags> getTags(@Header("Cache-Control") String cacheControl,
                                                    @Query("udid") String udid);

    // discovery
    @GET("/bmw/discovery")
    Observable<DiscoverSummary> getDiscovery(@Header("Cache-Control") String cacheControl,
                                                        @Query("udid") String udid);

    /**
     * Parses /bmw/dashboard into DiscoverSummary, the same type getDiscovery uses, so both replies
     * must share that JSON shape.
     */
    @GET("/bmw/dashboard")
    Observable<DiscoverSummary> getDashboard(@Header("Cache-Control") String cacheControl,
                                                        @Query("udid") String udid);

    /**
     * Unlike getLatestUpdate, this call takes a Cache-Control value from the caller, as the other
     * /bmw endpoints do.
     */
    @GET("/bmw/brand")
    Observable<BrandStoreBean> getBrands(@Header("Cache-Control") String cacheControl,
                                                       @Query("udid") String udid);

    /**
     * Parses the manual reply into ManualSummary, with the udid as the only query parameter.
     */
    @GET("/bmw/manual")
    Observable<ManualSummary> getManual(@Header("Cache-Control") String cacheControl,
                                                 @Query("udid") String udid);
}
