/*
 * Saves or clears the user's bank card binding. bindBank picks the model's delete or add request
 * depending on whether the input is blank, and subscribes to it. It then reports back to
 * BindBankActivity, which runs saveBankInfo on success and shows an error on failure.
 */
package com.telmerex.winsharemusic.mvp.presenter;

import android.support.annotation.NonNull;

import com.telmerex.library.base.mvp.BaseMvpPresenter;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.mvp.model.BindBankModel;
import com.telmerex.winsharemusic.mvp.view.BindBankActivity;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;

import rx.Observable;
import rx.Subscriber;

/**
 * 绑定银行卡
 *
 */
public class BindBankPresenter extends BaseMvpPresenter<BindBankActivity, BindBankModel> {

    public void bindBank(@NonNull String bank, @NonNull String bankAccount, @NonNull String userId) {
        Observable<BaseCmd.BaseResponse> ob;

        // 银行或账号为空时解除绑定
        if (StringUtil.isEmpty(bankAccount) || StringUtil.isEmpty(bank)) {
            ob = getModel().deleteBankAccount(userId);
        } else {
            ob = getModel().addBankAccount(bank, bankAccount, userId);
        }

        ob.subscribe(new Subscriber<BaseCmd.BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getView().showError(e, "银行卡信息保存失败");
            }

            @Override
            public void onNext(BaseCmd.BaseResponse baseResponse) {
                // Any emitted response counts as success, because its content is not checked here,
                // so the view saves whatever is currently in its fields.
                getView().saveBankInfo();
            }
        });
    }
}
