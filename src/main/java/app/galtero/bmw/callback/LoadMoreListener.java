/*
 * A callback with one no-argument method, onLoadMore, for callers to invoke on its implementer.
 */
package app.galtero.bmw.callback;

public interface LoadMoreListener {
    void onLoadMore();
}
