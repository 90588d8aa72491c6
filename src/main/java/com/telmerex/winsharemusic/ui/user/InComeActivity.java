/*
 * Android screen that shows the user's income summary and a paged list of income records, with a
 * title-bar action that starts the cash-out flow. Creation builds the view holders and then runs
 * the same reload path as a new intent, a login change or a money change. That path fetches the
 * summary and restarts the detail list from page one. The shared pageIndex counter is advanced
 * before each detail request and stepped back when it fails, so it holds the last page that
 * loaded. Every request is tagged with this activity's toString(), which onDestroy uses to cancel
 * whatever is still in flight.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.event.UserMoneyChangedEvent;
import com.telmerex.winsharemusic.mvp.view.BindBankActivity;
import com.telmerex.winsharemusic.mvp.view.CashOutActivity;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdGetMusicPerson;
import com.telmerex.winsharemusic.network.cmd.CmdUserIncomeMoney;
import com.telmerex.winsharemusic.network.cmd.CmdUserIncomeMoneyDetail;
import com.telmerex.winsharemusic.ui.BaseMusicActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.InComeActivityHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 用户收益管理
 */
public class InComeActivity extends BaseMusicActivity {
    private TitleBarHolder titleBarHolder;
    InComeActivityHolder incomeHolder;
    EmptyViewHolder emptyHolder;
    /**
     * Number of the last detail page loaded; 0 means nothing has loaded yet, which selects the
     * full-screen loading and error states instead of the list's own footer.
     */
    int pageIndex = 0;

    public static void start(@NonNull Context context) {
        AppLinksManager.openActivity(context, InComeActivity.class, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_come);

        titleBarHolder = new TitleBarHolder(this)
                .setTitle("我的收益")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InComeActivity.this.finish();
                    }
                })
                .setRightText("申请提现")
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyCashOut();
                    }
                });

        incomeHolder = new InComeActivityHolder(this);
        emptyHolder = new EmptyViewHolder(this);
        // Hands the list view to the empty-state holder so that loading, empty and error states
        // can take the list's place until data arrives.
        emptyHolder.setExternalView(ButterKnife.findById(this, R.id.rvDetail));
        // Passes the retry method by its name as a string, so renaming refresh without changing
        // this string would break the link.
        emptyHolder.setRetryTarget(this, "refresh");

        // Reuses onNewIntent so that first creation and later re-launches load data through one
        // path.
        onNewIntent(getIntent());
    }

    /**
     * Fetches the user's profile first, because the next screen depends on whether a bank account
     * is already bound; both routes carry the current total income from the holder.
     */
    final void applyCashOut() {
        new CmdGetMusicPerson().sendAsync(CmdGetMusicPerson.Res.class, this.toString())
                .subscribe(new Subscriber<CmdGetMusicPerson.Res>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogManager.showToast(InComeActivity.this, BaseCmd.errorMsg(InComeActivity.this, e, "获取信息失败"));
                    }

                    @Override
                    public void onNext(CmdGetMusicPerson.Res result) {
                        if (result.isSuccess()) {
                            if (StringUtil.isBlankOrNull(result.result.bankAccount)) {
                                // 未绑定银行卡时先进入绑卡页面
                                BindBankActivity.start(InComeActivity.this, result.result.name, result.result.bank,
                                        result.result.bankAccount, true, incomeHolder.getTotalIncome());
                            } else {
                                CashOutActivity.start(InComeActivity.this, result.result, incomeHolder.getTotalIncome());
                            }
                        } else {
                            DialogManager.showToast(InComeActivity.this, result.resInfo);
                        }
                    }
                });
    }

    @NotProGuard
    private void refresh() {
        // Resetting to 0 makes the next request ask for page 1 and show the full-screen loader.
        pageIndex = 0;
        // Turns load-more back on, since an earlier pass may have turned it off.
        incomeHolder.setLoadMoreEnabled(true);
        getUserIncomeMoneyDetail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIncomeSummary();
        refresh();
    }

    /**
     * Login and balance changes both make the summary and the list stale, so each reloads both
     * from the start.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent_userLoginChanged(UserLoginStateChangedEvent event) {
        loadIncomeSummary();
        refresh();
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent_moneyChanged(UserMoneyChangedEvent event) {
        loadIncomeSummary();
        refresh();
    }

    /**
     * 获取用户收益详情
     */
    @NotProGuard
    private void getUserIncomeMoneyDetail() {
        if (pageIndex == 0) {
            this.emptyHolder.showLoading();
        } else {
            incomeHolder.setLoading(true);
        }
        // The pre-increment means the request asks for the page after the last one loaded, for
        // example 0 becomes 1 after a refresh, and pageIndex already holds that new number inside
        // the callbacks.
        CmdUserIncomeMoneyDetail thisCmd = new CmdUserIncomeMoneyDetail(++pageIndex);
        Subscription subscription = thisCmd.sendAsync(CmdUserIncomeMoneyDetail.Res.class, InComeActivity.this.toString())
                .subscribe(new Action1<CmdUserIncomeMoneyDetail.Res>() {
                    @Override
                    public void call(CmdUserIncomeMoneyDetail.Res result) {
                        incomeHolder.setLoading(false);
                        incomeHolder.refreshComplete();
                        if (result.isSuccess()) {
                            // An empty or null page shows the empty state only when it is the
                            // first page; an empty later page leaves the rows already shown
                            // unchanged.
                            if (result.result.incomeDetails == null || result.result.incomeDetails.length == 0) {
                                if (pageIndex == 1) {
                                    emptyHolder.showEmpty();
                                }
                            } else {
                                emptyHolder.hide();
                                incomeHolder.setDetail(result.result.incomeDetails, pageIndex);
                            }
                        } else {
                            // Steps back so the next load asks for the same failed page again; for
                            // example a failed page 3 returns the counter to 2. The error screen
                            // is shown only when nothing has loaded yet.
                            pageIndex--;
                            if (pageIndex == 0) {
                                emptyHolder.showError(result.resInfo);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable errors) {
                        incomeHolder.setLoading(false);
                        incomeHolder.refreshComplete();
                        // Same rollback as a server-side failure: a failed first page drops the
                        // counter to 0 and shows the error with its retry option, while a later
                        // page fails quietly and keeps the rows already shown.
                        pageIndex--;
                        if (pageIndex == 0) {
                            emptyHolder.showError(BaseCmd.errorMsg(InComeActivity.this, errors, "获取数据失败"));
                        }
                    }
                });
        // Registers the subscription against this activity through the SubscriptionManager
        // instance.
        SubscriptionManager.getInstance().add(this, subscription);
    }

    /**
     * Loads the income totals on their own, apart from the paged detail list; the holder's total
     * is what applyCashOut later forwards.
     */
    private void loadIncomeSummary() {
        Subscription subscription = new CmdUserIncomeMoney()
                .sendAsync(CmdUserIncomeMoney.Res.class, this.toString())
                .subscribe(new Action1<CmdUserIncomeMoney.Res>() {
                    @Override
                    public void call(CmdUserIncomeMoney.Res res) {
                        incomeHolder.setIncome(res);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        titleBarHolder.destroy();
        incomeHolder.destroy();
        // Cancels the HTTP requests tagged with this activity's toString(), so replies that are
        // still pending are not delivered to holders that have already been destroyed.
        OkHttpManager.cancelByTag(this.toString());
    }
}
