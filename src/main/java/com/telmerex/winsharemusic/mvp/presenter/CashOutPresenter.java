/*
 * Submits a cash withdrawal through the model and routes the result to CashOutActivity. A
 * successful response closes the screen with the response message and posts a
 * UserMoneyChangedEvent on the default EventBus. A rejected response only shows its message, and a
 * thrown error shows a failure notice.
 */
package com.telmerex.winsharemusic.mvp.presenter;

import android.support.annotation.NonNull;

import com.telmerex.library.base.mvp.BaseMvpPresenter;
import com.telmerex.winsharemusic.event.UserMoneyChangedEvent;
import com.telmerex.winsharemusic.mvp.model.CashOutModel;
import com.telmerex.winsharemusic.mvp.view.CashOutActivity;
import com.telmerex.winsharemusic.network.cmd.CmdWithdrawCash;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

public class CashOutPresenter extends BaseMvpPresenter<CashOutActivity, CashOutModel> {

    public void withdraw(@NonNull String name, @NonNull String bankAccount, float money, @NonNull String tel) {
        getModel().withdrawCash(name, bankAccount, money, tel).subscribe(new Action1<CmdWithdrawCash.Res>() {
            @Override
            public void call(CmdWithdrawCash.Res res) {
                CashOutActivity activity = getView();
                if (res.isSuccess()) {
                    activity.finishWithMessage(res.resInfo);
                    // Posted only when the response reports success, so listeners never see a
                    // balance change for a rejected or failed withdrawal.
                    EventBus.getDefault().post(new UserMoneyChangedEvent());
                } else {
                    activity.showMessage(res.resInfo);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                getView().showError(throwable, "提现申请失败");
            }
        });
    }
}
