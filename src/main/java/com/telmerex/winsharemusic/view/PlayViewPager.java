/*
 * Wraps a CustomViewPager and a row of dot indicators in one inflated layout. setPageCount builds
 * one dot per page with the first dot selected. The page change listener then selects only the dot
 * matching the new page. Page selections before setPageCount are ignored because there are no dots
 * yet.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class PlayViewPager extends RelativeLayout{
    @Bind(R.id.viewGroup)
    LinearLayout viewGroup;
    @Bind(R.id.nowPlayingPlaylistPager)
    CustomViewPager nowPlayingPlaylistPager;
    View[] navigationItems = null;

    public PlayViewPager(Context context) {
        this(context, null);
    }

    public PlayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_viewpager, this, false);
        addView(rootView);
        // Fields are bound from the inflated child, so they are set before the listener is
        // attached.
        ButterKnife.bind(this,rootView);
        nowPlayingPlaylistPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                if(navigationItems == null) return;

                /**页面选择的时候*/
                for(int index = 0; index < navigationItems.length; index++){
                    navigationItems[index].setSelected(position == index);
                }
            }

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Replaces all dots. If pages is below the pager's page count, later positions select no dot.
     */
    public void setPageCount(int pages){
        viewGroup.removeAllViews();

        navigationItems = new View[pages];
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View item;

        for(int index = 0; index < pages;index++){
            item = inflater.inflate(R.layout.play_view_navigation_item, null, false);
            item.setSelected(index == 0);
            // Dots are 5 dp rounded to pixels: density 2.0 gives 10.5, which becomes 10 px. The
            // margins of 8 are raw pixels, not dp.
            int w =(int) (getResources().getDisplayMetrics().density * 5 + 0.5f);
            int h =(int) (getResources().getDisplayMetrics().density * 5 + 0.5f);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(h,w);
            mLayoutParams.setMargins(8,0,8,0);
            item.setLayoutParams(mLayoutParams);
            navigationItems[index] = item;
            viewGroup.addView(navigationItems[index]);
        }
    }

    public LinearLayout getLinearLayout(){
        return viewGroup;
    }
    public CustomViewPager getCustomViewPager(){
        return nowPlayingPlaylistPager;
    }
}
