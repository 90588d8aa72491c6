/*
 * Adds a helper that attaches a scroll listener which fires once whenever a forward scroll brings
 * the last item into view. The RecyclerView must use this manager, because the positions and the
 * item count are read from it.
 */
package com.telmerex.library.view.recyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager that tells a listener when scrolling brings the last item into view.
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {

	public ScrollLinearLayoutManager(Context context) {
		super(context);
	}

	/**
	 * 给列表加上滚动监听。The listener is called when a scroll towards the end makes the last item
	 * visible; it is called again only after the last item has left the view and comes back.
	 */
	public void attachScrollListener(RecyclerView recyclerView, final OnSimpleRecyclerViewScrollListener listener) {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			private boolean atBottom = false;

			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				int count = getItemCount();
				// No items means there is no end, so an empty list never fires the listener.
				boolean bottom = count > 0 && findLastVisibleItemPosition() >= count - 1;
				boolean forward = getOrientation() == VERTICAL ? dy > 0 : dx > 0;
				if (bottom && forward && !atBottom) {
					listener.onScrolledToBottom(rv);
				}
				// Updated on every callback, backward scrolls included: with 20 items the listener
				// fires once while position 19 stays visible, and scrolling back until it leaves
				// resets the state.
				atBottom = bottom;
			}
		});
	}
}
