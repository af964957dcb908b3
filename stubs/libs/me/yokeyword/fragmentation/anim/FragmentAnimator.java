// Stand-in for Fragmentation's FragmentAnimator (me.yokeyword.fragmentation, library not served):
// the animator an activity supplies from onCreateFragmentAnimator; no fragment transitions use it here.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
