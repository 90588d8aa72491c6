/*
 * Measures a RecyclerView from its whole content. For each adapter position it measures the item
 * without limit along the scroll axis and within the parent spec across it, adding margins and
 * decoration insets. It sums the item lengths along the axis and keeps the largest cross size,
 * then fits these totals plus padding into the parent's specs.
 */
package com.telmerex.winsharemusic;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A LinearLayoutManager that measures every item, so a RecyclerView placed inside a scroll view
 * takes the full height (or width, when horizontal) of its content instead of one screen.
 */
public class AutoHeightLinearLayoutManager extends LinearLayoutManager {

    /**
     * Reused for every child to receive its decoration insets, so no Rect is allocated per item.
     */
    private final Rect decorInsets = new Rect();

    public AutoHeightLinearLayoutManager(Context context) {
        super(context);
        // The built-in auto measure would replace the size computed in onMeasure.
        setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        boolean vertical = getOrientation() == VERTICAL;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int contentWidth = 0;
        int contentHeight = 0;
        int itemCount = state.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            // Every position is fetched and measured on each pass, so the measuring cost grows
            // with the item count, not with the visible part.
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, decorInsets);
            int horizontalUsed = lp.leftMargin + lp.rightMargin + decorInsets.left + decorInsets.right;
            int verticalUsed = lp.topMargin + lp.bottomMargin + decorInsets.top + decorInsets.bottom;
            // Along the scroll direction the item may be as long as it needs.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(vertical ? widthSpec : unspecified,
                    getPaddingLeft() + getPaddingRight() + horizontalUsed, lp.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(vertical ? unspecified : heightSpec,
                    getPaddingTop() + getPaddingBottom() + verticalUsed, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            int childWidth = child.getMeasuredWidth() + horizontalUsed;
            int childHeight = child.getMeasuredHeight() + verticalUsed;
            if (vertical) {
                contentHeight += childHeight;
                contentWidth = Math.max(contentWidth, childWidth);
            } else {
                contentWidth += childWidth;
                contentHeight = Math.max(contentHeight, childHeight);
            }
            // Returning the view to the pool lets the later layout pass reuse it.
            recycler.recycleView(child);
        }
        // chooseSize takes the spec size for EXACTLY, the smaller of spec and desired for AT_MOST,
        // and the larger of desired and minimum for UNSPECIFIED. For example, three vertical items
        // 100px tall with 8px top and bottom margins give 348; 10px top and bottom padding makes
        // 368, which an AT_MOST 500 spec keeps.
        int width = chooseSize(widthSpec, contentWidth + getPaddingLeft() + getPaddingRight(), getMinimumWidth());
        int height = chooseSize(heightSpec, contentHeight + getPaddingTop() + getPaddingBottom(), getMinimumHeight());
        setMeasuredDimension(width, height);
    }
}
