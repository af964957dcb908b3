package app.galtero.bmw.module.photo.view;

import app.galtero.bmw.base.MvpView;
import app.galtero.bmw.bean.NewsCommonList;

/**
 * datas is null on error. headerOrFooterState takes 1 to 4 as set by PhotoListPresenter.
 */
public interface PhotoView extends MvpView {

    /**
     * 显示返回的数据
     *
     * @param datas 返回的数据
     * @param errorMsg 错误信息
     * @param headerOrFooterState 下拉刷新状态或者上拉加载更多状态
     */
    void showPhotos(NewsCommonList.DataEntity datas, String errorMsg, int headerOrFooterState);
}
