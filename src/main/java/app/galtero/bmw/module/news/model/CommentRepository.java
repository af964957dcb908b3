package app.galtero.bmw.module.news.model;

import app.galtero.bmw.callback.DataCallback;

import rx.Subscription;

/**
 * Loads one page of the comments under ckey.
 */
public interface CommentRepository<T> {
    Subscription loadComments(DataCallback<T> callback, String ckey, int page);
}
