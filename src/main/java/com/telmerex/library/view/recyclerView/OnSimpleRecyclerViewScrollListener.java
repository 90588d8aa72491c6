package com.telmerex.library.view.recyclerView;

import android.support.v7.widget.RecyclerView;

/**
 * 列表滚动监听，见 ScrollLinearLayoutManager.attachScrollListener
 */
public interface OnSimpleRecyclerViewScrollListener {

	// 向下（横向时向右）滚动到最后一项可见时调用，每次到达调用一次
	void onScrolledToBottom(RecyclerView recyclerView);
}
