package app.galtero.bmw.server;

import app.galtero.bmw.api.ApiService;
import app.galtero.bmw.bean.CommentBean;
import app.galtero.bmw.bean.NearbyStoreBean;
import app.galtero.bmw.bean.NewsCommonList;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The stub server's rules (paging, filters, comments, distances), called through the app's ApiService. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    private ApiService api;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void reset() {
        StubServer.reset();
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT, true);
        api = new Retrofit.Builder().baseUrl("http://news.example").addConverterFactory(JacksonConverterFactory.create(mapper))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(ApiService.class);
    }

    @Test
    public void newsPagesKeepTotalsAndFilters() {
        List<String> ids = new ArrayList<>();
        for (int p = 1; p <= 3; p++) {
            NewsCommonList.DataEntity d = api.getNewsList("", "宝马 3系", null, null, "3系", null, p, "u").toBlocking().single().data;
            assertEquals(10, d.totalsize);
            assertEquals(p == 1 ? 6 : p == 2 ? 4 : 0, d.items.size());
            for (NewsCommonList.DataEntity.ItemsEntity i : d.items) {
                assertEquals("宝马 3系", i.model);
                ids.add(i.ID);
            }
        }
        assertEquals(10, new HashSet<>(ids).size());
        NewsCommonList.DataEntity photos = api.fetchNewsListByUrl("", "http://news.example/api/newslist?catename=改装&model=&tag=动力&orderby=views", 1, "u")
                .toBlocking().single().data;
        assertEquals(2, photos.totalsize);
        assertTrue(Integer.parseInt(photos.items.get(0).tviews) >= Integer.parseInt(photos.items.get(1).tviews));
        assertEquals(0, api.getNewsList("", null, null, null, null, "zzz", 1, "u").toBlocking().single().data.items.size());
    }

    @Test
    public void postedCommentAndReplyShowInNextPage() throws Exception {
        assertEquals(0, api.getComments("", "n103", 1, "u").toBlocking().single().data.totalsize);
        api.postComment("n103", "第一条", null, "abcd1234").toBlocking().single();
        String firstId = api.getComments("", "n103", 1, "u").toBlocking().single().data.commentItem.get(0).id;
        api.postComment("n103", "回复", firstId, "abcd1234").toBlocking().single();
        CommentBean.CommentDataEntity d = api.getComments("", "n103", 1, "u").toBlocking().single().data;
        assertEquals(2, d.totalsize);
        assertEquals("回复", d.commentItem.get(0).content);
        assertEquals("第一条", d.commentItem.get(0).redata.content);
        assertEquals(null, d.commentItem.get(1).redata.userinfo);
        try {
            api.postComment("n103", " ", null, "u").toBlocking().single();
            fail();
        } catch (HttpException e) {
            assertEquals(400, e.code());
        }
    }

    @Test
    public void storesNearestFirstAndPagedToTheEnd() {
        double last = -1;
        int seen = 0;
        for (int p = 1; p <= 2; p++) {
            NearbyStoreBean.NearbyStoreEntity d = api.getNearbyStores("", "北京", "39.95", "116.31", p, "u").toBlocking().single().data;
            assertEquals(7, d.totalsize);
            for (NearbyStoreBean.NearbyStoreEntity.NearbyStoreItem s : d.items) {
                double km = s.distance.endsWith("km") ? Double.parseDouble(s.distance.replace("km", ""))
                        : Double.parseDouble(s.distance.replace("m", "")) / 1000;
                assertTrue(km >= last);
                last = km;
                seen++;
            }
        }
        assertEquals(7, seen);
        assertEquals(0, api.getNearbyStores("", "杭州", "", "", 1, "u").toBlocking().single().data.items.size());
    }
}
