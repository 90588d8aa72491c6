/*
 * Shows the logged-in user's bill as a pull-to-refresh list that loads more pages as the user
 * scrolls. loadBills asks CmdUserBillMoneyDetail for the next page, and its callbacks fill the
 * adapter, the total label or the empty/error view. refresh resets the page counter and loads from
 * page one; pull-down, the empty view's retry and login-state events all lead to it. Three values
 * are shared by the callbacks and the scroll listener: the page counter, the requesting flag and
 * the adapter's loading flag. Together they let the listener ask for another page only when more
 * may exist and no request is pending. MyAdapter turns bill items into rows and puts a date header
 * row before each run of equal income times.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.LogUtil;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.view.recyclerView.OnSimpleRecyclerViewScrollListener;
import com.telmerex.library.view.recyclerView.ScrollLinearLayoutManager;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.adapter.BaseRecyclerViewAdapter;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdUserBillMoneyDetail;
import com.telmerex.winsharemusic.ui.BaseMusicActivity;
import com.telmerex.winsharemusic.ui.viewHolder.BillItemHolder;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.net.ConnectException;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class BillActivity extends BaseMusicActivity {

    MyAdapter adapter;
    EmptyViewHolder emptyViewHolder;
    /**
     * Holds the last page number requested. loadBills increments it before sending, so 1 means the
     * first page. Each failed or empty response decrements it again, so the next attempt asks for
     * the same page.
     */
    int page = 0;
    /** True while a page request is in flight. */
    boolean requesting = false;

    /**
     * When logged in, opens the bill screen directly; otherwise it calls
     * LoginActivity.launchWithTasks and passes BillActivity as the class.
     */
    public static void start(@NonNull Context context) {
        if (UserManager.isLoggedIn()) {
            AppLinksManager.openActivity(context, BillActivity.class, null);
        } else {
            LoginActivity.launchWithTasks(context, BillActivity.class, null, null, null);
        }
    }

    private TitleBarHolder titleBar;
    @Bind(R.id.txtTotal) TextView txtTotal;
    @Bind(R.id.rvBill) PullToRefreshRecyclerView rvBill;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        ButterKnife.bind(this);

        titleBar = new TitleBarHolder(this)
                .setTitle("我的账单")
                .setLeftImage(R.drawable.goback).setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        emptyViewHolder = new EmptyViewHolder(this);
        emptyViewHolder.setExternalView(ButterKnife.findById(this, R.id.llcontent));
        emptyViewHolder.setRetryTarget(this, "refresh");

        ScrollLinearLayoutManager manager = new ScrollLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.attachScrollListener(rvBill.getRefreshableView(), new OnSimpleRecyclerViewScrollListener() {
            @Override
            public void onScrolledToBottom(RecyclerView recyclerView) {
                // Loads only if no later page has come back empty and no request is pending, so
                // repeated bottom-scroll callbacks don't send duplicate requests for one page.
                if (adapter.loading && !requesting) {
                    loadBills();
                }
            }
        });

        rvBill.getRefreshableView().setLayoutManager(manager);
        adapter = new MyAdapter(rvBill.getRefreshableView());
        rvBill.getRefreshableView().setAdapter(adapter);

        // Pull-down only refreshes; further pages come from the scroll listener instead.
        rvBill.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        rvBill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refresh();
            }
        });

        // The first load goes through onNewIntent while page is still 0, so it shows the
        // full-screen loading view and requests page 1.
        onNewIntent(getIntent());
    }

    /**
     * For the first page it shows the loading state over the content; for a later page it turns on
     * the adapter's load-more state instead.
     */
    final void loadBills() {
        if (page == 0) {
            emptyViewHolder.showLoading();
        } else {
            adapter.setLoadMoreEnabled(true);
        }
        requesting = true;
        // The pre-increment makes the request carry the new page number, for example 1 becomes 2.
        // The tag this.toString() is what onDestroy later cancels by.
        Subscription subscription = new CmdUserBillMoneyDetail(++page).sendAsync(CmdUserBillMoneyDetail.Res.class, this.toString())
                .subscribe(new Action1<CmdUserBillMoneyDetail.Res>() {
                    @Override
                    public void call(CmdUserBillMoneyDetail.Res res) {
                        // Every outcome first clears requesting, load-more and the pull indicator,
                        // and only then looks at the result.
                        requesting = false;
                        adapter.setLoadMoreEnabled(false);
                        rvBill.onRefreshComplete();
                        if (res.isSuccess()) {
                            if (page == 1) {
                                // An empty first page shows the empty view and puts page back to
                                // 0, so a retry requests page 1 again.
                                if (res.result.billDetails == null || res.result.billDetails.length == 0) {
                                    emptyViewHolder.showEmpty();
                                    --page;
                                } else {
                                    emptyViewHolder.hide();
                                    adapter.setItems(Arrays.<CmdUserBillMoneyDetail.Item>asList(res.result.billDetails));
                                    // Prints the total with two decimals, so 12.5 becomes 12.50;
                                    // it is only set from the first page.
                                    txtTotal.setText(String.format("%.2f", res.result.total));
                                }
                            } else if (res.result.billDetails == null || res.result.billDetails.length == 0) {
                                // An empty later page marks the end of the list. loading goes
                                // false so scrolling stops asking for more, and page steps back,
                                // for example from 3 to 2.
                                adapter.setLoading(false);
                                --page;
                            } else {
                                emptyViewHolder.hide();
                                adapter.addItems(Arrays.<CmdUserBillMoneyDetail.Item>asList(res.result.billDetails));
                            }
                        } else {
                            // On a failure reported by the server, the error view is shown only
                            // for the first page; page always steps back so the same page is
                            // requested next time.
                            if (page == 1) {
                                emptyViewHolder.showError(res.resInfo);
                            }
                            --page;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        requesting = false;
                        adapter.setLoadMoreEnabled(false);
                        rvBill.onRefreshComplete();
                        // A thrown error on the first page shows a message: the network text for a
                        // ConnectException, a fixed default text otherwise. On later pages it only
                        // steps page back.
                        if (page == 1) {
                            --page;
                            String msg = "获取账单信息失败";
                            if (e instanceof ConnectException) {
                                msg = getString(R.string.msg_network_connection_error);
                            }
                            emptyViewHolder.showError(msg);
                            LogUtil.warnTrace(e);
                        } else {
                            --page;
                        }
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    /**
     * emptyViewHolder is given this method by the name "refresh" as its retry target.
     */
    @NotProGuard
    final void refresh() {
        // Page 0 makes loadBills show the loading view and request page 1. Setting loading to true
        // turns bottom-scroll paging back on after an earlier empty page.
        page = 0;
        adapter.setLoading(true);
        loadBills();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Loads the page that follows the current counter; only refresh resets the counter.
        loadBills();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserLoginStateChangedEvent event) {
        // Any login state change reloads from the first page, on the main thread.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
        emptyViewHolder.destroy();
        // Cancels pending requests that carry this activity's string form as their tag, which is
        // the same tag loadBills uses.
        OkHttpManager.cancelByTag(this.toString());
    }

    public static class GroupItemHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.txtGroupItem) TextView txtGroupItem;

        public GroupItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setGroupName(String name) {
            txtGroupItem.setText(name);
        }
    }

    class MyAdapter extends BaseRecyclerViewAdapter<Object, RecyclerView.ViewHolder> {

        /**
         * True while more pages may exist. An empty later page sets it to false, and refresh sets
         * it back to true.
         */
        private boolean loading = true;

        public MyAdapter(@NonNull RecyclerView rv) {
            super(rv);
        }

        public void setLoading(boolean l) {
            loading = l;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // 2 is a date header, anything else a bill entry
            if (viewType == 2) {
                View view = inflater.inflate(R.layout.view_bill_item_group, parent, false);
                holder = new GroupItemHolder(view);
            } else {
                View view = inflater.inflate(R.layout.view_bill_item_bill, parent, false);
                holder = new BillItemHolder(view);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // View types other than 1 from the base adapter are returned unchanged.
            int viewType = super.getItemViewType(position);
            // Split the base adapter's data type 1 into date headers (2) and bill entries (3)
            if (viewType == 1) {
                Object item = getItem(position);
                // Header rows are stored in the item list as plain strings, and bill rows as Item
                // objects.
                if (item instanceof String) {
                    viewType = 2;
                } else {
                    viewType = 3;
                }
            }
            return viewType;
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof GroupItemHolder) {
                String name = getItem(position).toString();
                ((GroupItemHolder) holder).setGroupName(name);
            } else {
                ((BillItemHolder) holder).bindBillMoneyDetail((CmdUserBillMoneyDetail.Item) getItem(position));
            }
        }

        /**
         * Replaces the list: it clears all rows, then adds them back with headers through
         * addItems.
         */
        public void setItems(List<CmdUserBillMoneyDetail.Item> items) {
            this.items.clear();
            addItems(items);
        }

        public void addItems(List<CmdUserBillMoneyDetail.Item> items) {
            if (items != null) {
                // Insert a header whenever the income time changes
                String lastTime = null;
                for (CmdUserBillMoneyDetail.Item item : items) {
                    String time = item.incomeTime;
                    if (!time.equals(lastTime)) {
                        lastTime = time;
                        this.items.add(time);
                    }
                    this.items.add(item);
                }
            }
            // Redraws the whole list, even when items was null.
            notifyDataSetChanged();
        }
    }
}
