/*
 * Builds a cash withdrawal command whose request carries the bank, the account number and the
 * amount. It sends the command with the token and returns the typed response observable from
 * sendAsync as it is.
 */
package com.telmerex.winsharemusic.mvp.model;

import android.support.annotation.NonNull;

import com.telmerex.library.base.mvp.MvpModel;
import com.telmerex.winsharemusic.network.cmd.CmdWithdrawCash;

import rx.Observable;

public class CashOutModel implements MvpModel {

    public Observable<CmdWithdrawCash.Res> withdrawCash(@NonNull String bank, @NonNull String bankAccount,float money,@NonNull String token){
        final CmdWithdrawCash withdrawCash = new CmdWithdrawCash();
        withdrawCash.req.bank = bank;
        withdrawCash.req.bankAccount = bankAccount;
        withdrawCash.req.money = money;
        return withdrawCash.sendAsync(CmdWithdrawCash.Res.class,token);
    }

}
