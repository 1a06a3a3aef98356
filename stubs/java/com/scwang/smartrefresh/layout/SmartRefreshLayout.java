// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout 1.x), which no
// registry serves: pull to refresh through a support SwipeRefreshLayout that wraps the content given in
// the layout XML; autoRefresh shows the spinner and calls the listener, finishRefresh hides it, and
// finishLoadMore does nothing (there is no load-more here). It wraps rather than extends
// SwipeRefreshLayout because two setOnRefreshListener overloads would make Kotlin's
// `setOnRefreshListener { }` lambdas ambiguous.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final SwipeRefreshLayout swipe;
    private OnRefreshListener mListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
        swipe.setOnRefreshListener(() -> {
            if (mListener != null) mListener.onRefresh(this);
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = null;
        if (getChildCount() == 1) {
            content = getChildAt(0);
        } else if (getChildCount() > 1) {
            FrameLayout box = new FrameLayout(getContext());
            while (getChildCount() > 0) {
                View child = getChildAt(0);
                removeViewAt(0);
                box.addView(child);
            }
            content = box;
        }
        removeAllViews();
        if (content != null) swipe.addView(content, new SwipeRefreshLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean autoRefresh() {
        swipe.setRefreshing(true);
        if (mListener != null) mListener.onRefresh(this);
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        swipe.setRefreshing(false);
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        return this;
    }
}
