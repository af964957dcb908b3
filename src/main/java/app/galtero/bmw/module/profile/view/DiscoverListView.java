package app.galtero.bmw.module.profile.view;

import app.galtero.bmw.base.MvpView;
import app.galtero.bmw.bean.DiscoverSummary.DiscoverDataEntity.DiscoverListEntity;
import app.galtero.bmw.bean.DiscoverSummary.DiscoverDataEntity.PrifileEntity;

import java.util.List;

/**
 * The profile tab: server sections and the user header; status is empty on success, else the error.
 */
public interface DiscoverListView extends MvpView {
    void showProfile(List<DiscoverListEntity> discoverList, PrifileEntity profile, String status, int code);
}
