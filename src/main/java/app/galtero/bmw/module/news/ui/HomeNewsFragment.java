/*
 * Builds the home news screen: a toolbar, a tab strip and a pager with one list page per selected
 * channel. initViews creates a HomeNewsPresenter, which loads the stored channels and makes the
 * fragment subscribe to model change events on RxBus. Each channel list that arrives goes through
 * showChannels, which turns known titles into list fragments and fills or refills the pager. A
 * true model change event reloads the channels, so the model tab follows the model saved in
 * preferences. findModelItem looks that model up in the model.json asset.
 */
package app.galtero.bmw.module.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.app.App;
import app.galtero.bmw.base.BaseFragment;
import app.galtero.bmw.base.TabPagerAdapter;
import app.galtero.bmw.bean.ModelBean;
import app.galtero.bmw.module.news.presenter.HomeNewsPresenter;
import app.galtero.bmw.module.news.presenter.HomeNewsRequester;
import app.galtero.bmw.module.news.view.HomeNewsView;
import app.galtero.bmw.util.PrefsUtils;
import app.galtero.bmw.util.RxBus;
import app.galtero.bmwnews.greendao.NewsChannelTable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class HomeNewsFragment extends BaseFragment<HomeNewsRequester> implements HomeNewsView {

    /**
     * Set by bind in onCreateView and cleared by unbind in onDestroyView, so it is null while the
     * view is destroyed.
     */
    @BindView(R.id.toolbar_search)
    ImageButton toolbar_search;

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View rootView;
    private Unbinder unbinder;
    private TextView toolbarTitle;
    /**
     * Kept so that onDestroy can unregister the same observable that subscribeModelChange
     * registered.
     */
    private Observable<Boolean> modelChangeObservable;


    public static HomeNewsFragment newInstance() {
        return new HomeNewsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and bound again each time, since onDestroyView unbinds.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_content, container, false);
            // Runs only after a fresh inflation, so the presenter below is made once per kept view
            // rather than on every onCreateView.
            initViews(rootView);
        }
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.app_name);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        rootView.findViewById(R.id.toolbar_channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NewsChannelActivity.class));
            }
        });

        // Made after viewPager and tabLayout are found, since the load it starts ends in
        // showChannels, which uses both.
        presenter = new HomeNewsPresenter(this);
    }

    @OnClick(R.id.toolbar_search)
    void clickSearchButton() {
        getActivity().startActivity(new Intent(getActivity(), NewsSearchActivity.class));
    }

    @Override
    public void showChannels(List<NewsChannelTable> channels) {
        // Each selected channel makes the tab of its place in the array, in the stored order.
        // Only places 0 to 5 produce a tab, so extra entries add nothing.
        String[] channelArray = App.getContext().getResources().getStringArray(R.array.home_news_channels);
        // indexOf gives -1 for a title missing from the array, which matches no case, so that
        // channel is skipped. A title listed twice yields two tabs.
        List<String> channelNames = Arrays.asList(channelArray);
        List<BaseFragment> fragmentList = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        // Null when the saved model is not in the asset or the asset cannot be read; case 2 then
        // adds no tab.
        ModelBean.ModelDataEntity.ModelItem item = findModelItem(PrefsUtils.getString("new_choose_model"));

        // Tabs follow the order of the channel list, not the order of the array.
        for (NewsChannelTable channel : channels) {
            switch (channelNames.indexOf(channel.getTitle())) {
                case 0:
                    NewsListFragment f1 = NewsListFragment.newInstance();
                    f1.setCategory("头条");
                    f1.setKeyIndex("头条");
                    titles.add("头条");
                    fragmentList.add(f1);
                    break;
                case 1:
                    NewsListFragment f2 = NewsListFragment.newInstance();
                    f2.setSubCategory("试驾点评");
                    f2.setKeyIndex("车评");
                    titles.add("车评");
                    fragmentList.add(f2);
                    break;
                // Place 2 uses the chosen model, with its smodel value as both the key index and
                // the tab title.
                case 2:
                    NewsListFragment f3 = NewsListFragment.newInstance();
                    if (item != null) {
                        f3.setModel(item.model);
                        f3.setKeyIndex(item.smodel);
                        titles.add(item.smodel);
                        fragmentList.add(f3);
                    }
                    break;
                case 3:
                    NewsListFragment f4 = NewsListFragment.newInstance();
                    f4.setCategory("保养");
                    f4.setKeyIndex("保养");
                    titles.add("保养");
                    fragmentList.add(f4);
                    break;
                // Here the tab title differs from the category and key index.
                case 4:
                    NewsListFragment f5 = NewsListFragment.newInstance();
                    f5.setCategory("维修");
                    f5.setKeyIndex("维修");
                    titles.add("故障");
                    fragmentList.add(f5);
                    break;
                case 5:
                    PhotoNewsListFragment f6 = PhotoNewsListFragment.newInstance("", "美图", "", "美图", "");
                    f6.setCategory("美图");
                    f6.setKeyIndex("美图");
                    titles.add("美图");
                    fragmentList.add(f6);
                    break;
            }
        }

        // The first call makes the adapter; later calls, after a model change reload, swap the
        // pages into the existing adapter.
        if (viewPager.getAdapter() == null) {
            TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(),
                    fragmentList, titles);
            viewPager.setAdapter(pagerAdapter);
        } else {
            ((TabPagerAdapter) viewPager.getAdapter()).setFragments(fragmentList, titles);
        }

        // Returns to the first tab without animation, rebuilds the tabs from the adapter titles
        // and moves the indicator to tab 0.
        viewPager.setCurrentItem(0, false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setScrollPosition(0, 0, true);
    }

    /**
     * Parses the whole asset on every call and scans each group's items for the first one whose
     * model equals the given value. A null argument matches nothing, because equals returns false
     * for null. In that case the result is null, and it is also null on a read or parse error.
     */
    private ModelBean.ModelDataEntity.ModelItem findModelItem(String choosedModel) {
        ObjectMapper mapper = new ObjectMapper();
        List<ModelBean.ModelDataEntity.ModelItem> brandList = new ArrayList<>();
        try {
            ModelBean modelBean = mapper.readValue(getActivity().getAssets().open("model.json"), ModelBean.class);
            for (ModelBean.ModelDataEntity m : modelBean.data) {
                for (ModelBean.ModelDataEntity.ModelItem item : m.items) {
                    if (item.model.equals(choosedModel)) {
                        return item;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; the next onCreateView binds the kept view
        // again.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here, not in onDestroyView, because the registration happens once, from the
        // presenter's constructor, and lasts across view recreation.
        RxBus.getInstance().unregister("modelChange", modelChangeObservable);
    }

    /**
     * 注册车型更改通知
     */
    @Override
    public void subscribeModelChange() {
        // Called from the HomeNewsPresenter constructor; events posted under the modelChange key
        // arrive as Boolean values.
        modelChangeObservable = RxBus.getInstance().register("modelChange", Boolean.class);
        modelChangeObservable.subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onModelChanged((Boolean) o);
            }

            public void onModelChanged(Boolean isModelChanged) {
                // Only true reloads the channels, which ends in showChannels rebuilding the tabs
                // for the new model; false is ignored.
                if (isModelChanged) {
                    presenter.loadChannels();
                }
            }
        });
    }
}
