/*
 * Factory methods that return a new ItemDecoration on each call. One is a list divider that
 * reserves and paints one pixel under each child; the other is a grid spacer that only sets
 * offsets.
 */
package com.velriria.core.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decorations for the app's lists and grids.
 */
public class DividerHelper {

    /**
     * A 1px light grey line below every item of a vertical list.
     */
    public static RecyclerView.ItemDecoration getLinearDivider() {
        return new RecyclerView.ItemDecoration() {
            private final Paint paint = new Paint();

            {
                paint.setColor(Color.parseColor("#EEEEEE"));
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The last item also gets the 1px offset, so a line is drawn under it too.
                outRect.set(0, 0, 0, 1);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // Drawn inside the strip reserved by getItemOffsets, just below the child and
                    // its bottom margin; onDraw paints beneath the items.
                    int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                    c.drawRect(left, top, right, top + 1, paint);
                }
            }
        };
    }

    /**
     * Even gaps between the cells of a grid: horizontalSpacing between columns, verticalSpacing
     * between rows, none at the outer edges.
     */
    public static RecyclerView.ItemDecoration getGridDivider(final int spanCount, final int horizontalSpacing, final int verticalSpacing) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                if (position < 0) return;
                int column = position % spanCount;
                // Splits each gap between neighbours so every cell loses the same width. With
                // spanCount 3 and horizontalSpacing 30, left/right come out as 0/20, 10/10 and
                // 20/0, so adjacent cells add up to 30.
                outRect.left = column * horizontalSpacing / spanCount;
                outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
                // Column and row come from the position alone, so the gaps are exact only when
                // every item spans one column. A position below 0 returns early and keeps the
                // offsets as given.
                outRect.top = position >= spanCount ? verticalSpacing : 0;
            }
        };
    }
}
