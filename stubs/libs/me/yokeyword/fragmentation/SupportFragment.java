// Stand-in for Fragmentation's SupportFragment (me.yokeyword.fragmentation, library not served):
// a support Fragment that loads a root fragment into its child container (kept on the child back
// stack, named by class) and pops the child stack to a given class.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class SupportFragment extends Fragment {

    /** Loads toFragment into this fragment's child container as the root of the child back stack. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        String name = toFragment.getClass().getName();
        getChildFragmentManager().beginTransaction()
                .add(containerId, toFragment, name)
                .addToBackStack(name)
                .commitAllowingStateLoss();
    }

    /** Pops the child back stack down to the fragment of fragmentClass (including it when asked). */
    public void popToChild(Class<?> fragmentClass, boolean includeTargetFragment) {
        getChildFragmentManager().popBackStackImmediate(fragmentClass.getName(),
                includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }
}
