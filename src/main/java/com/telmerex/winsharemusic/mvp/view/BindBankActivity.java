/*
 * Screen for entering or clearing the bank and account used for cash withdrawal. start packs its
 * arguments as strings for AppLinksManager, and onNewIntent reads them back from the intent URI's
 * query. Pressing OK sends the fields to BindBankPresenter. On success, saveBankInfo broadcasts a
 * BankChangedEvent and, when the screen came from cash-out, reopens CashOutActivity before
 * closing.
 */
package com.telmerex.winsharemusic.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.base.mvp.BaseMvpPresenter;
import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.LocalImageGet;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.event.BankChangedEvent;
import com.telmerex.winsharemusic.event.FinishActivityEvent;
import com.telmerex.winsharemusic.mvp.model.BindBankModel;
import com.telmerex.winsharemusic.mvp.presenter.BindBankPresenter;
import com.telmerex.winsharemusic.network.cmd.CmdGetMusicPerson;
import com.telmerex.winsharemusic.ui.MvpActivity;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.ViewUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;

public class BindBankActivity extends MvpActivity {
    /**
     * Query parameter names shared by start and onNewIntent; renaming one side alone makes
     * onNewIntent read null.
     */
    private static final String KEY_NAME                = "name";
    private static final String KEY_BANK                = "bank";
    private static final String KEY_BANK_ACCOUNT        = "bankAccount";
    private static final String KEY_CASHOUT             = "cashout";
    private static final String KEY_TOTAL_MONEY         = "totalMoney";

    @Bind(R.id.txtName) TextView txtName;
    @Bind(R.id.edtBack) ClickEditText edtBank;
    @Bind(R.id.edtBackAccount) ClickEditText edtBankAccount;
    @Bind(R.id.txtMsg) TextView txtMsg;

    private TitleBarHolder titleBarHolder;
    /**
     * True when reached from the cash-out screen; both back and a successful save then return
     * there.
     */
    boolean cashOut;
    float totalMoney;

    /**
     * Every value becomes a string, for example cashOut true gives "true" and totalMoney 12.5f
     * gives "12.5", which onNewIntent parses back.
     */
    public static void start(@NonNull Context context, String name, String bank, String bankAccount, boolean cashOut, float totalMoney) {
        HashMap<String, String> dataMap = new HashMap<>(5);
        dataMap.put(KEY_NAME, name);
        dataMap.put(KEY_BANK, bank);
        dataMap.put(KEY_BANK_ACCOUNT, bankAccount);
        dataMap.put(KEY_CASHOUT, Boolean.toString(cashOut));
        dataMap.put(KEY_TOTAL_MONEY, Float.toString(totalMoney));

        AppLinksManager.openActivity(context, BindBankActivity.class, dataMap);
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return buildPresenter();
    }

    protected BindBankPresenter buildPresenter() {
        BindBankPresenter presenter = new BindBankPresenter();
        presenter.setModel(new BindBankModel());
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank);
        ButterKnife.bind(this);
        titleBarHolder = new TitleBarHolder(this)
                .setTitle("绑定银行卡")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 当是提现跳转过来的，点击“返回”跳转到提现
                        if (cashOut) {
                            // Only the name is carried back; the result's bank fields stay unset.
                            CmdGetMusicPerson.Result result = new CmdGetMusicPerson.Result();
                            result.name = txtName.getText().toString();
                            CashOutActivity.start(v.getContext(), result, totalMoney);
                        }
                        finish();
                    }
                });
        // The drawable id is formatted into bind_bank_msg, and LocalImageGet is the image getter
        // for images in the resulting HTML.
        txtMsg.setText(Html.fromHtml(String.format(getString(R.string.bind_bank_msg), R.drawable.msg), new LocalImageGet(this), null));
        ViewUtil.bindClearButton(edtBankAccount);
        ViewUtil.bindClearButton(edtBank);

        // The launch intent goes through the same path as later intents, so the fields, cashOut
        // and totalMoney are set before the user can act.
        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        titleBarHolder.destroy();
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @OnClick(R.id.txtOK)
    public void onClick_OK() {
        // Blank fields make the presenter unbind instead of bind; requestOwner is sent as the user
        // id.
        String bankAccount = edtBankAccount.getText().toString();
        String bank = edtBank.getText().toString();
        ((BindBankPresenter)getPresenter()).bindBank(bank, bankAccount, requestOwner);
    }

    /**
     * Called by the presenter on success; it reads the values from the fields, not from the
     * response.
     */
    public void saveBankInfo() {
        CmdGetMusicPerson.Result result = null;
        String name = txtName.getText().toString();
        String bankAccount = edtBankAccount.getText().toString();
        String bank = edtBank.getText().toString();

        if (cashOut) {
            // An empty account means the binding was removed, so the event carries nulls and
            // CashOutActivity gets a null result, for example account "" with bank "A" posts
            // BankChangedEvent(null, null, null).
            if (StringUtil.isEmpty(bankAccount)) {
                name = null;
                bankAccount = null;
                bank = null;
            } else {
                result = new CmdGetMusicPerson.Result();
                result.name = name;
                result.bank = bank;
                result.bankAccount = bankAccount;
            }
            CashOutActivity.start(this, result, totalMoney);
        }
        // Posted whether or not cashOut is set, so listeners update however this screen was
        // opened.
        EventBus.getDefault().post(new BankChangedEvent(name, bankAccount, bank));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(FinishActivityEvent event) {
        // Any FinishActivityEvent whose result is another object closes this screen, while one
        // carrying this activity leaves it open.
        if (event.result != this) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        txtName.setText(data.getQueryParameter(KEY_NAME));
        String bank = data.getQueryParameter(KEY_BANK);
        // Empty bank values leave the current text in place instead of clearing it, while name,
        // cashOut and totalMoney are always overwritten.
        if (!StringUtil.isEmpty(bank)) {
            edtBank.setText(bank);
        }
        String bankAccount = data.getQueryParameter(KEY_BANK_ACCOUNT);
        if (!StringUtil.isEmpty(bankAccount)) {
            edtBankAccount.setText(bankAccount);
        }
        // parseBoolean gives false for anything but "true" in any case, including a missing
        // parameter.
        cashOut = Boolean.parseBoolean(data.getQueryParameter(KEY_CASHOUT));
        totalMoney = Float.parseFloat(data.getQueryParameter(KEY_TOTAL_MONEY));
    }
}
