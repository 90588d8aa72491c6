/*
 * Report form for a resource: onNewIntent reads the resource id and type, clears the text fields
 * and fills a FlowLayout with one checkbox per entry of the reportType string array.
 * onClick_report joins the checked categories and sends a CmdAccusation with the id, type, text
 * and contact; success shows a toast and finishes, failure shows the server message or an error
 * text. The request is tagged with this.toString(), its subscription is registered with
 * SubscriptionManager for this activity, and onDestroy cancels requests carrying the same tag.
 */
package com.telmerex.winsharemusic.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.ClickEditText;
import com.telmerex.library.view.FlowLayout;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdAccusation;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;

public class ReportActivity extends BaseActivity {

    @Bind(R.id.edtContact)ClickEditText edtContact;
    @Bind(R.id.edtContent)EditText edtContent;
    /**
     * Query keys shared by openWithType and onNewIntent.
     */
    private static final String RES_ID_KEY = "resId";
    private static final String RES_TYPE_KEY = "resType";
    private static final String RES_NAME_KEY = "resName";
    private TitleBarHolder titleBar;

    @Bind(R.id.flReportType)FlowLayout flReportType;

    @OnClick(R.id.txtReport)
    public void onClick_report() {
        // Nothing is sent unless at least one category is checked.
        final String types = collectCheckedTypes();
        if (StringUtil.isEmpty(types)) {
            DialogManager.showToast(this, "请选择举报分类");
            return;
        }
        CmdAccusation cmd = new CmdAccusation();
        cmd.req.resId = resId;
        cmd.req.resType = resType;
        cmd.req.type = types;
        cmd.req.content = edtContent.getText().toString();
        cmd.req.contact = edtContact.getText().toString();
        // The tag this.toString() is the same string onDestroy passes to cancelByTag, tying the
        // request to this activity instance.
        Subscription subscription = cmd.sendAsync(BaseCmd.BaseResponse.class, this.toString()).subscribe(new Action1<BaseCmd.BaseResponse>() {
            @Override
            public void call(BaseCmd.BaseResponse response) {
                if (response.isSuccess()) {
                    DialogManager.showToast(ReportActivity.this, getResources().getString(R.string.report_success));
                    MobclickAgent.onEvent(ReportActivity.this, "activity_source_set", resId);
                    finish();
                } else {
                    DialogManager.showToast(ReportActivity.this, response.resInfo);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DialogManager.showToast(ReportActivity.this, BaseCmd.errorMsg(ReportActivity.this, throwable, getResources().getString(R.string.report_fail)));
            }
        });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    /**
     * Every child is a CheckBox tagged with its label by populateReportTypes, so the cast and
     * getTag hold; with the first and third boxes checked the result is their two labels joined by
     * a comma, and with none checked it is empty.
     */
    private String collectCheckedTypes() {
        ArrayList<String> checkedTypes = new ArrayList<>();
        final int childCount = flReportType.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CheckBox cb = (CheckBox) flReportType.getChildAt(i);
            if (cb.isChecked()) {
                checkedTypes.add(cb.getTag().toString());
            }
        }
        return StringUtil.join(checkedTypes, ",");
    }

    /**
     * Set by onNewIntent; resId is also passed as the analytics event value on success.
     */
    String resId;
    private String resType;

    public static void open(@NonNull Context context, @NonNull String resId, @NonNull String resName) {
        // Defaults the resource type to "Works".
        openWithType(context, resId, "Works", resName);
    }

    public static void openWithType(@NonNull Context context, @NonNull String resId, @NonNull String resType, @NonNull String resName) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put(RES_ID_KEY, resId);
        params.put(RES_TYPE_KEY, resType);
        params.put(RES_NAME_KEY, resName);
        AppLinksManager.openActivity(context, ReportActivity.class, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
        // Cancels network calls sent with the same tag that onClick_report uses.
        OkHttpManager.cancelByTag(this.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        ButterKnife.bind(this);
        ViewUtil.bindClearButton(edtContact);

        titleBar = new TitleBarHolder(this)
                .setTitle("举报").setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        // Shares intent parsing with later intents; it must follow ButterKnife.bind because it
        // writes to the bound views.
        onNewIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        resId = uri.getQueryParameter(RES_ID_KEY);
        resType = uri.getQueryParameter(RES_TYPE_KEY);

        // Clearing both fields makes a new intent start a fresh report instead of keeping the
        // previous text.
        edtContent.setText(null);
        edtContact.setText(null);

        populateReportTypes();
    }

    private void populateReportTypes() {
        // Removing old checkboxes first keeps a reused activity from doubling the category list;
        // each tag equals the shown text and is what gets sent.
        flReportType.removeAllViews();
        String[] reportTypes = getResources().getStringArray(R.array.reportType);
        for (String type : reportTypes) {
            CheckBox cb = new CheckBox(this);
            cb.setText(type);
            cb.setTag(type);
            flReportType.addView(cb);
        }
    }
}
