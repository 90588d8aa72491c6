/*
 * Builds a bar of tab titles from a string array and tracks which one is selected. init inflates
 * view_tab_vp and reads the two backgrounds. setTabTitle fills the bar, and each title's click
 * calls setSelect, which marks that title selected, clears the others and notifies the listener.
 * Selection starts empty after every setTabTitle, so a caller that wants a tab shown must select
 * it itself.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.winsharemusic.R;

/**
 * @describe: 页内 Tab 条：一排等宽的标题(tab_title_item)，选中项处于 selected 状态。
 * Attributes (vptabview): tabbackground = background of each tab title, vpbackground = background
 * of the tab bar.
 */
public class TabVPView extends LinearLayout {

    /**
     * Called from setSelect with the index it was given, both for taps and for the caller's own
     * setSelect calls.
     */
    public interface onTabChangedListener {
        void onTabChanged(int index);
    }

    /**
     * Index of the selected tab, -1 while none is selected (after setTabTitle).
     */
    public int currentIndex = -1;

    private ViewGroup tabContainer;
    private onTabChangedListener tabChangedListener;
    /**
     * Resource id for each title's background; 0 means none was given, and titles keep their item
     * layout's background.
     */
    private int tabBackgroundRes;

    public TabVPView(Context context) {
        super(context);
        // Null attrs here, so neither background attribute is applied.
        init(context, null);
    }

    public TabVPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TabVPView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_tab_vp, this, true);
        tabContainer = (ViewGroup) findViewById(R.id.vptab);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.vptabview);
            tabBackgroundRes = a.getResourceId(R.styleable.vptabview_tabbackground, 0);
            int barBackgroundRes = a.getResourceId(R.styleable.vptabview_vpbackground, 0);
            a.recycle();
            if (barBackgroundRes != 0) {
                tabContainer.setBackgroundResource(barBackgroundRes);
            }
        }
    }

    /**
     * Replaces the tabs with one title each; no tab is selected afterwards.
     */
    public void setTabTitle(String[] titles) {
        tabContainer.removeAllViews();
        currentIndex = -1;
        // A null array leaves an empty bar with nothing selected.
        if (titles == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < titles.length; i++) {
            TextView tab = (TextView) inflater.inflate(R.layout.tab_title_item, tabContainer, false);
            tab.setText(titles[i]);
            if (tabBackgroundRes != 0) {
                tab.setBackgroundResource(tabBackgroundRes);
            }
            // Copied into a final local so each listener keeps its own position.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tab already selected does nothing; only a direct setSelect call
                    // notifies again for the same tab.
                    if (index != currentIndex) {
                        setSelect(index);
                    }
                }
            });
            if (tabContainer instanceof LinearLayout) {
                // Equal widths across the bar.
                tabContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            } else {
                // Other container types keep the layout params the item layout declared.
                tabContainer.addView(tab);
            }
        }
    }

    /**
     * Selects a tab and tells the listener, also when the tab was already selected.
     */
    public void setSelect(int index) {
        // The index is not checked: one outside the titles leaves every title unselected but is
        // still stored and reported.
        currentIndex = index;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            // The selected state is what state-list backgrounds and text colours react to.
            tabContainer.getChildAt(i).setSelected(i == index);
        }
        if (tabChangedListener != null) {
            tabChangedListener.onTabChanged(index);
        }
    }

    public void setTabChangedListener(onTabChangedListener listener) {
        this.tabChangedListener = listener;
    }
}
