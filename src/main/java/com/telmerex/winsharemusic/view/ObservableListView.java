/*
 * A ListView that stays registered as its own scroll listener and forwards each scroll event to at
 * most one external listener, redrawing itself on every scroll.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class ObservableListView extends ListView implements AbsListView.OnScrollListener
{ 
	private AbsListView.OnScrollListener scrollListener;
	
	public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the superclass directly, because the overridden setOnScrollListener only records
        // the listener and would never register this view.
        super.setOnScrollListener(this);
 }

	public ObservableListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
	}

		

	public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        super.setOnScrollListener(this);
	}
	 
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// The redraw runs on every scroll callback, even when no external listener is set.
		invalidate();
	} 

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	} 

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Only record it; this view stays the list's own listener and forwards the events
		scrollListener = l;
	}
}
