/*
 * Replaces RecyclerView's measuring for a vertical grid. When the height is not exact, it fetches,
 * measures and recycles a view for every adapter position, groups them into rows with the span
 * lookup, and sums the tallest cell of each row. The insets field is reused for every child's
 * decoration offsets.
 */
package com.velriria.core.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical GridLayoutManager that, unless its height is exact, measures every row so the
 * RecyclerView wraps its whole content (for grids placed inside scrolling pages).
 */
public class WrappingGridLayoutManager extends GridLayoutManager {

    private final Rect insets = new Rect();

    public WrappingGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Returning false makes RecyclerView call onMeasure below instead of its own automatic
        // measuring.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int spanCount = getSpanCount();
        boolean widthKnown = View.MeasureSpec.getMode(widthSpec) != View.MeasureSpec.UNSPECIFIED;
        // Each span gets an equal share of the inner width: 1080px wide with no padding and 3
        // spans gives 360px per span.
        int cellWidth = (View.MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight()) / spanCount;

        int height = 0, rowHeight = 0, rowSpan = 0, maxCellWidth = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            int span = getSpanSizeLookup().getSpanSize(i);
            // A row closes when the next item no longer fits. With 3 spans and span sizes 1, 1, 2,
            // the third item starts a second row.
            if (rowSpan + span > spanCount) {
                height += rowHeight;
                rowHeight = 0;
                rowSpan = 0;
            }
            // Every position is bound and measured on each pass, so the cost grows with the item
            // count.
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, insets);
            int horizontal = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            int vertical = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            int childWidthSpec = widthKnown
                    ? View.MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth * span - horizontal), View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Only a fixed lp.height is kept; MATCH_PARENT and WRAP_CONTENT both measure the child
            // unconstrained.
            int childHeightSpec = lp.height >= 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + vertical);
            maxCellWidth = Math.max(maxCellWidth, child.getMeasuredWidth() + horizontal);
            rowSpan += span;
            recycler.recycleView(child);
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // chooseSize keeps an exact spec size and caps the estimate at an AT_MOST size. With zero
        // items the height is just the vertical padding.
        int width = maxCellWidth * spanCount + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(chooseSize(widthSpec, width, getMinimumWidth()),
                chooseSize(heightSpec, height, getMinimumHeight()));
    }
}
