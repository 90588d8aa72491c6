/*
 * Signs a user in, either with a phone number and password or through Sina Weibo, WeChat or QQ
 * authorization, and calls openSuccessUrl() when the server accepts the login. The password path
 * checks the input, shows a progress dialog, disables the login button and sends CmdUserLogin;
 * both of its callbacks undo the dialog and the disabled button. The third-party path runs in
 * three steps. The authorization listener fills a new thirdPartyLoginCmd from the returned Bundle.
 * fetchPlatformUserInfo then asks for the profile, and onAuthDataReceived adds platform-specific
 * fields and sends the command. Every async request's Subscription is registered with
 * SubscriptionManager under this activity.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.event.RegiestSuccessEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdUserLogin;
import com.telmerex.winsharemusic.network.cmd.CmdUserThreepartLogin;
import com.telmerex.winsharemusic.ui.BaseTaskActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.viewHolder.LoginActivityHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class LoginActivity extends BaseTaskActivity {

    private TitleBarHolder titleBar;
    LoginActivityHolder loginHolder;
    @Bind(R.id.btnLogin)
    Button btnLogin;
    /**
     * Shared state of the third-party path: a new instance is created on each successful
     * authorization, and onAuthDataReceived later completes and sends that same instance.
     */
    CmdUserThreepartLogin thirdPartyLoginCmd;

    /**
     * Assigned in initShareSdk from onCreate; the click handlers and onActivityResult use it.
     */
    private UMSocialService shareService;

    public static void launch(@NonNull Context context) {
        AppLinksManager.openActivity(context, LoginActivity.class, null);
    }

    /**
     * 启动登录界面，登录成功或取消时分别打开对应的任务。
     *
     * @param context    启动登录界面的 activity
     * @param successClass   登录成功的任务
     * @param successParams   任务参数
     * @param cnacleClass   取消登录的任务，可为 null
     * @param cacnelParams   任务参数
     */
    public static void launchWithTasks(@NonNull Context context, @Nullable Class successClass, @Nullable HashMap<String, String> successParams,
                                         @Nullable Class cnacleClass, @Nullable HashMap<String, String> cacnelParams) {
        // Capacity 2 fits the two keys this method can add.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("successTask", AppLinksManager.buildUri(successClass,successParams).toString());
        // The cancel task is optional, so "cancelTask" is only added when a cancel class is given;
        // "successTask" is always put.
        if(cnacleClass!=null)
            params.put("cancelTask", AppLinksManager.buildUri(cnacleClass,cacnelParams).toString());
        AppLinksManager.openActivity(context, LoginActivity.class, params);
    }

    /**
     * Delivered on the main thread, so calling finish() here is allowed; any RegiestSuccessEvent
     * closes this login screen.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(RegiestSuccessEvent event) {
        finish();
    }


    @OnClick(R.id.txtRegister)
    public void onClick_regist() {
        // The mode string tells VerifyCodeActivity which flow to run; password recovery below uses
        // "FINDPASSWORD".
        VerifyCodeActivity.start(this, "REGISTER");
    }

    @OnClick(R.id.txtFindPW)
    public void onClick_findPW() {
        VerifyCodeActivity.start(this, "FINDPASSWORD");
    }

    @OnClick(R.id.btnLogin)
    public void onClick_login() {

        // When validateInput() returns false nothing is sent and the button stays enabled.
        if (loginHolder.validateInput()) {
            DialogManager.showProgressDialog(this, "登录中，请稍候...");
            // Stays disabled until one of the two callbacks runs, so repeated taps cannot queue
            // more requests while one is pending.
            btnLogin.setEnabled(false);

            CmdUserLogin cmd = new CmdUserLogin();
            cmd.req.userName = loginHolder.getPhoneNum();
            cmd.req.password = loginHolder.getPassword();
            Subscription s = cmd.sendAsync(CmdUserLogin.Res.class, toString())
                    .subscribe(new Action1<CmdUserLogin.Res>() {
                        @Override
                        public void call(CmdUserLogin.Res res) {
                            DialogManager.dismissDialog();
                            btnLogin.setEnabled(true);
                            if (res.isSuccess()) {
                                // The phone number is stored only on success, and before
                                // openSuccessUrl() runs.
                                UserManager.setLastLoginPhone(loginHolder.getPhoneNum());
                                openSuccessUrl();
                            }
                            // The server message is shown on success and on failure, but only when
                            // it is not blank.
                            if (!StringUtil.isBlankOrNull(res.resInfo))
                                DialogManager.showToast(LoginActivity.this, res.resInfo);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            DialogManager.dismissDialog();
                            btnLogin.setEnabled(true);
                            // A ConnectException gets the network error text; every other
                            // throwable gets the generic login error.
                            if (throwable instanceof ConnectException)//无网络
                                DialogManager.showToast(LoginActivity.this, getString(R.string.msg_network_connection_error));
                            else
                                DialogManager.showToast(LoginActivity.this, getString(R.string.login_err));
                        }
                    });

            SubscriptionManager.getInstance().add(this, s);
        }
    }

    @OnClick({R.id.imgSinaWeibo, R.id.imgWX, R.id.imgQQ})
    public void onClick_threaLogin(View view) {
        // Maps the tapped icon to its platform; the three ids listed in @OnClick each have a case.
        SHARE_MEDIA plat = null;
        switch (view.getId()) {
            case R.id.imgSinaWeibo:
                plat = SHARE_MEDIA.SINA;
                break;
            case R.id.imgWX:
                plat = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.imgQQ:
                plat = SHARE_MEDIA.QQ;
                break;
        }


        // The listener's no-argument-platform overloads toast on cancellation or on
        // SocializeException; only the Bundle overload continues the login.
        shareService.a(LoginActivity.this, plat, new SocializeListeners.UMAuthListener() {
            @Override
            public void a(SHARE_MEDIA share_media) {
            }

            @Override
            public void b(SHARE_MEDIA share_media) {
                DialogManager.showToast(LoginActivity.this, getString(R.string.login_threa_auth_cancel));
            }

            @Override
            public void a(Bundle bundle, SHARE_MEDIA share_media) {
                thirdPartyLoginCmd = new CmdUserThreepartLogin();
                // Each missing key becomes "" instead of null, so the request fields are always
                // non-null strings.
                thirdPartyLoginCmd.req.accessToken = bundle.getString("access_token", "");
                thirdPartyLoginCmd.req.refreshToken = bundle.getString("refresh_token", "");
                thirdPartyLoginCmd.req.openId = bundle.getString("openid", "");
                thirdPartyLoginCmd.req.expirationDate = bundle.getString("expires_in", "");
                thirdPartyLoginCmd.req.usid = bundle.getString("uid", "");
                // thirdPartyLoginCmd must be assigned before this call, because onAuthDataReceived fills
                // and sends that same object.
                fetchPlatformUserInfo(share_media);
            }

            @Override
            public void a(SocializeException e, SHARE_MEDIA share_media) {
                DialogManager.showToast(LoginActivity.this, getString(R.string.login_threa_auth_err));
            }
        });
    }

    private void fetchPlatformUserInfo(final SHARE_MEDIA plat) {
        shareService.a(this, plat, new SocializeListeners.UMDataListener() {
            @Override
            public void a() {
            }

            @Override
            public void a(int status, Map<String, Object> map) {
                // Only status 200 with a non-null map goes on; for example a 500 status or a null
                // map just shows get_uerinfo_err and nothing is sent.
                if (status == 200 && map != null) {
                    onAuthDataReceived(plat, map);
                } else
                    DialogManager.showToast(LoginActivity.this, getString(R.string.get_uerinfo_err));
            }
        });
    }

    private void onAuthDataReceived(SHARE_MEDIA plat, Map<String, Object> map) {
        // Adds login type, nickname and avatar per platform; for a platform other than the three,
        // the command is sent with only the Bundle fields.
        if (SHARE_MEDIA.SINA.equals(plat))
            fillWeiboInfo(map);
        else if (SHARE_MEDIA.WEIXIN.equals(plat))
            fillWeixinInfo(map);
        else if (SHARE_MEDIA.QQ.equals(plat))
            fillQqInfo(map);

        Subscription s = thirdPartyLoginCmd.sendAsync(CmdUserThreepartLogin.Res.class, toString())
                .subscribe(new Action1<CmdUserThreepartLogin.Res>() {
                    @Override
                    public void call(CmdUserThreepartLogin.Res res) {
                        if (res.isSuccess())
                            openSuccessUrl();
                        // Unlike the password path, this toast shows resInfo even when it is
                        // blank, and no progress dialog or button state is involved.
                        DialogManager.showToast(LoginActivity.this, res.resInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The toast text comes from BaseCmd.errorMsg, which is given the throwable
                        // and the login_err string.
                        DialogManager.showToast(LoginActivity.this, BaseCmd.errorMsg(LoginActivity.this, throwable, getString(R.string.login_err)));
                    }
                });
        SubscriptionManager.getInstance().add(LoginActivity.this, s);
    }

    private void fillQqInfo(Map<String, Object> map) {
        thirdPartyLoginCmd.req.loginType = "QQ";
        thirdPartyLoginCmd.req.userName = getMapString(map, "nickname");
        thirdPartyLoginCmd.req.iconURL = getMapString(map, "figureurl_qq_1");
    }

    private void fillWeixinInfo(Map<String, Object> map) {
        thirdPartyLoginCmd.req.loginType = "WEIXIN";
        thirdPartyLoginCmd.req.userName = getMapString(map, "nickname");
        thirdPartyLoginCmd.req.iconURL = getMapString(map, "headimgurl");
        // Replaces the openId taken from the Bundle with the profile value; if "openid" is missing
        // from the map, it becomes "".
        thirdPartyLoginCmd.req.openId = getMapString(map, "openid");
        thirdPartyLoginCmd.req.unionId = getMapString(map, "unionid");
    }

    private String getMapString(Map<String, Object> map, String key) {
        Object obj = map.get(key);
        // Missing keys and null values give ""; any other value is converted with toString(), so a
        // number such as 42 becomes "42".
        return obj == null ? "" : obj.toString();
    }

    private void fillWeiboInfo(Map<String, Object> map) {
        thirdPartyLoginCmd.req.loginType = "WEIBO";
        thirdPartyLoginCmd.req.userName = getMapString(map, "screen_name");
        thirdPartyLoginCmd.req.iconURL = getMapString(map, "profile_image_url");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        titleBar = new TitleBarHolder(this)
                .setTitle("登录")
                .setLeftImage(R.drawable.close)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginActivity.this.finish();
                    }
                });
        // Created after ButterKnife.bind so the bound views are already in place.
        loginHolder = new LoginActivityHolder(this);

        // Must run before any click handler or onActivityResult, which all dereference
        // shareService.
        initShareSdk();
        // Passes the launching intent to onNewIntent, the same entry point Android uses when a
        // running instance receives a new intent.
        onNewIntent(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Hands the result to the UMSsoHandler that the service returns for this request code;
        // when that lookup yields null, the result is dropped.
        UMSsoHandler ssoHandler = shareService.c().a(requestCode);
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
        }

    }

    private void initShareSdk() {
        shareService = UMServiceFactory.a("com.umeng.share");

        shareService.c().a(new SinaSsoHandler());

        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.i();

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.i();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // The holders created in onCreate are released here, after the views are unbound.
        titleBar.destroy();
        loginHolder.destroy();
    }
}
