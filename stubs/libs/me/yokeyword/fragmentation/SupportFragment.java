// Stand-in for Fragmentation's SupportFragment (me.yokeyword.fragmentation, library not served):
// a support Fragment that loads a root fragment into its child container (kept on the child back
// stack, named by class), starts a fragment on top of itself (with the activity's FragmentAnimator),
// pops the child stack to a given class and takes part in back-key dispatch (onBackPressedSupport).
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {

    /** Loads toFragment into this fragment's child container as the root of the child back stack. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /** Starts toFragment over this one in the same container, on the same back stack. */
    public void start(SupportFragment toFragment) {
        if (getFragmentManager() == null || getView() == null || !(getView().getParent() instanceof android.view.View)) {
            return;
        }
        int containerId = ((android.view.View) getView().getParent()).getId();
        FragmentAnimator animator = getActivity() instanceof SupportActivity
                ? ((SupportActivity) getActivity()).getFragmentAnimator() : new FragmentAnimator();
        String name = toFragment.getClass().getName();
        getFragmentManager().beginTransaction()
                .setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit())
                .add(containerId, toFragment, name)
                .hide(this)
                .addToBackStack(name)
                .commitAllowingStateLoss();
    }

    /** Pops the child back stack down to the fragment of fragmentClass (including it when asked). */
    public void popToChild(Class<?> fragmentClass, boolean includeTargetFragment) {
        FragmentManager fm = getChildFragmentManager();
        fm.popBackStackImmediate(fragmentClass.getName(),
                includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /** Back key hook; return true to consume it. By default the key goes on to the parent/activity. */
    public boolean onBackPressedSupport() {
        return false;
    }

    // ---- shared transaction helpers (also used by SupportActivity) ----

    static void loadRoot(FragmentManager fm, int containerId, SupportFragment toFragment) {
        String name = toFragment.getClass().getName();
        fm.beginTransaction()
                .add(containerId, toFragment, name)
                .addToBackStack(name)
                .commitAllowingStateLoss();
    }

    static void loadMultiple(FragmentManager fm, int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            SupportFragment f = toFragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
    }

    static void showHide(FragmentManager fm, SupportFragment showFragment, SupportFragment hideFragment) {
        if (showFragment == hideFragment) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction().show(showFragment);
        if (hideFragment != null) {
            ft.hide(hideFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /** Gives the back key to the deepest shown fragment first, then to its parents. */
    static boolean dispatchBack(FragmentManager fm) {
        SupportFragment active = topShown(fm);
        if (active == null) {
            return false;
        }
        if (dispatchBack(active.getChildFragmentManager())) {
            return true;
        }
        return active.onBackPressedSupport();
    }

    private static SupportFragment topShown(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }
}
