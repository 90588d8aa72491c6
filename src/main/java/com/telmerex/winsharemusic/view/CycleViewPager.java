/*
 * Makes a ViewPager loop by wrapping the supplied adapter with one extra page at each end: the
 * extra first page shows the delegate's last page and the extra last page shows its first. A
 * wrapping page-change listener forwards events to the caller's listener. The constructors install
 * it, and every setOnPageChangeListener call installs it again. Once scrolling stops on an extra
 * page, it jumps without animation to the real page that the extra page copies.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环ViewPager
 */
public class CycleViewPager extends ViewPager {

	private InnerPagerAdapter adapter;

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing null still installs the inner listener, so the loop jump works even if no caller
		// listener is ever set.
		setOnPageChangeListener(null);
	}

	public CycleViewPager(Context context) {
		super(context);
		setOnPageChangeListener(null);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		this.adapter = new InnerPagerAdapter(adapter);
		super.setAdapter(this.adapter);
		// Page 1 is the delegate's first page; page 0 is the copy of its last.
		setCurrentItem(1);
	}

	@Override
	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		super.setOnPageChangeListener(new InnerOnPageChangeListener(listener));
	}

	private class InnerOnPageChangeListener implements OnPageChangeListener{

		private int position;
		private OnPageChangeListener listener;

		public InnerOnPageChangeListener (OnPageChangeListener l){
			this.listener = l;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (listener != null) {
				listener.onPageScrollStateChanged(state);
			}
			// State 0 is idle. With 3 delegate pages the count is 5: resting on 4 jumps to 1 and
			// resting on 0 jumps to 3, and each pair shows the same content, so no jump is
			// visible.
			if (state == 0) {
				if (position == adapter.getCount() - 1) {
					setCurrentItem(1, false);
				} else if (position == 0) {
					setCurrentItem(adapter.getCount() - 2, false);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (listener != null) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			this.position = position;
			if (listener != null){
				listener.onPageSelected(position);
			}

		}

	}

	class InnerPagerAdapter extends PagerAdapter{

		private PagerAdapter delegate;
	
		@Override
		public int getCount() {
			// An empty delegate gives 0 rather than 2, so no copies are made of pages that do not
			// exist.
			return delegate.getCount() == 0 ? 0 : delegate.getCount() + 2;
		}
	
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return delegate.isViewFromObject(arg0, arg1);
		}
		
        /**
         * 首尾两个附加页分别映射到被代理适配器的最后一页和第一页
         */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int dele_position = position == 0 ? delegate.getCount() - 1 : position == delegate.getCount() + 1 ? 0 :position-1;
			return delegate.instantiateItem(container, dele_position);
		}
	
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			int dele_position = position == 0 ? delegate.getCount() - 1 : position == delegate.getCount() + 1 ? 0 :position-1;
			delegate.destroyItem(container, dele_position, object);
		}
	
		public InnerPagerAdapter(PagerAdapter adapter){
			this.delegate = adapter;
			delegate.registerDataSetObserver(new DataSetObserver() {

				@Override
				public void onChanged() {
					// Changes in the delegate are passed on, so the pager rebuilds against the
					// wrapped count.
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetChanged();
				}

			});
		}
		
	}

}
