package com.velriria.core.mvp.view.fragment;

import android.support.annotation.NonNull;
import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends SupportFragment {

    /**
     * The root view from onCreateView; throws when there is none yet (support 28 lacks this method).
     */
    @NonNull
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
