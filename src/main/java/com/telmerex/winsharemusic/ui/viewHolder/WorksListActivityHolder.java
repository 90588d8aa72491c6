/*
 * Shows a user's works in a refreshable list split into lyric, compose and music tabs. Works
 * passed to setWorks are stored and filtered on a computation thread, keeping those whose type
 * equals the selected tab's name, and the result goes to the adapter on the main thread. The
 * EmptyViewHolder around the list shows loading, empty or error states. useServerData decides
 * whether a tab switch re-filters the stored works: resetView sets it and setWorks clears it.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.adapter.WorksAdapter;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.view.FavTabItemView;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WorksListActivityHolder implements ViewHolder {
    @Bind(R.id.rvUploadList)
    PullToRefreshRecyclerView rvUploadList;
    @Bind({R.id.tabLyric, R.id.tabCompose, R.id.tabMusic})
    List<FavTabItemView> tabViews;

    /**
     * Maps each tab view id to the type string carried by the works of that tab.
     */
    static final SparseArray<String> tabNames = new SparseArray<>(3);

    static {
        tabNames.put(R.id.tabLyric, "Lyric");
        tabNames.put(R.id.tabCompose, "Compose");
        tabNames.put(R.id.tabMusic, "Music");
    }

    EmptyViewHolder emptyViewHolder;
    WorksAdapter adapter;
    /**
     * Holds a tab view id rather than a list index, since selectTab stores the id it receives and
     * the filter looks that id up in tabNames.
     */
    int selectedTab = 0;

    /** 为 false 时，works 按选中的 tab 在本地过滤显示 */
    private boolean useServerData = true;
    private SimpleWorks[] works;

    public WorksListActivityHolder(@NonNull Activity activity, boolean showUploadDate) {
        ButterKnife.bind(this, activity);

        emptyViewHolder = new EmptyViewHolder(activity);
        emptyViewHolder.setExternalView(rvUploadList);

        adapter = new WorksAdapter(rvUploadList.getRefreshableView(), showUploadDate);
        rvUploadList.getRefreshableView().setAdapter(adapter);

        // Every tab starts with the same background color; the index is not used.
        ButterKnife.apply(tabViews, new ButterKnife.Action() {

            @Override
            public void apply(View view, int index) {
                setTabBackground((FavTabItemView) view, index);
            }

            public void setTabBackground(FavTabItemView view, int index) {
                view.setBackgroundColor(view.getResources().getColor(R.color.division_blocks));
            }
        });
    }

    public void setMenuClickListener(@Nullable WorksAdapter.OnMenuClickListener menuClickListener) {
        adapter.setOnMenuClickListener(menuClickListener);
    }

    public void setEditMode(boolean editMode) {
        adapter.setLoadMoreEnabled(editMode);
    }

    @Override
    public void destroy() {
        ButterKnife.unbind(this);
        emptyViewHolder.destroy();
    }

    /**
     * Registers obj and methodName with the empty view holder as its retry target.
     */
    public void showEmptyView(Object obj, String methodName) {
        emptyViewHolder.setRetryTarget(obj, methodName);
    }

    public void showErrorMessage(String message) {
        emptyViewHolder.showError(message);
    }

    public void resetView() {
        emptyViewHolder.showLoading();
        useServerData = true;
    }

    public SimpleWorks[] getWorks() {
        return works;
    }

    public List<SimpleWorks> getListedWorks() {
        return adapter.getItems();
    }

    public void setWorks(@Nullable SimpleWorks[] works) {
        // 之后切换 tab 时在本地过滤这些数据
        useServerData = false;
        this.works = works;
        loadWorksForTab();
    }

    private void loadWorksForTab() {
        // A null or empty array shows the empty view without touching the adapter.
        if (works == null || works.length == 0) {
            emptyViewHolder.showEmpty();
        } else {
            Observable.from(works).filter(new Func1<SimpleWorks, Boolean>() {

                @Override
                public Boolean call(SimpleWorks work) {
                    // When selectedTab has no entry, as with the starting 0 before any selectTab
                    // call, get returns null and no work passes, so the empty view is shown.
                    String type = tabNames.get(selectedTab);
                    if (!StringUtil.isBlankOrNull(type) && type.equals(work.type)) {
                        return true;
                    } else {
                        return false;
                    }
                }

            }).toList().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<SimpleWorks>>() {

                        @Override
                        public void call(List<SimpleWorks> t) {
                            // An empty result only shows the empty view; the adapter keeps its
                            // previous items.
                            if (t == null || t.isEmpty()) {
                                emptyViewHolder.showEmpty();
                            } else {
                                emptyViewHolder.hide();
                                adapter.setItems(t);
                            }
                        }
                    });
        }
    }

    /**
     * Marks as selected only the tab whose view id equals tabId. Re-filtering happens only when
     * the id changed and local works have been set by setWorks.
     */
    public void selectTab(int tabId) {
        boolean tabChanged = (selectedTab != tabId);

        selectedTab = tabId;
        for (FavTabItemView tabItemView : tabViews) {
            tabItemView.setSelected(tabId == tabItemView.getId());
        }

        if (tabChanged && !useServerData) {
            // tab 变化且已在本地设置数据时，重新过滤显示
            loadWorksForTab();
        }
    }
}
