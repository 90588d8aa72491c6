/*
 * Shows a pull-to-refresh list of microposts whose items, paging cursor and load flags live in
 * static fields, so they outlive any one fragment instance. A full load first requests the top
 * items, then always goes on to request a page of the regular list, whether the top request
 * succeeds or fails. Both results gather in the staging list, and the shown list receives them
 * only when the page answer arrives; for page 1 the shown list is cleared first. Pull-down
 * refresh, the adapter's loadMore and a login change on an empty list start loads. Bus events
 * remove, insert or update items in place and then redraw.
 */
package com.telmerex.winsharemusic.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.adapter.BaseLazyLoadAdapter;
import com.telmerex.winsharemusic.event.AddMsgEvent;
import com.telmerex.winsharemusic.event.DotGoodEvent;
import com.telmerex.winsharemusic.event.MicropostChangedEvent;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdGetTops;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostList;
import com.telmerex.winsharemusic.network.dataType.Micropost;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.micropost.NewMicropostActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class SquareFragment extends BaseFragment {
    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;

    /**
     * Created in onCreateView; the DotGoodEvent and AddMsgEvent handlers check it for null before
     * redrawing.
     */
    SquareAdapter adapter;
    /**
     * Id of the last regular item received, sent as the cursor of the next list request; "0" is
     * the starting value, and loadMore restores it when nothing is shown.
     */
    static String lastMicropostId = "0";
    /**
     * Page number from the last successful list answer; loadMore asks for this plus one.
     */
    static int page = 0;
    // Items shown in the list
    static List<Micropost> microposts = new ArrayList<>();
    // Items collected by the running load, appended to microposts when it finishes
    static List<Micropost> topMicroposts = new ArrayList<>();
    /**
     * Read by the adapter through hasMore(); a top-items answer sets it false, and each list
     * answer sets it again: false for a missing or empty result, true otherwise.
     */
    static boolean hasMore = true;
    /**
     * Read through hasError(); it becomes true only after a refused list answer or a list request
     * error, and a top-items failure leaves it false.
     */
    static boolean loadFailed = false;

    private TitleBarHolder titleBarHolder;

    @Override
    public void onDestroy() {
        super.onDestroy();
        titleBarHolder.destroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_square, container, false);
        // Binding has to come before the list field is used just below.
        ButterKnife.bind(this, view);

        titleBarHolder = new TitleBarHolder(view)
                .setTitle("")
                .setRightText("发布")
                .setRightTextClickListener(new PublishClick(this));

        adapter = new SquareAdapter(getActivity());
        mPullRefreshListView.setAdapter(adapter);
        // Only pull-down refresh is enabled; further pages come through the adapter's loadMore
        // instead.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(new PullRefreshListener(this));
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserLoginStateChangedEvent event) {
        // Loads only while nothing is shown, starting with the top items at page 1, so a login
        // change never reloads a filled list.
        if (microposts.size() == 0){
            loadMicroposts(true, lastMicropostId, 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(MicropostChangedEvent event) {
        if (event != null) {
            // When added is true, micropostId holds a comma-separated id list and each named item
            // is removed, e.g. "12,,15" removes 12 and 15 and skips the empty piece; otherwise the
            // carried micropost is inserted.
            if (event.added) {
                if (!TextUtils.isEmpty(event.micropostId)) {
                    String[] ids = event.micropostId.split(",");
                    if (ids != null && ids.length > 0) {
                        for (int i = 0; i < ids.length; i++) {
                            if (!TextUtils.isEmpty(ids[i])) {
                                removeMicropost(ids[i]);
                            }
                        }
                        return;
                    }
                }
            } else if (event.micropost != null && !TextUtils.isEmpty(event.micropostId)) {
                insertMicropost(event.micropostId, event.micropost);
            }

        }
    }

    // Inserts the micropost before the first non-top item, unless an item with that id is already listed
    public void insertMicropost(String micropostId, Micropost newMicropost) {
        for (Micropost micropost : microposts) {
            if (micropost.id.equals(micropostId)) {
                return;
            }
        }
        // If the list is empty or holds only top items, no slot is found and nothing is added; for
        // example, with [top A, top B, C] the new item lands at index 2, ahead of C.
        for (int i = 0; i < microposts.size(); i++) {
            if (microposts.get(i).isTop == null || !microposts.get(i).isTop) {
                microposts.add(i, newMicropost);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Removes only the first item whose id matches, then redraws; an unknown id or an empty list
     * changes nothing.
     */
    public void removeMicropost(String micropostId) {
        if (microposts.size() > 0) {
            Micropost micropost2Delete = null;
            for (Micropost micropost : microposts) {
                if (micropost.id.equals(micropostId)) {
                    micropost2Delete = micropost;
                    break;
                }
            }
            if (micropost2Delete != null) {
                microposts.remove(micropost2Delete);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(DotGoodEvent event) {
        // Only redraws; no item in the list is changed here.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(AddMsgEvent event) {
        // Ignores failed events and ones without content; the content is parsed as Micropost JSON
        // and only its commentCount is used.
        if (!event.success || TextUtils.isEmpty(event.content)) {
            return;
        }
        Gson gson = new Gson();
        Micropost micropost = gson.fromJson(event.content, Micropost.class);
        if (micropost != null) {
            for (Micropost micropost1 : microposts) {
                // event.title carries the id of the item to update, and only the first match gets
                // the new count.
                if (micropost1.id.equals(event.title)) {
                    micropost1.commentCount = micropost.commentCount;
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * With isTopMircopost true, starts the two-step load with the top items; otherwise sends a
     * list request with the shared lastMicropostId cursor and the given page, which
     * MicropostsLoaded or MicropostsLoadFailed completes.
     */
    final void loadMicroposts(final boolean isTopMircopost, final String lastId, final int page) {
        if (isTopMircopost) {
            loadTops(isTopMircopost, page);
        } else {
            CmdMicropostList cmd = new CmdMicropostList();
            cmd.req.lastMicropostId = lastMicropostId;
            cmd.req.page = page;
            cmd.sendAsync(CmdMicropostList.Res.class, getHostActivity().toString())
                    .subscribe(new MicropostsLoaded(this, page), new MicropostsLoadFailed(this));
        }
    }

    private void loadTops(final boolean isTopMircopost, final int page) {
        // Emptied here so the top items come first in the staging list that the following page
        // answer appends.
        topMicroposts.clear();
        CmdGetTops cmd = new CmdGetTops();
        cmd.sendAsync(CmdGetTops.Res.class, getHostActivity().toString())
                .subscribe(new TopsLoaded(this, page), new TopsLoadFailed(this, page));
    }

    /**
     * Supplies the data count, row views and load flags to BaseLazyLoadAdapter, reading the static
     * microposts list directly; positions that isLoadingPosition reports carry no micropost.
     */
    public class SquareAdapter extends BaseLazyLoadAdapter {

        private MicropostView micropostView;

        public SquareAdapter(Context context) {
            super(context);
            micropostView = new MicropostView(context);
        }

        @Override
        public int getViewTypeCount() {
            // Android's recycling requires every type from MicropostView.getItemType to be below
            // this count.
            return 5;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the micropost; rows read microposts directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            int type = 0;
            // The loading position has no micropost behind it and uses type 0.
            if (!isLoadingPosition(position)) {
                Micropost micropost = microposts.get(position);
                type = micropostView.getItemType(micropost);
            }
            return type;
        }

        private View createView(int type) {
            return micropostView.inflateItemView(type);
        }

        @Override
        protected int getDataCount() {
            return microposts == null ? 0 : microposts.size();
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            Micropost micropost = microposts.get(position);
            int itemType = getItemViewType(position);
            // The list recycles views by getItemViewType, so a reused view already matches this
            // type; only a missing one is inflated.
            if (convertView == null) {
                convertView = createView(itemType);
            }
            micropostView.bindView(getHostActivity(), convertView, micropost, itemType);
            return convertView;
        }

        @Override
        protected boolean hasMore() {
            return hasMore;
        }

        @Override
        protected boolean hasError() {
            return loadFailed;
        }

        @Override
        protected void loadMore() {
            // With nothing shown, resets the cursor to "0" and does a full load from the top items
            // at page 1; otherwise it asks for the page after the last reported one, e.g. page 2
            // after page 1.
            if (getDataCount() == 0) {
                lastMicropostId = "0";
                topMicroposts.clear();
                loadMicroposts(true, lastMicropostId, 1);
            } else {
                topMicroposts.clear();
                loadMicroposts(false, lastMicropostId, page+1);
            }
        }
    }

    static class PublishClick implements View.OnClickListener {
        final SquareFragment fragment;

        PublishClick(SquareFragment squareFragment) {
            this.fragment = squareFragment;
        }

        @Override
        public void onClick(View view) {
            // Opens the new-post screen only when requireLogin returns true.
            if (UserManager.requireLogin(fragment.getHostActivity())) {
                NewMicropostActivity.start(fragment.getHostActivity());
            }
        }
    }

    static class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        final SquareFragment fragment;

        PullRefreshListener(SquareFragment squareFragment) {
            this.fragment = squareFragment;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            // Refresh reloads from the top items at page 1, so MicropostsLoaded clears the shown
            // list before appending.
            SquareFragment.topMicroposts.clear();
            fragment.loadMicroposts(true, "", 1);
        }
    }

    /**
     * Handles a list answer and then appends the staging list to the shown list, so top items from
     * the same load come before the new page.
     */
    static class MicropostsLoaded implements Action1<CmdMicropostList.Res> {
        final SquareFragment fragment;
        private final int page;

        MicropostsLoaded(SquareFragment squareFragment, int page) {
            this.fragment = squareFragment;
            this.page = page;
        }

        @Override
        public void call(CmdMicropostList.Res res) {
            if (res.isSuccess()) {
                if (res.result != null) {
                    SquareFragment.page = res.result.page;
                }
                // A missing or empty result ends paging without marking an error.
                if (res.result == null) {
                    SquareFragment.loadFailed = false;
                    SquareFragment.hasMore = false;
                } else if (res.result.microposts == null || res.result.microposts.size() <= 0) {
                    SquareFragment.loadFailed = false;
                    SquareFragment.hasMore = false;
                } else {
                    // Example: top item T was staged and the page returns [a, b, c]; staging
                    // becomes [T, a, b, c], the cursor becomes c's id, and for page 1 the shown
                    // list is replaced by those four.
                    SquareFragment.topMicroposts.addAll(res.result.microposts);
                    SquareFragment.lastMicropostId = res.result.microposts.get(res.result.microposts.size() - 1).id;
                    SquareFragment.loadFailed = false;
                    SquareFragment.hasMore = true;
                }
            } else {
                // A refused answer keeps paging open and raises the error flag that hasError
                // reports.
                SquareFragment.hasMore = true;
                SquareFragment.loadFailed = true;
                if (!TextUtils.isEmpty(res.resInfo)) {
                    DialogManager.showToast(fragment.getHostActivity(), res.resInfo);
                }
            }
            // The requested page decides, as a refused answer leaves the last page number.
            if (this.page == 1) {
                SquareFragment.microposts.clear();
            }
            SquareFragment.microposts.addAll(SquareFragment.topMicroposts);
            // Null once the view binder's unbind has cleared it.
            if (fragment.mPullRefreshListView != null) {
                fragment.mPullRefreshListView.onRefreshComplete();
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }

    static class MicropostsLoadFailed implements Action1<Throwable> {
        final SquareFragment fragment;

        MicropostsLoadFailed(SquareFragment squareFragment) {
            this.fragment = squareFragment;
        }

        @Override
        public void call(Throwable th) {
            // A request error keeps paging open and raises the error flag; the lists are not
            // cleared, and whatever was staged is not appended.
            SquareFragment.loadFailed = true;
            SquareFragment.hasMore = true;
            if (fragment.mPullRefreshListView != null) {
                fragment.mPullRefreshListView.onRefreshComplete();
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }

    static class TopsLoaded implements Action1<CmdGetTops.Res> {
        final SquareFragment fragment;
        private final int page;

        TopsLoaded(SquareFragment squareFragment, int i) {
            this.fragment = squareFragment;
            this.page = i;
        }

        @Override
        public void call(CmdGetTops.Res res) {
            // Top items are staged only from a successful non-empty answer, but the list request
            // for the same page follows in every case.
            if (res.isSuccess() && res.result != null && res.result.microposts != null && res.result.microposts.size() > 0) {
                SquareFragment.topMicroposts.addAll(res.result.microposts);
            }
            // hasMore stays false until the list answer sets it.
            SquareFragment.hasMore = false;
            SquareFragment.loadFailed = false;
            this.fragment.loadMicroposts(false, SquareFragment.lastMicropostId, this.page);
        }
    }

    static class TopsLoadFailed implements Action1<Throwable> {
        final SquareFragment fragment;
        private final int page;

        TopsLoadFailed(SquareFragment squareFragment, int i) {
            this.fragment = squareFragment;
            this.page = i;
        }

        @Override
        public void call(Throwable th) {
            // A failed top-items request still goes on to the regular list, so the page loads
            // without top items.
            SquareFragment.hasMore = false;
            SquareFragment.loadFailed = false;
            this.fragment.loadMicroposts(false, SquareFragment.lastMicropostId, this.page);
        }
    }

}
