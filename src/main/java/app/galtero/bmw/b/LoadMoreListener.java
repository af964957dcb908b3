package app.galtero.bmw.b;

public interface LoadMoreListener {
    void onLoadMore();
}
