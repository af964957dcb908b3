package app.galtero.bmw.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.galtero.bmw.annotation.ActivityConfig;

import butterknife.ButterKnife;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Inflates the layout named by @ActivityConfig, binds ButterKnife and runs initViews on it.
 * Fragments that inflate their own view in onCreateView call initViews themselves. The presenter
 * is detached on destroy.
 */
public class BaseFragment<P> extends SupportFragment implements MvpView {

    protected P presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ActivityConfig config = getClass().getAnnotation(ActivityConfig.class);
        if (config == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(config.layoutId(), container, false);
        ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    /**
     * Start hook, given the fragment's root view.
     */
    protected void initViews(View view) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    public void showToast(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter instanceof BaseView) {
            ((BaseView) presenter).detachView();
        }
    }
}
