/*
 * Shows the withdrawable balance and the bound bank card, and submits a withdrawal. start packs
 * the bank details and the balance into a string map for AppLinksManager. onNewIntent reads the
 * same keys back as query parameters of the intent's data Uri, both on first creation and on later
 * intents, and updateBankInfo draws either the card details or an unbound notice. A
 * BankChangedEvent replaces the details and redraws. The confirm button checks the amount against
 * totalMoney before handing it to CashOutPresenter.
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
import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.LocalImageGet;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.event.BankChangedEvent;
import com.telmerex.winsharemusic.event.FinishActivityEvent;
import com.telmerex.winsharemusic.mvp.model.CashOutModel;
import com.telmerex.winsharemusic.mvp.presenter.CashOutPresenter;
import com.telmerex.winsharemusic.network.cmd.CmdGetMusicPerson;
import com.telmerex.winsharemusic.ui.MvpActivity;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.ViewUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;

/**
 * 可提现余额
 */

public class CashOutActivity extends MvpActivity {

    private TitleBarHolder titleBar;

    @Bind(R.id.txtName)
    TextView txtName;

    @Bind(R.id.txtBank)
    TextView txtBank;

    @Bind(R.id.txtBankAccount)
    TextView txtBankAccount;

    @Bind(R.id.txtMsg)
    TextView txtMsg;

    @Bind(R.id.edtMoney)
    ClickEditText edtMoney;

    /**
     * The same keys are used by start to write and by onNewIntent to read, so renaming one side
     * alone makes that value arrive null.
     */
    private static final String nameKey = "name";
    private static final String bankKey = "bank";
    private static final String bankAccountKey = "BankAccount";
    private static final String totalMoneyKey = "totalMoney";

    private String name;
    private String bank;
    private String bankAccount;
    /**
     * Holds the balance passed in by start, shown in the hint and used as the upper bound for an
     * accepted amount.
     */
    private float totalMoney;

    protected BaseMvpPresenter newPresenter() {
        return createPresenter();
    }

    /**
     * With a null person only the balance goes into the map, so the bank fields are absent when
     * onNewIntent reads them. The balance travels as text, for example 12.5f becomes "12.5", and
     * is parsed back in onNewIntent.
     */
    public static void start(@NonNull Context context, CmdGetMusicPerson.Result p, float totalMoney) {
        HashMap<String, String> map;
        if (p == null) {
            map = new HashMap<>(1);
        } else {
            map = new HashMap<>(4);
            map.put(nameKey, p.name);
            map.put(bankKey, p.bank);
            map.put(bankAccountKey, p.bankAccount);
        }
        map.put(totalMoneyKey, String.valueOf(totalMoney));

        AppLinksManager.openActivity(context, CashOutActivity.class, map);
    }

    @OnClick(R.id.llBank)
    public void onClick_bank() {
        BindBankActivity.start(this, name, bank, bankAccount, false, totalMoney);
    }

    @OnClick(R.id.txtOK)
    public void onClick_OK() {
        // Blank or non-numeric input becomes 0 and gets the enter-amount prompt. With totalMoney
        // 100, "150" is rejected as over the balance, while "50" goes to withdraw with the current
        // bank and account.
        String text = edtMoney.getText().toString();
        float m;
        try {
            m = StringUtil.isBlankOrNull(text) ? 0 : Float.parseFloat(text);
        } catch (NumberFormatException e) {
            m = 0;
        }
        if (m == 0) {
            showMessage("请输入提现金额");
        } else if (m > totalMoney) {
            showMessage("超出余额");
        } else {
            ((CashOutPresenter) getPresenter()).withdraw(bank, bankAccount, m, requestOwner);
        }
    }

    protected CashOutPresenter createPresenter() {
        CashOutPresenter p = new CashOutPresenter();
        CashOutModel model = new CashOutModel();
        p.setModel(model);
        return p;
    }

    @Override
    protected void onDestroy() {
        // Tears down the title bar, nulls the bound view fields, and cancels OkHttp requests
        // tagged with this activity's toString() before the base class finishes.
        titleBar.destroy();
        ButterKnife.unbind(this);
        OkHttpManager.cancelByTag(toString());
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
        titleBar = new TitleBarHolder(this)
                .setTitle("申请提现")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new BackClick(this));
        // Formats the drawable's resource id into the cash_out_msg text before it is parsed as
        // HTML, and LocalImageGet supplies the images that text references.
        txtMsg.setText(Html.fromHtml(String.format(getString(R.string.cash_out_msg), R.drawable.msg), new LocalImageGet(this), null));
        ViewUtil.bindClearButton(edtMoney);
        // Reuses the parsing done for later intents; it must come after setContentView because it
        // writes to edtMoney and the text views.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        name = uri.getQueryParameter(nameKey);
        bank = uri.getQueryParameter(bankKey);
        bankAccount = uri.getQueryParameter(bankAccountKey);
        totalMoney = Float.parseFloat(uri.getQueryParameter(totalMoneyKey));

        // Shows two decimals, so 12.5 appears as 12.50.
        edtMoney.setHint(String.format("当前可用金额 %.2f", totalMoney));

        updateBankInfo();
    }

    private void updateBankInfo() {
        // Only the account decides the state. Without one, the name line carries the notice and
        // both bank lines are hidden but keep their space (INVISIBLE, not GONE).
        if (StringUtil.isBlankOrNull(bankAccount)) {
            txtName.setText("未绑定银行卡，请先填写银行卡信息");
            txtBank.setVisibility(View.INVISIBLE);
            txtBankAccount.setVisibility(View.INVISIBLE);
        } else {
            txtName.setText(String.format("姓名：%s", name));
            txtBank.setText(String.format("开户行：%s", bank));
            txtBankAccount.setText(String.format("银行卡账户：%s", bankAccount));

            txtBank.setVisibility(View.VISIBLE);
            txtBankAccount.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(FinishActivityEvent event) {
        // Every receiving instance other than event.result finishes.
        if (event.result != this) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(BankChangedEvent event) {
        // Replaces all three bank fields from the event and redraws, leaving totalMoney untouched.
        this.name = event.bankName;
        this.bank = event.bankCardNo;
        this.bankAccount = event.bankCode;
        updateBankInfo();
    }

    public void finishWithMessage(@NonNull String msg) {
        showMessage(msg);
        finish();
    }

    /**
     * Static, so the listener holds only this explicit activity reference; the title bar's back
     * image uses it to close the screen.
     */
    static class BackClick implements android.view.View.OnClickListener {
        final CashOutActivity activity;

        BackClick(CashOutActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
