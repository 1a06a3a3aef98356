// Stand-in for me.yokeyword.fragmentation.SupportFragment (Fragmentation 1.x), which no registry serves:
// onSupportVisible/onSupportInvisible as the fragment becomes visible to the user or stops being so
// (show/hide, ViewPager page change, resume/pause), and onLazyInitView once, on the first time it is
// visible (from onActivityCreated when shown, or later on its first show).
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Unlike Fragmentation's SupportFragment, this stub has no fragment stack navigation such as start
 * or pop, no back-press handling and no enter animations; it imitates only the visibility and
 * lazy-init callbacks.
 */
public class SupportFragment extends Fragment implements ISupportFragment {
    private boolean mSupportVisible;
    private boolean mFirstVisible = true;
    private boolean mInvisibleWhenLeave;
    private Bundle mSaveInstanceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSaveInstanceState = savedInstanceState;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mInvisibleWhenLeave && isFragmentVisible()) dispatchSupportVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mFirstVisible && !mSupportVisible && !mInvisibleWhenLeave && isFragmentVisible())
            dispatchSupportVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSupportVisible && isFragmentVisible()) {
            mInvisibleWhenLeave = false;
            dispatchSupportVisible(false);
        } else {
            mInvisibleWhenLeave = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !isResumed()) {
            // Shown before it is resumed: onActivityCreated / onResume dispatch it.
            mInvisibleWhenLeave = false;
            return;
        }
        if (hidden) dispatchSupportVisible(false);
        else if (isFragmentVisible()) dispatchSupportVisible(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isResumed()) return;
        if (isVisibleToUser && !mSupportVisible && isFragmentVisible()) dispatchSupportVisible(true);
        else if (!isVisibleToUser && mSupportVisible) dispatchSupportVisible(false);
    }

    private boolean isFragmentVisible() {
        Fragment parent = getParentFragment();
        boolean parentVisible = parent == null
                || (parent instanceof SupportFragment ? ((SupportFragment) parent).mSupportVisible : !parent.isHidden());
        return !isHidden() && getUserVisibleHint() && parentVisible;
    }

    private void dispatchSupportVisible(boolean visible) {
        if (mSupportVisible == visible || (visible && !isAdded())) return;
        mSupportVisible = visible;
        if (visible) {
            onSupportVisible();
            if (mFirstVisible) {
                mFirstVisible = false;
                onLazyInitView(mSaveInstanceState);
            }
        } else {
            onSupportInvisible();
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }
}
