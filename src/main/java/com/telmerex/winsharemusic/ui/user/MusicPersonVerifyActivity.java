/*
 * Musician verification screen. The user picks up to nine certificate pictures, and OK starts
 * uploading them through PictureChoiceView. Once the upload finishes, uploadPictures sends
 * CmdMusicPersonVerify with the uploaded paths joined by commas. txtOK stays disabled from the
 * start of the upload until the upload fails or the request answers. The title-bar back button,
 * the "skip" text and the hardware back key all go through confirmExit. Requests are tagged with
 * toString() and cancelled by that tag in onDestroy.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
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
import com.telmerex.winsharemusic.network.cmd.CmdMusicPersonVerify;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.view.PictureChoiceView;

import java.net.ConnectException;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 音乐人认证
 */
public class MusicPersonVerifyActivity extends BaseActivity {
    @Bind(R.id.pcvPicture) PictureChoiceView pcvPicture;
    @Bind(R.id.txtOK) TextView txtOK;

    private TitleBarHolder titleBar;

    /**
     * A logged-out user is sent to LoginActivity, which receives this class as the task to launch.
     */
    public static void start(@NonNull Context context) {
        if (UserManager.isLoggedIn()) {
            AppLinksManager.openActivity(context, MusicPersonVerifyActivity.class, null);
        } else {
            LoginActivity.launchWithTasks(context, MusicPersonVerifyActivity.class, null, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result intents are forwarded to pcvPicture, which handles the results of the picture
        // choice it started.
        pcvPicture.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fields are unbound before titleBar.destroy, so the later steps must not touch txtOK or
        // pcvPicture.
        ButterKnife.unbind(this);
        titleBar.destroy();

        OkHttpManager.cancelByTag(this.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_person_verify);
        ButterKnife.bind(this);

        // At most 9 certificate pictures; onClick_OK rejects an empty choice.
        pcvPicture.setDialogTitle("证件照片").setMaxCount(9);
        titleBar = new TitleBarHolder(this).setTitle("音乐人专业认证")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MusicPersonVerifyActivity.this.confirmExit();
                    }
                }).setRightText("跳过")
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MusicPersonVerifyActivity.this.confirmExit();
                    }
                });
        // The launch intent is passed through onNewIntent, so first launch and later intents take
        // the same path.
        onNewIntent(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes BACK, so the default finish does not run and confirmExit alone
        // decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.txtOK)
    public void onClick_OK() {
        String[] pictures = pcvPicture.getAllPicturePaths();
        // With no picture chosen, only a toast appears. txtOK stays enabled and no upload starts.
        if (pictures.length == 0) {
            DialogManager.showToast(this, "请选择专业证件照片");
        } else {
            // Disabling txtOK blocks a second submission while pictures are uploading.
            txtOK.setEnabled(false);
            // A fresh listener is installed on every submission and replaces any earlier one.
            pcvPicture.setOnPictureUploadListener(new PictureChoiceView.OnPictureUploadListener() {
                // Nothing happens here. The verification request is sent from onUploadFinished instead.
                @Override
                public void onUploadPending() {
                }

                @Override
                public void onUploadFailed() {
                    txtOK.setEnabled(true);
                    DialogManager.showToast(MusicPersonVerifyActivity.this, getString(R.string.verify_err));
                }

                @Override
                public void onUploadFinished() {
                    // Despite its name, uploadPictures runs only after the pictures are uploaded.
                    // It sends the verification request with their server paths.
                    uploadPictures();
                }
            });
            pcvPicture.startUpload();
        }
    }

    /**
     * The confirmation dialog appears only while pcvPicture reports an upload in progress.
     * Otherwise the screen closes at once.
     */
    final void confirmExit() {
        if (pcvPicture.isUploading()) {
            DialogManager.createBuilder(this)
                    .setTitle("提示")
                    .setMessage("图片上传中，确认要退出吗？")
                    .setPositiveText("确定")
                    .setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.dismissDialog();
                            // After confirmation, pcvPicture.resumeUploads is called before
                            // finish.
                            pcvPicture.resumeUploads();
                            MusicPersonVerifyActivity.this.finish();
                        }
                    })
                    .setNegativeText("取消")
                    .setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogManager.dismissDialog();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    final void uploadPictures() {
        // The upload paths are joined with commas, so {"a.jpg","b.jpg"} is sent as "a.jpg,b.jpg".
        final Subscription subscription = new CmdMusicPersonVerify(StringUtil.join(pcvPicture.getPictureUploadPaths(), ","))
                .sendAsync(BaseCmd.BaseResponse.class, this.toString())
                .subscribe(
                 new Action1<BaseCmd.BaseResponse>() {
                    @Override
                    public void call(BaseCmd.BaseResponse baseResponse) {
                        // Any reply, whatever its status, re-enables txtOK, shows resInfo and
                        // closes the screen.
                        MusicPersonVerifyActivity.this.txtOK.setEnabled(true);
                        DialogManager.showToast(MusicPersonVerifyActivity.this, baseResponse.resInfo);
                        MusicPersonVerifyActivity.this.finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        MusicPersonVerifyActivity.this.txtOK.setEnabled(true);
                        // A ConnectException gets the generic network message. Every other error
                        // shows the verification failure text, and the screen stays open.
                        if (t instanceof ConnectException){
                            DialogManager.showToast(MusicPersonVerifyActivity.this, getResources().getString(R.string.msg_network_connection_error));
                        }else {
                            DialogManager.showToast(MusicPersonVerifyActivity.this, getString(R.string.verify_musicperson_err));
                        }

                    }
                });
        // The subscription is registered under this activity through SubscriptionManager, just as
        // in ModifyPasswordActivity.
        SubscriptionManager.getInstance().add(this, subscription);
    }
}
