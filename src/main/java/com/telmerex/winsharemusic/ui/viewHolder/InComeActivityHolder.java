/*
 * Drives the income screen: totals per income category, plus a paged, pull-to-refresh list of
 * income detail rows. The constructor binds the views and wires two callbacks, bottom-scroll and
 * pull-to-refresh. Both call the host activity by reflection, so the host must declare no-argument
 * methods named getUserIncomeMoneyDetail and refresh. The host passes results back through
 * setIncome and setDetail, and calls refreshComplete to end the refresh. destroy drops the host
 * and unbinds the views, so nothing else may be called afterwards.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.util.Reflect;
import com.telmerex.library.view.recyclerView.OnSimpleRecyclerViewScrollListener;
import com.telmerex.library.view.recyclerView.ScrollLinearLayoutManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.adapter.BaseRecyclerViewAdapter;
import com.telmerex.winsharemusic.network.cmd.CmdUserIncomeMoney;
import com.telmerex.winsharemusic.network.cmd.CmdUserIncomeMoneyDetail;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.Arrays;

public class InComeActivityHolder implements ViewHolder {
    @Bind(R.id.txtSourcePicture)
    TextView txtSourcePicture;
    @Bind(R.id.txtDownload)
    TextView txtDownload;
    @Bind(R.id.txtTotal)
    TextView txtTotal;
    @Bind(R.id.rvDetail)
    PullToRefreshRecyclerView rvDetail;
    @Bind(R.id.txtReward)
    TextView txtReward;
    @Bind(R.id.txtAuth)
    TextView txtAuth;

    private MyAdapter adapter;

    /**
     * Last total shown by setIncome. It stays 0 until a response with a non-null result arrives,
     * and getTotalIncome reads it back.
     */
    private float totalIncome;

    public InComeActivityHolder(@NonNull Activity activity) {
        host=activity;
        // Binding must come first because the following lines dereference rvDetail.
        ButterKnife.bind(this, activity);

        ScrollLinearLayoutManager manager = new ScrollLinearLayoutManager(activity);
        manager.setOrientation(OrientationHelper.VERTICAL);
        manager.attachScrollListener(rvDetail.getRefreshableView(), new OnSimpleRecyclerViewScrollListener() {
            @Override
            public void onScrolledToBottom(RecyclerView view) {
                // the host activity loads the next page by this method name
                Reflect.on(host).call("getUserIncomeMoneyDetail");
            }
        });

        rvDetail.getRefreshableView().setLayoutManager(manager);
        // The adapter gets the same inner RecyclerView that the layout manager's scroll listener
        // was attached to above.
        adapter = new MyAdapter(rvDetail.getRefreshableView());
        rvDetail.getRefreshableView().setAdapter(adapter);
        rvDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The method is called by name, so the compiler cannot check that the host still
                // declares refresh.
                Reflect.on((host)).call("refresh");
            }
        });
    }
    /**
     * Stops the pull-to-refresh indicator that the onRefresh callback above started.
     */
    public void refreshComplete(){
        rvDetail.onRefreshComplete();
    }
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        adapter.setLoadMoreEnabled(loadMoreEnabled);
    }

    public void setLoading(boolean enable) {
        adapter.setLoadMoreEnabled(enable);
    }

    /**
     * Page 1 replaces the list and any later page appends to it; for example, page 1 with 10 items
     * then page 2 with 5 gives 15 rows. A null or empty array on any page turns load-more off
     * instead and leaves the current rows untouched.
     */
    public void setDetail(@Nullable CmdUserIncomeMoneyDetail.DetailItem[] detail, int page){
        if(detail != null && detail.length != 0){
            if(page == 1){
                adapter.setItems(Arrays.asList(detail));
            }else{
                adapter.addItemsArray(detail);
            }
        }else{
            adapter.setLoadMoreEnabled(false);
            if(page == 1){
                adapter.setLoadMoreEnabled(false);
            }
        }
    }

    public float getTotalIncome(){
        return totalIncome;
    }

    /**
     * A null response or null result leaves every label and totalIncome unchanged. Each amount is
     * shown with two decimals, so 12.5 becomes "12.50".
     */
    public void setIncome(@Nullable CmdUserIncomeMoney.Res income) {
        if(income == null || income.result == null){
            return;
        }
        totalIncome = income.result.totalIncomeMoney;
        txtTotal.setText(String.format("%.2f", totalIncome));
        txtAuth.setText(String.format("%.2f", income.result.authIncomeMoney));
        txtDownload.setText(String.format("%.2f", income.result.downloadIncomeMoney));
        txtSourcePicture.setText(String.format("%.2f", income.result.sourcePictureIncomeMoney));
        txtReward.setText(String.format("%.2f", income.result.rewardIncomeMoney));
    }

    /**
     * Activity passed to the constructor and the target of both reflective callbacks; destroy
     * clears it.
     */
    Object host;
    @Override
    public void destroy() {
        host=null;
        ButterKnife.unbind(this);
    }

    /**
     * Adapter whose rows are all BillItemHolder views over DetailItem entries, filled by setDetail
     * through setItems and addItemsArray.
     */
    private class MyAdapter extends BaseRecyclerViewAdapter {
        private boolean loadMoreEnabled= true;
        @Override
        public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return createBillItemHolder(inflater, parent, viewType);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This cast holds because createItemViewHolder always returns a BillItemHolder.
            bindBillItemHolder((BillItemHolder) holder, position);
        }

        public MyAdapter(@NonNull RecyclerView attachTo) {
            super(attachTo);

        }

        public void setLoadMoreEnabled(boolean loadMoreEnabled) {
            this.loadMoreEnabled = loadMoreEnabled;
        }

        public BillItemHolder createBillItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // Inflates with attachToRoot set to false, because the RecyclerView adds the row to
            // the parent itself.
            View v = inflater.inflate(R.layout.view_bill_item_bill, parent, false);
            return new BillItemHolder(v);
        }

        public void bindBillItemHolder(BillItemHolder holder, int position) {
            // The cast relies on every stored item being a DetailItem, which holds for items added
            // through setDetail.
            holder.bindIncomeMoneyDetail((CmdUserIncomeMoneyDetail.DetailItem) getItem(position));
        }
    }
}
