/*
 * Fetches news tags through the shared ApiClient, with one request for the required tags and
 * another for the rest. Each method subscribes its own CallbackSubscriber wrapping the given
 * callback and returns that Subscription.
 */
package app.galtero.bmw.module.news.model;

import app.galtero.bmw.base.CallbackSubscriber;
import app.galtero.bmw.bean.NewsTags;
import app.galtero.bmw.callback.DataCallback;
import app.galtero.bmw.category.api.ApiClient;

import rx.Subscription;

public class TagRepositoryImpl implements TagRepository<NewsTags> {
    @Override
    public Subscription loadRequiredTags(DataCallback<NewsTags> callback) {
        return ApiClient.getInstance().fetchNewsTags()
                .subscribe(new CallbackSubscriber<>(callback));
    }

    @Override
    public Subscription loadOtherTags(DataCallback<NewsTags> callback) {
        return ApiClient.getInstance().fetchNewsTagList()
                .subscribe(new CallbackSubscriber<>(callback));
    }
}
