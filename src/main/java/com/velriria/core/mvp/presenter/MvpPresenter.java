package com.velriria.core.mvp.presenter;

import com.velriria.core.mvp.model.MvpModel;
import com.velriria.core.mvp.view.MvpView;

/**
 * Holds the view it was initialised with until destroy().
 */
public class MvpPresenter<M extends MvpModel, V extends MvpView> {

    protected V mView;

    @SuppressWarnings("unchecked")
    public void initPresenter(MvpView view) {
        mView = (V) view;
    }

    public void destroy() {
        mView = null;
    }
}
