package app.galtero.bmw.module.news.model;

import app.galtero.bmw.callback.DataCallback;

import rx.Subscription;

/**
 * Required tags come from /bmw/ctags, the others from /bmw/tags.
 */
public interface TagRepository<T> {
    Subscription loadRequiredTags(DataCallback<T> callback);

    Subscription loadOtherTags(DataCallback<T> callback);
}
