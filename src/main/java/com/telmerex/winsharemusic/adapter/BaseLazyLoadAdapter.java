/*
 * Adds a footer row to the end of a ListView adapter so the list can load more data. getCount adds
 * one row while hasMore() is true, and isLoadingPosition treats any position at or past
 * getDataCount() as that footer. getView inflates or reuses the loading layout for the footer and
 * passes every other position to the subclass's getItemView. Each time the footer binds without an
 * error it calls loadMore, so scrolling to the end asks for more data. In the error state, tapping
 * the error view retries.
 */
package com.telmerex.winsharemusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telmerex.winsharemusic.R;

/**
 * 加载更多的Adapter
 * 
 */
public abstract class BaseLazyLoadAdapter extends BaseAdapter {
	public Context context = null;

	/**
	 * View type ids returned by getItemViewType; they must stay in the range 0 to
	 * getViewTypeCount()-1, so there are exactly two.
	 */
	public final static int TYPE_LOADING = 0;
	public final static int TYPE_ITEM = 1;

	public BaseLazyLoadAdapter(Context ctx) {
		this.context = ctx;
	}

	protected abstract boolean hasMore();

	protected abstract boolean hasError();

	protected abstract void loadMore();

	@Override
	public int getCount() {
		int count = getDataCount();
		// Example: 20 data rows with hasMore() true gives 21, and position 20 is the loading row.
		if (hasMore())
			count++;
		return count;
	}

	protected abstract int getDataCount();

	@Override
	public int getItemViewType(int position) {
		return (isLoadingPosition(position)) ? TYPE_LOADING : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (isLoadingPosition(position)) {
			view = convertView;
			if (view == null) {
				// A recycled convertView reaches this branch only for type TYPE_LOADING, so it is
				// always a loading view and needs no re-inflation.
				view = LayoutInflater.from(context).inflate(R.layout.list_loading_view, null);
				view.setTag(R.layout.list_loading_view);
				// The listener is attached once, at inflate time; retrying calls
				// notifyDataSetChanged so the footer binds again and updateLoadingView checks
				// hasError afresh.
				view.findViewById(R.id.error).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						loadMore();
						notifyDataSetChanged();
					}
				});
			}
			updateLoadingView(view);
		} else {
			view = getItemView(position, convertView, parent);
		}
		return view;
	}

	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	public boolean isLoadingPosition(int position) {
		return position >= getDataCount();
	}

	private void updateLoadingView(View view) {
		if (hasError()) {
			view.findViewById(R.id.loading).setVisibility(View.GONE);
			view.findViewById(R.id.error).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			view.findViewById(R.id.error).setVisibility(View.GONE);
			// Runs on every bind of a non-error footer, so loadMore may be called several times
			// before new data arrives.
			loadMore();
		}
	}
}
