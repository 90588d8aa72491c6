/*
 * Drives the favorites screen: it keeps the full array of favorite works, filters it by the
 * selected tab's type on a background scheduler and shows the matches in a RecyclerView, with an
 * empty or loading view in front when appropriate. Edit mode swaps the toolbar controls, shows a
 * select button on each row and tracks chosen work ids in selectedIds. Row taps and select-button
 * taps publish ids on selectionSubject, whose subscriber toggles membership and updates the
 * select-all box and count. selectTab, setEditMode, toggleSelectAll, uncollect and each filter
 * result funnel into refreshEditState, which prunes stale selections and applies visibility for
 * the current mode and tab. Subscriptions registered with SubscriptionManager under this holder
 * are released in destroy.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.adapter.BaseRecyclerViewAdapter;
import com.telmerex.winsharemusic.event.MiniPlayEvent;
import com.telmerex.winsharemusic.network.cmd.CmdWorksUncollection;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.player.NowPlayingActivity.WordActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.util.ImageSize;
import com.telmerex.winsharemusic.view.CustomWorksBottomDialog;
import com.telmerex.winsharemusic.view.FavTabItemView;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class FavActivityHolder implements ViewHolder {
    /**
     * Maps each tab view id to the type string a SimpleWorks must carry to appear under that tab;
     * refresh compares works.type against it.
     */
    static final SparseArray<String> tabNames = new SparseArray<>(3);

    static {
        tabNames.put(R.id.tabLyric, "Lyric");
        tabNames.put(R.id.tabCompose, "Compose");
        tabNames.put(R.id.tabMusic, "Music");
    }

    @Bind({R.id.tabLyric, R.id.tabCompose, R.id.tabMusic})
    List<FavTabItemView> tabViews;
    @Bind(R.id.llPlay)
    LinearLayout llPlay;
    @Bind(R.id.txtEdit)
    TextView txtEdit;
    @Bind(R.id.txtAddToPlaylist)
    TextView txtAddToPlaylist;
    @Bind(R.id.rbSelectAll)
    RadioButton rbSelectAll;
    @Bind(R.id.rvFavList)
    PullToRefreshRecyclerView rvFavList;
    @Bind(R.id.llBar)
    LinearLayout llBar;
    @Bind(R.id.txtEditCancel)
    TextView txtEditCancel;
    @Bind(R.id.txtSelectedNum)
    TextView txtSelectedNum;
    @Bind(R.id.txtMusicNum)
    TextView txtMusicNum;
    /**
     * When true, rows show rbSelect, a row tap toggles selection instead of opening the work, and
     * the bottom bar llBar is visible.
     */
    public boolean editMode = false;
    /**
     * Holds worksId values of selected rows; contains and remove are linear scans of this list.
     */
    ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Carries the worksId of a row whose selection should flip; both the row tap in edit mode and
     * the rbSelect click emit on it.
     */
    PublishSubject<String> selectionSubject = PublishSubject.create();
    EmptyViewHolder emptyHolder;
    MyAdapter adapter;
    /**
     * The full, unfiltered array from setWorks; the adapter only holds the subset whose type
     * matches tabId.
     */
    private SimpleWorks[] works;
    /**
     * Stays -1 until selectTab runs; refreshEditState then shows llPlay and hides
     * txtAddToPlaylist, since -1 equals neither tab id it tests.
     */
    int tabId = -1;

    /**
     * Must be called after the activity's layout holding these ids is set, otherwise the
     * required-view lookups in bind fail.
     */
    public FavActivityHolder(@NonNull final Activity activity) {
        ButterKnife.bind(this, activity);
        emptyHolder = new EmptyViewHolder(activity);
        emptyHolder.setExternalView(ButterKnife.<View>findById(activity, R.id.llContent));
        emptyHolder.setRetryTarget(activity, "getCollectionList");
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Both the layout manager and the adapter go to the inner RecyclerView of the
        // pull-to-refresh wrapper.
        rvFavList.getRefreshableView().setLayoutManager(layoutManager);
        adapter = new MyAdapter(rvFavList.getRefreshableView());
        rvFavList.getRefreshableView().setAdapter(adapter);
        // Toggles the id, then checks select-all only when every displayed row is selected: with 3
        // rows and 3 selected it is checked, and tapping one removes it so 2 ≠ 3 unchecks it.
        // notifyDataSetChanged rebinds rows so each rbSelect reflects the new set.
        Subscription selected = selectionSubject.subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (selectedIds.contains(s)) {
                    selectedIds.remove(s);
                } else {
                    selectedIds.add(s);
                }
                rbSelectAll.setChecked(selectedIds.size() == adapter.getItemCount());
                adapter.notifyDataSetChanged();
                txtSelectedNum.setText(String.format("%d首", selectedIds.size()));
            }
        });
        // Registered under this holder so that destroy can unsubscribe it.
        SubscriptionManager.getInstance().add(this, selected);
        // Every tab gets the same background color; the index is not used.
        ButterKnife.apply(tabViews, new ButterKnife.Action<View>() {
            @Override
            public void apply(View view, int index) {
                setTabColor((FavTabItemView) view, index);
            }

            public void setTabColor(FavTabItemView view, int index) {
                int bkg = view.getResources().getColor(R.color.division_blocks);
                view.setBackgroundColor(bkg);
            }
        });
    }

    /**
     * Returns the adapter's items, i.e. only the works of the current tab, not the full array.
     */
    public List<SimpleWorks> getDisplayedWorks() {
        return adapter.getItems();
    }

    /**
     * A null or empty array makes refresh show the empty view and return without changing the
     * adapter's items.
     */
    public void setWorks(@Nullable SimpleWorks[] works) {
        this.works = works;
        refresh();
    }


    /**
     * 总是资源释放
     */
    @Override
    public void destroy() {
        // Releases the view references, the empty-view holder and every subscription added under
        // this holder.
        ButterKnife.unbind(this);
        emptyHolder.destroy();
        SubscriptionManager.getInstance().unsubscribeAll(this);
    }

    /**
     * Returns the live list, not a copy, so changes by a caller alter the selection directly.
     */
    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Results follow the adapter's display order; selected ids with no displayed row contribute
     * nothing.
     */
    public List<SimpleWorks> getSelectedWorks() {
        List<SimpleWorks> result = new ArrayList<>();
        for (SimpleWorks works : adapter.getItems()) {
            if (selectedIds.contains(works.worksId)) {
                result.add(works);
            }
        }
        return result;
    }

    public void showEmptyMessage(String msg) {
        emptyHolder.showError(msg);
    }

    public void showLoading() {
        emptyHolder.showLoading();
    }

    /**
     * If all rows are selected this clears the selection, otherwise it selects every displayed
     * row: 2 of 5 selected becomes 5, while 5 of 5 becomes 0. With no rows, 0 equals 0 counts as
     * all selected, so the list stays empty.
     */
    public void toggleSelectAll() {
        boolean selectedAll = selectedIds.size() == adapter.getItemCount();
        selectedIds.clear();
        if (!selectedAll) {
            for (SimpleWorks works : adapter.getItems()) {
                selectedIds.add(works.worksId);
            }
        }
        refreshEditState();
    }

    /**
     * 当显示条目变化时, 删除无效的选中项
      */
    private void pruneSelection() {
        // With no rows every selection is dropped at once; otherwise each selected id is kept only
        // if some displayed work has that worksId, which costs selected × rows comparisons.
        List<SimpleWorks> curItems = adapter.getItems();
        if (curItems.isEmpty()) {
            selectedIds.clear();
            return;
        }
        for (Iterator<String> iter = selectedIds.iterator();
             iter.hasNext(); ) {
            String item = iter.next();
            boolean remove = true;
            for (SimpleWorks works : curItems) {
                if (works.worksId.equals(item)) {
                    remove = false;
                    break;
                }
            }
            if (remove) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking selectedIds.
                iter.remove();
            }
        }
    }

    /**
     * Pruning runs first so the select-all check and the count only reflect displayed rows. Edit
     * mode hides the play and edit controls, shows cancel, select-all and the bar, and offers
     * add-to-playlist only on the Music tab. Leaving edit mode clears the selection and hides
     * llPlay on the Lyric tab.
     */
    final void refreshEditState() {
        pruneSelection();
        if (editMode) {
            llPlay.setVisibility(View.GONE);
            rbSelectAll.setVisibility(View.VISIBLE);
            rbSelectAll.setChecked(selectedIds.size() == adapter.getItems().size());
            txtEditCancel.setVisibility(View.VISIBLE);
            txtEdit.setVisibility(View.GONE);
            llBar.setVisibility(View.VISIBLE);
            // 编辑中不要显示迷你播放器
            EventBus.getDefault().post(new MiniPlayEvent(false));
            txtSelectedNum.setText(String.format("%d首", selectedIds.size()));
            txtAddToPlaylist.setVisibility((tabId == R.id.tabMusic) ? View.VISIBLE : View.GONE);
        } else {
            selectedIds.clear();
            llPlay.setVisibility((tabId == R.id.tabLyric) ? View.GONE : View.VISIBLE);
            rbSelectAll.setVisibility(View.GONE);
            txtEditCancel.setVisibility(View.GONE);
            txtEdit.setVisibility(View.VISIBLE);
            llBar.setVisibility(View.GONE);
            EventBus.getDefault().post(new MiniPlayEvent(true));
        }
        // Triggers a full rebind so every row shows or hides its rbSelect.
        adapter.setSelectionMode(editMode);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        refreshEditState();
    }

    /**
     * Any tab switch leaves edit mode with an empty selection. tabChanged is true only when the
     * matching view was not already selected, so tapping the current tab again skips the refilter,
     * and an id matching no tab view leaves it false. refreshEditState runs in both cases; after a
     * refilter the async result calls it again.
     */
    public void selectTab(int newTab) {
        tabId = newTab;
        editMode = false;
        selectedIds.clear();
        boolean tabChanged = false;
        for (FavTabItemView view : tabViews) {
            if (view.getId() == newTab) {
                tabChanged = !view.isSelected();
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
        if (tabChanged) {
            refresh();
        }
        refreshEditState();
    }

    /**
     * 加载数据, 填充到列表
     */
    @NotProGuard
    private void refresh() {
        // 收藏页面显示迷你播放器
        EventBus.getDefault().post(new MiniPlayEvent(true));
        if (works == null || works.length == 0) {
            emptyHolder.showEmpty();
            return;
        }
        // Filtering runs on Schedulers.computation(); the result is delivered on the main thread. tabId is
        // read when the filter runs.
        emptyHolder.showLoading();
        // Keeps works whose type equals the tab's name: with tabId set to tabMusic the name is
        // "Music", so a work of type "Lyric" is dropped. toList gathers the matches into a single
        // list.
        Observable.from(works)
                .filter(new Func1<SimpleWorks, Boolean>() {
                    @Override
                    public Boolean call(SimpleWorks simpleWorks) {
                        return tabNames.get(tabId, "").equals(simpleWorks.type);
                    }
                })
                .toList()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SimpleWorks>>() {
                    @Override
                    public void call(List<SimpleWorks> simpleWorks) {
                        if (simpleWorks == null || simpleWorks.isEmpty()) {
                            // With no matching works the adapter is emptied behind the empty view.
                            emptyHolder.showEmpty();
                            adapter.setItems(new ArrayList<SimpleWorks>());
                            refreshEditState();
                        } else {
                            emptyHolder.hide();
                            // Shows the match count in parentheses, for example "(4首)" for four
                            // works.
                            txtMusicNum.setText(String.format("(%d首)", simpleWorks.size()));
                            adapter.setItems(simpleWorks);
                            refreshEditState();
                        }
                    }
                });
    }

    /**
     * An empty id list only shows a toast and sends nothing. On a response the server's resInfo is
     * shown, and a success clears the selection and reapplies the edit state. On an error a
     * ConnectException gets the network-error string and any other failure a generic message.
     */
    public void uncollect(@NonNull final Context context, @NonNull List<String> worksIds) {
        if (worksIds.isEmpty()) {
            DialogManager.showToast(context, "请选择待操作的收藏项");
            return;
        }
        CmdWorksUncollection cmd = new CmdWorksUncollection(worksIds);
        Subscription act = cmd.sendAsync(CmdWorksUncollection.Res.class, context.toString())
                .subscribe(new Action1<CmdWorksUncollection.Res>() {
                    @Override
                    public void call(CmdWorksUncollection.Res res) {
                        DialogManager.showToast(context, res.resInfo);
                        if (res.isSuccess()) {
                            selectedIds.clear();
                            refreshEditState();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        String msg = e instanceof ConnectException ?
                                context.getString(R.string.msg_network_connection_error) : "取消收藏失败";
                        DialogManager.showToast(context, msg);
                    }
                });
        SubscriptionManager.getInstance().add(this, act);
    }

    /**
     * Adapter over the current tab's works; selectionMode decides for every bound row whether
     * rbSelect is visible.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<SimpleWorks, ListItemViewHolder> {
        private boolean selectionMode = false;

        public MyAdapter(@NonNull RecyclerView view) {
            super(view);
        }

        @Override
        public ListItemViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.view_works_list_item, parent, false);
            return new ListItemViewHolder(view);
        }

        @Override
        public void bindItemViewHolder(ListItemViewHolder holder, int position) {
            // bind returns the holder so the visibility setting chains onto the same row.
            holder.bind(getItem(position)).setCheckVisible(selectionMode);
        }

        public void setSelectionMode(boolean selectionMode) {
            this.selectionMode = selectionMode;
            notifyDataSetChanged();
        }
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.imgIcon)
        ImageView imgIcon;
        @Bind(R.id.txtName)
        TextView txtName;
        @Bind(R.id.txtDescribe)
        TextView txtDescribe;
        @Bind(R.id.rbSelect)
        RadioButton rbSelect;
        @Bind(R.id.imgMenu)
        ImageView imgMenu;

        SimpleWorks works;

        /**
         * The row tap tests rbSelect's visibility, which setCheckVisible ties to edit mode: when
         * visible it toggles selection through the subject. Otherwise a non-Lyric work starts
         * playback of the whole displayed list from this work, and a Lyric work opens
         * WordActivity.
         */
        ListItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rbSelect.getVisibility() == View.VISIBLE) {
                        selectionSubject.onNext(works.worksId);
                    } else {
                        if (!"Lyric".equals(works.type)) {
                            WinsharemusicApplication app = (WinsharemusicApplication) v.getContext().getApplicationContext();
                            app.getPlaybackKickstarter().playWorksQueue(v.getContext(), adapter.getItems(), works, true);
                        } else if ("Lyric".equals(works.type)) {

                            WordActivity.start(v.getContext(), works);
                        }
                    }
                }
            });
        }

        @OnClick(R.id.imgMenu)
        public void onClick_menu() {
            // Casts the icon's context to Activity, so the row must be inflated with an Activity
            // context.
            CustomWorksBottomDialog.showWorksMenu((Activity) imgMenu.getContext(), works);
        }

        @OnClick(R.id.rbSelect)
        public void onClick_select() {
            selectionSubject.onNext(works.worksId);
        }

        /**
         * Holders are reused, so works is replaced on every bind and the click handlers read it at
         * click time. The checked state comes from selectedIds, and the icon is sized from the
         * default drawable before Glide loads the logo into it.
         */
        public ListItemViewHolder bind(@NonNull SimpleWorks item) {
            works = item;
            rbSelect.setChecked(selectedIds.contains(works.worksId));
            ImageSize.setViewSizeFromDrawable(R.drawable.default_icon, imgIcon);
            Glide.with(imgIcon.getContext())
                    .load(works.logo)
                    .placeholder(R.drawable.default_icon)
                    .centerCrop()
                    .into(imgIcon);
            txtName.setText(works.name);
            txtDescribe.setText(works.authorName);
            return this;
        }

        /**
         * GONE rather than INVISIBLE, so the button takes no space outside edit mode.
         */
        public ListItemViewHolder setCheckVisible(boolean visible) {
            rbSelect.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }
    }
}
