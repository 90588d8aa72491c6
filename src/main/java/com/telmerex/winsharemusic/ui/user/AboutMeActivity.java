/*
 * Shows the about screen: a title bar with a back arrow, the app's version read from the package
 * manager, a styled phone number, and entries that open the FAQ page, the user agreement page and
 * the guide. onCreate binds the views, builds the title bar and styles the phone text. It then
 * calls onNewIntent itself, so showVersion runs the same way on first launch and when a later
 * intent reaches an existing instance. onDestroy releases the bindings and the title bar.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.util.LogUtil;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.ConfigManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.GuideActivity;
import com.telmerex.winsharemusic.ui.WebActivity;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;

public class AboutMeActivity extends BaseActivity {
    //region public static void start(@NonNull Context context)
    public static void start(@NonNull Context context) {
        AppLinksManager.openActivity(context, AboutMeActivity.class, null);
    }
    //endregion

    //region [ViewHolder] 版本号
    @Bind(R.id.txtVersion)
    TextView txtVersion;
    //endregion

    //region [ViewHolder] 标题栏
    private TitleBarHolder titleBar;
    //endregion

    //region [Life Control] onDestroy()
    @Override
    protected void onDestroy() {
        super.onDestroy();

        ButterKnife.unbind(this);
        // titleBar is assigned in onCreate, so it is set here whenever onCreate completed.
        titleBar.destroy();
    }
    //endregion

    //region [Life Control] onCreate()
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        ButterKnife.bind(this);

        titleBar = new TitleBarHolder(this)
                .setTitle("关于我们")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // The phone view is looked up once here rather than kept in a field, because only onCreate
        // uses it.
        TextView txtPhone = ButterKnife.findById(this, R.id.txtPhone);

        // A span can be attached only when the text is already Spannable. Otherwise the phone
        // number is shown unstyled.
        if (txtPhone.getText() instanceof Spannable) {
            Spannable phoneNum = (Spannable) txtPhone.getText();
            // Overriding updateDrawState paints the text in the link color with no underline, so
            // the span only colors it. It covers index 5 to the end: for 17 characters, that is
            // characters 5 through 16.
            phoneNum.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, 5, phoneNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showVersion();
    }

    private void showVersion() {
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // The version is shown with a leading V, so versionName "2.1.0" displays as "V2.1.0".
            txtVersion.setText("V" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, txtVersion keeps its text from the layout and only a
            // warning is logged.
            LogUtil.warnMessage(e);
        }
    }
    //endregion

    //region [View Event] onClick_guide(), onClick_protocol(), onClick_FAQ()
    @OnClick(R.id.ilvFAQ)
    public void onClick_FAQ(){
        // The page title is fixed here, and the address comes from the FaqUrl config parameter,
        // read on each click.
        WebActivity.openPage(this,"常见问题", ConfigManager.getParam("FaqUrl"));
    }

    @OnClick(R.id.ilvProtocol)
    public void onClick_protocol(){
        // Same as the FAQ entry, but the address comes from the LicenseUrl config parameter.
        WebActivity.openPage(this,"用户协议",ConfigManager.getParam("LicenseUrl"));
    }

    @OnClick(R.id.ilvGuide)
    public void onClick_guide(){
        GuideActivity.start(this,false);
    }
    //endregion
}
