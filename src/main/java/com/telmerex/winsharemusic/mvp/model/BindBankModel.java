/*
 * Wraps two bank-account network commands as observables. Deleting takes only the token. Adding
 * first fills the command's request with the bank name and account number. Both return the
 * observable from sendAsync unchanged, so threading and error handling are left to the subscriber.
 */
package com.telmerex.winsharemusic.mvp.model;

import android.support.annotation.NonNull;

import com.telmerex.library.base.mvp.MvpModel;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdAddBankAccount;
import com.telmerex.winsharemusic.network.cmd.CmdDelBankAccount;

import rx.Observable;

public class BindBankModel implements MvpModel {

    public Observable<BaseCmd.BaseResponse> deleteBankAccount(@NonNull String token){
        return new CmdDelBankAccount().sendAsync(BaseCmd.BaseResponse.class,token);
    }

    public Observable<BaseCmd.BaseResponse> addBankAccount(@NonNull String bank, @NonNull String bankAccount,@NonNull String token){
        final CmdAddBankAccount cmdAddBankAccount = new CmdAddBankAccount();
        cmdAddBankAccount.req.bank = bank;
        cmdAddBankAccount.req.bankAccount = bankAccount;
        return cmdAddBankAccount.sendAsync(BaseCmd.BaseResponse.class,token);
    }
}
