/*
 * Lets a logged-in user choose or type a reward amount for a work and pay it. onCreate and each
 * later intent go through onNewIntent, which reads the work name and product id from the data URI
 * and rebuilds six preset amount options. Option selection is shared through clickSubject: every
 * option subscribes its own MoneyItemAction, an option click publishes that option's view, and
 * typing publishes null. Both paths write the float field amount, and onClick_pay checks that it
 * is between 1 and 2000 before handing it to PayManager.
 */
package com.telmerex.winsharemusic.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.telmerex.library.util.LogUtil;
import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.ClickEditText;
import com.telmerex.library.view.FlowLayout;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.PayManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.user.LoginActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.subjects.PublishSubject;

public class MaryaneActivity extends BaseActivity {

    private final static String productIdKey = "productId";
    private final static String worksNameKey = "worksName";

    /**
     * Both paths receive the same target class and parameter map; when no user is logged in, the
     * map goes to LoginActivity.launchWithTasks instead of opening this screen directly.
     */
    public static void start(@NonNull Context context, @NonNull String worksName, @NonNull String productId) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put(productIdKey, productId);
        map.put(worksNameKey, worksName);
        if (UserManager.isLoggedIn()) {
            AppLinksManager.openActivity(context, MaryaneActivity.class, map);
        } else {
            LoginActivity.launchWithTasks(context, MaryaneActivity.class, map, null, null);
        }
    }

    /**
     * Every preset option's MoneyItemAction is handed to this subject through subscribe. Both option
     * clicks and manual typing pass views to it.
     */
    PublishSubject<View> clickSubject = PublishSubject.create();
    @Bind(R.id.txtMaryaneTitle)
    TextView txtMaryaneTitle;
    @Bind(R.id.flMoney)
    FlowLayout flMoney;
    @Bind(R.id.edtMoney)
    ClickEditText edtMoney;
    /**
     * Read from the intent URI in onNewIntent and used for both the payment and the success
     * analytics event.
     */
    String productId;
    private TitleBarHolder titleBar;
    /**
     * Holds the MoneyItemAction subscriptions of the current option set and is replaced on every
     * rebuild.
     */
    private SubscriptionList subscriptions = new SubscriptionList();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
        releaseSubscriptions();
    }

    /**
     * Nulling the list after unsubscribing makes a second call, such as onDestroy after a rebuild,
     * do nothing.
     */
    private void releaseSubscriptions() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions.clear();
            subscriptions = null;
        }
    }

    @OnClick(R.id.txtPay)
    public void onClick_pay() {
        // Zero covers an empty field, a lone "." and no selection. For example, 0.5 gets the
        // too-small toast, 2000 is accepted, and 2000.5 gets the too-large toast.
        if (amount == 0) {
            DialogManager.showToast(this, getResources().getString(R.string.maryane_empty));
        } else if (amount < 1f) {
            DialogManager.showToast(this, getResources().getString(R.string.maryane_too_less));
        } else if (amount > 2000f) {
            DialogManager.showToast(this, getResources().getString(R.string.maryane_too_more));
        } else {
            PayManager.create(this, productId).payReward(amount, new PayResultListener(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maryane);
        ButterKnife.bind(this);
        ViewUtil.bindClearButton(edtMoney);

        titleBar = new TitleBarHolder(this).setTitle("打赏作品")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new BackClick(this));

        // Routing the first intent through onNewIntent gives first launch and later intents the
        // same parsing and option rebuild.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The intent must carry a data URI, because a null URI throws on the next line; a missing
        // worksName is formatted as "null".
        Uri uri = intent.getData();
        String worksName = uri.getQueryParameter(worksNameKey);
        productId = uri.getQueryParameter(productIdKey);
        txtMaryaneTitle.setText(String.format("\"%s\"作品很不错，打赏点小钱儿，鼓励下!!", worksName));

        buildMoneyOptions();
    }

    private void buildMoneyOptions() {
        // Old views and their subscriptions are removed first, so a rebuild leaves no stale
        // options still listening to clickSubject.
        flMoney.removeAllViews();
        releaseSubscriptions();
        subscriptions = new SubscriptionList();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Integer money : Arrays.asList(1, 2, 5, 10, 20, 50)) {
            TextView txtMoney = (TextView) inflater.inflate(R.layout.view_tag_item, flMoney, false);
            txtMoney.setText(String.format("%d元", money));
            // The tag holds the Integer amount, which MoneyItemAction turns into a float through
            // its string form: 5 becomes "5", then 5.0f.
            txtMoney.setTag(money);

            // Every option subscribes separately, so one onNext reaches all six, and each one
            // decides whether it is the chosen view.
            Subscription subscription = clickSubject.subscribe(new MoneyItemAction(txtMoney));
            subscriptions.add(subscription);

            txtMoney.setOnClickListener(new MoneyOptionClick(this));
            flMoney.addView(txtMoney);
        }
    }

    /**
     * The view is held weakly, so the subject does not keep an option alive; once the view is
     * collected, the action does nothing.
     */
    private class MoneyItemAction implements Action1<View> {
        private final WeakReference<View> viewRef;

        public MoneyItemAction(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void call(View view) {
            View v = viewRef.get();
            if (v != null) {
                // This is an identity match, so a published null matches no option and clears
                // every selection.
                if (view == v) {
                    v.setSelected(true);
                    amount = Float.parseFloat(v.getTag().toString());
                } else {
                    v.setSelected(false);
                }
            }
        }
    }

    private float amount = 0;

    @OnTextChanged(value = R.id.edtMoney, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onAfterTextChanged() {
        String txtAmount = edtMoney.getText().toString();
        if (StringUtil.isBlankOrNull(txtAmount) || ".".equals(txtAmount)) {
            amount = 0;
        } else {
            amount = Float.parseFloat(txtAmount);
            if (amount > 2000f) {
                edtMoney.setText("2000");
            } else if (txtAmount.length() > 1 && txtAmount.startsWith("0")) {
                // 去掉开头多余的0
                String replace = txtAmount.replaceFirst("^0+", amount > 0 ? "" : "0");
                edtMoney.setText(replace);
            } else {
                // 手动输入金额时取消所有金额选项的选中状态
                clickSubject.onNext((View) null);
            }
            // This runs after any nested call made by setText, keeping the cursor at the end of
            // the rewritten text.
            edtMoney.setSelection(edtMoney.getText().length());
        }
    }

    /**
     * Holds the activity strongly until the payment reports back.
     */
    static class PayResultListener implements PayManager.OnPayListener {

        final MaryaneActivity activity;

        PayResultListener(MaryaneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            DialogManager.showToast(activity, this.activity.getResources().getString(R.string.maryane_success));
            MobclickAgent.onEvent(this.activity, "activity_source_add", this.activity.productId);
        }

        @Override
        public void onFailure() {
            DialogManager.showToast(activity, this.activity.getResources().getString(R.string.maryane_fail));
            LogUtil.logStack(10);
        }
    }

    static class BackClick implements View.OnClickListener {

        final MaryaneActivity activity;

        BackClick(MaryaneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            this.activity.finish();
        }
    }

    /**
     * Clearing the field first matters: the text watcher's blank branch resets amount to 0, and
     * only then does onNext set amount from the clicked option's tag. In the reverse order, the
     * reset would wipe the chosen amount.
     */
    static class MoneyOptionClick implements View.OnClickListener {

        final MaryaneActivity activity;

        MoneyOptionClick(MaryaneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            this.activity.edtMoney.setText(null);
            this.activity.clickSubject.onNext(view);
        }
    }
}
