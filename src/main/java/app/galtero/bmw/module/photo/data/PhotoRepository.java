/*
 * Loads one page of a photo list. It logs the URL and page, asks ApiClient for that page and
 * subscribes a CallbackSubscriber that forwards the result to the given callback. The returned
 * Subscription lets the caller cancel.
 */
package app.galtero.bmw.module.photo.data;

import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.base.CallbackSubscriber;
import app.galtero.bmw.bean.NewsCommonList;
import app.galtero.bmw.category.api.ApiClient;

import com.socks.library.KLog;

import rx.Subscription;

public class PhotoRepository implements PhotoDataSource<NewsCommonList> {

    public PhotoRepository() {

    }

    @Override
    public Subscription load(final DataCallback<NewsCommonList> callback, String url, int page) {
        KLog.e("图库列表：" + url + ";" + page);
        return ApiClient.getInstance().fetchNewsCommonPage(url, page)
                .subscribe(new CallbackSubscriber<NewsCommonList>(callback));
    }
}
