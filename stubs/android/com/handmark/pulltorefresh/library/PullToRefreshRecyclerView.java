// Stand-in for the class the app adds to the pulltorefresh library's package (the served library
// has none for RecyclerView): a PullToRefreshBase around a vertical RecyclerView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        // Its own id, so it doesn't share the wrapper's id (and saved state) taken from attrs.
        recyclerView.setId(android.R.id.list);
        return recyclerView;
    }

    /** Ready when the list can't scroll further up: empty, or its first item fully shown. */
    @Override
    protected boolean isReadyForPullStart() {
        RecyclerView rv = mRefreshableView;
        if (rv.getChildCount() == 0) {
            return true;
        }
        View first = rv.getChildAt(0);
        return rv.getChildAdapterPosition(first) == 0 && first.getTop() >= rv.getPaddingTop();
    }

    /** Ready when the list can't scroll further down: empty, or its last item fully shown. */
    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView rv = mRefreshableView;
        if (rv.getChildCount() == 0) {
            return true;
        }
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        View last = rv.getChildAt(rv.getChildCount() - 1);
        return adapter != null && rv.getChildAdapterPosition(last) == adapter.getItemCount() - 1
                && last.getBottom() <= rv.getHeight() - rv.getPaddingBottom();
    }
}
