/*
 * Fetches one page of comments for the given key through the shared ApiClient and subscribes a
 * CallbackSubscriber wrapping the callback. The caller can cancel with the returned Subscription.
 */
package app.galtero.bmw.module.news.model;

import app.galtero.bmw.base.CallbackSubscriber;
import app.galtero.bmw.bean.CommentBean;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.category.api.ApiClient;

import rx.Subscription;

public class CommentRepositoryImpl implements CommentRepository<CommentBean> {
    @Override
    public Subscription loadComments(DataCallback<CommentBean> callback, String ckey, int page) {
        return ApiClient.getInstance().fetchComments(ckey, page)
                .subscribe(new CallbackSubscriber<>(callback));
    }
}
