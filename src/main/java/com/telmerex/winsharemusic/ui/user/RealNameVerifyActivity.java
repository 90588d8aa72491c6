package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdRealNameVerify;
import com.telmerex.winsharemusic.network.dataType.User;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.viewHolder.RealNameVerifyActivityHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;

import rx.Subscription;

/**
 * Real-name step of musician verification. Submission is two phases: upload the chosen pictures,
 * then send the name, ID number and uploaded paths.
 */
public class RealNameVerifyActivity extends BaseActivity {

    @Bind(R.id.txtOK)
    TextView txtOK;

    private TitleBarHolder titleBar;
    private RealNameVerifyActivityHolder holder;


    /**
     * Logged-out users go through login first, which then opens this screen.
     */
    public static void start(@NonNull Context context){
        if (UserManager.isLoggedIn())
            AppLinksManager.openActivity(context, RealNameVerifyActivity.class, null);
        else
            LoginActivity.launchWithTasks(context, RealNameVerifyActivity.class, null, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        User user = UserManager.getUser();
        // Users already verified or awaiting review have nothing to submit here. finish() does not
        // return early, so the layout and holders below are still built and onDestroy can release
        // them.
        if (user != null && (user.isMusicPerson() || user.isMusicPersonWaitVerfy())) {
            finish();
        }

        // set view
        setContentView(R.layout.activity_real_name_verify);

        ButterKnife.bind(this);

        titleBar = new TitleBarHolder(this).setTitle("音乐人认证").setLeftImage(R.drawable.goback).setLeftClickListener(new RealNameVerifyActivity$1(this));

        holder = new RealNameVerifyActivityHolder(this);
    }

    @OnClick(R.id.txtOK)
    public void onClick_OK() {

        if (holder.validateInput()) {
            // Disabled until upload or submit ends; every callback path enables it again.
            txtOK.setEnabled(false);
            // Set before startUpload so no upload callback is missed.
            holder.pcvPicture.setOnPictureUploadListener(new RealNameVerifyActivity$4(this));

            holder.pcvPicture.startUpload();
        }
    }

    /**
     * Runs only after a successful upload, since it reads the uploaded paths.
     */
    final void submitVerify() {
        CmdRealNameVerify cmd = new CmdRealNameVerify();
        cmd.req.realName = holder.getRealName();
        cmd.req.idCard = holder.getIdCard();
        // Paths are sent as one comma-separated string, e.g. "a.jpg,b.jpg".
        cmd.req.verifyImage = StringUtil.join(holder.pcvPicture.getPictureUploadPaths(), ",");
        // toString() tags the request so onDestroy can cancel it by the same tag.
        Subscription subscription = cmd.sendAsync(BaseCmd.BaseResponse.class, toString())
                .subscribe(new RealNameVerifyActivity$2(this), new RealNameVerifyActivity$3(this));
        SubscriptionManager.getInstance().add(RealNameVerifyActivity.this, subscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picture picking returns here; the holder takes the result.
        holder.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
        holder.destroy();
        // Drops in-flight requests so no callback touches a finished activity.
        OkHttpManager.cancelByTag(toString());
    }

}
