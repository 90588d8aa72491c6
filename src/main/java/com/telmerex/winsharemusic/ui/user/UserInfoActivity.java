/*
 * Screen for viewing and editing the signed-in user's profile: nickname, gender, introduction,
 * user type, music tags, head image and bank details. On open it fetches the profile, the tag list
 * and the music-person record in parallel. It records the loaded values in initialValues so that
 * OK can close the screen without a request when nothing has changed. Each editable row opens a
 * picker activity whose request code is the row's view id or a REQUEST_ constant, and
 * onActivityResult writes the returned value into the holder. A new head image goes through pick,
 * crop and file upload, and then, on OK, a head-image upload followed by the profile update.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.LogUtil;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.event.BankChangedEvent;
import com.telmerex.winsharemusic.event.UserInfoChangedEvent;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.mvp.view.BindBankActivity;
import com.telmerex.winsharemusic.network.cmd.CmdGetMusicPerson;
import com.telmerex.winsharemusic.network.cmd.CmdUploadFile;
import com.telmerex.winsharemusic.network.cmd.CmdUploadHeadImage;
import com.telmerex.winsharemusic.network.cmd.CmdUserGetTags;
import com.telmerex.winsharemusic.network.cmd.CmdUserProfile;
import com.telmerex.winsharemusic.network.cmd.CmdUserUpdate;
import com.telmerex.winsharemusic.network.dataType.User;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.EditTextActivity;
import com.telmerex.winsharemusic.ui.PictureCropActivity;
import com.telmerex.winsharemusic.ui.SingleChoiceActivity;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.ui.viewHolder.UserInfoActivityHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class UserInfoActivity extends BaseActivity {
    private static final int PICTURE_WIDTH = 640;
    private static final int PICTURE_HEIGHT = 640;
    /**
     * Request codes for the camera, crop and user-type pickers; the other pickers use their row's
     * view id as the request code instead.
     */
    private static final int REQUEST_TAKE_PHOTO = 2;
    private static final int REQUEST_CROP_PHOTO = 1;
    private static final int REQUEST_USER_TYPE = 3;


    private TitleBarHolder titleBar;
    UserInfoActivityHolder holder;
    /**
     * Capture target for the camera, created again on each picture tap; the REQUEST_TAKE_PHOTO
     * branch crops this file, so it must be set before that result arrives.
     */
    private File tempPhotoFile = null;
    /**
     * Whether the type chosen at submit time is the MusicPerson code; the update callback reads it
     * to decide whether to start real-name verification.
     */
    boolean isMusicPerson = false;

    /**
     * Bank details from the last load or BankChangedEvent; while it is null, onClick_bank passes
     * empty strings.
     */
    CmdGetMusicPerson.Result musicPersonInfo;

    /**
     * Key=value snapshot of the server profile and tags, filled by the getUserInfo and loadTags
     * callbacks; submitUserInfo builds strings with the same keys and finishes without a request
     * when every one of them is present here.
     */
    ArrayList<String> initialValues = new ArrayList<String>(5);


    /**
     * Opens the screen directly when signed in; otherwise it starts login with this activity as
     * the follow-up target.
     */
    public static void start(@NonNull Context context) {
        if (UserManager.isLoggedIn()) {
            AppLinksManager.openActivity(context, UserInfoActivity.class, null);
        } else {
            LoginActivity.launchWithTasks(context, UserInfoActivity.class, null, null, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        titleBar = new TitleBarHolder(this).setTitle("完善资料").setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        holder = new UserInfoActivityHolder(this);
        ButterKnife.bind(this);
        // Sending the first launch through onNewIntent gives a new instance and a reused one the
        // same loading path.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // In this class, only getUserInfo's callbacks clear the loading state; the tag and bank
        // loads do not.
        holder.emptyViewHolder.showLoading();
        // the empty view retries by calling getUserInfo on this activity by name
        holder.emptyViewHolder.setRetryTarget(this, "getUserInfo");
        getUserInfo();
        loadTags();
        loadMusicPerson();
    }

    @OnClick(R.id.txtOK)
    public void onClick_OK() {
        // uploadedFileName is set only after a cropped picture has uploaded; in that case the head
        // image is attached first, and submitUserInfo runs from its success callback.
        if (StringUtil.isBlankOrNull(uploadedFileName)) {
            submitUserInfo();
        } else {
            uploadHeadImage(uploadedFileName);
        }
    }

    final void submitUserInfo() {
        // Captured before the request so the callback can compare the requested type with the user
        // the server returns.
        isMusicPerson = "MusicPerson".equals(holder.getUserTypeCode());

        CmdUserUpdate cmd = new CmdUserUpdate();
        cmd.req.nickName = holder.getNickName();
        // Any value other than 男, including an empty sex, is sent as F.
        cmd.req.gender = "男".equals(holder.getSex()) ? "M" : "F";
        cmd.req.userType = holder.getUserTypeCode();
        cmd.req.tags = holder.getMusicTag();
        cmd.req.introdution = holder.getIntroduce();

        ArrayList<String> currentValues = new ArrayList<String>(5);
        currentValues.add("nickName=" + cmd.req.nickName);
        currentValues.add("gender=" + cmd.req.gender);
        currentValues.add("introduction=" + cmd.req.introdution);
        currentValues.add("userType=" + cmd.req.userType);
        currentValues.add("tags=" + cmd.req.tags);
        // Example: initialValues holds nickName=Ann, gender=F, introduction=hi, userType=T and
        // tags=a,b; if the holder still yields these five strings, containsAll is true and the
        // screen closes with no request. The key names must match those written in getUserInfo and
        // loadTags.
        if (initialValues.containsAll(currentValues)) {
            finish();
            return;
        }
        Subscription subscription = cmd.sendAsync(CmdUserUpdate.Res.class, this.toString())
                .subscribe(new Action1<CmdUserUpdate.Res>() {
                    @Override
                    public void call(final CmdUserUpdate.Res res) {
                        // The server message is shown for success and failure alike; on failure
                        // the screen stays open so the user can try again.
                        DialogManager.showToast(UserInfoActivity.this, res.resInfo);
                        if(res.isSuccess()){
                            holder.bindUser(res.result.user);
                            EventBus.getDefault().post(new UserInfoChangedEvent(res.result.user));
                            // The user asked to become a music person but the returned user is not
                            // one yet, so verification starts before this screen closes.
                            if(isMusicPerson && res.result.user.isNotMusicPerson()){
                                RealNameVerifyActivity.start(UserInfoActivity.this);
                            }
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        if (throwable instanceof ConnectException) {
                            DialogManager.showToast(UserInfoActivity.this,getString(R.string.msg_network_connection_error));
                        }else {
                            DialogManager.showToast(UserInfoActivity.this,getString(R.string.update_user_err));
                        }
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);

    }

    @OnClick(R.id.ilvBank)
    public void onClick_bank(){
        // The three strings go in the order name, bank, bankAccount; onEvent(BankChangedEvent)
        // stores the event's fields in those same slots, so reopening the bank screen shows the
        // saved values.
        BindBankActivity.start(this,musicPersonInfo == null ? "" : musicPersonInfo.name,musicPersonInfo == null ? "" : musicPersonInfo.bank,musicPersonInfo == null ? "" : musicPersonInfo.bankAccount,false,0f);
    }

    /**
     * Delivered on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(BankChangedEvent event){
        if (musicPersonInfo == null) {
            // Created on demand so a bank change has somewhere to go even when the initial load
            // failed.
            musicPersonInfo = new CmdGetMusicPerson.Result();
        }
        musicPersonInfo.name = event.bankName;
        musicPersonInfo.bank = event.bankCardNo;
        musicPersonInfo.bankAccount = event.bankCode;
        holder.setBankStatus(musicPersonInfo);
    }

    private void loadMusicPerson(){
        new CmdGetMusicPerson().sendAsync(CmdGetMusicPerson.Res.class,this.toString())
                .subscribe(new Subscriber<CmdGetMusicPerson.Res>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError and a failed result both pass null to the holder and leave
                        // musicPersonInfo as it was; the cast makes null resolve to the
                        // Result-typed setBankStatus.
                        holder.setBankStatus((CmdGetMusicPerson.Result)null);
                    }

                    @Override
                    public void onNext(CmdGetMusicPerson.Res res) {
                        if(res.isSuccess()){
                            musicPersonInfo = res.result;
                            holder.setBankStatus(res.result);
                        }else{
                            holder.setBankStatus((CmdGetMusicPerson.Result)null);
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(final UserLoginStateChangedEvent event) {
        // Ignored on sign-out; on sign-in it reloads everything. When the event carries a user,
        // that user is bound directly, which skips getUserInfo and so adds nothing to
        // initialValues.
        if (UserManager.isLoggedIn()) {
            if (event.user == null) {
                getUserInfo();
            } else {
                holder.bindUser(event.user);
            }
            loadTags();
            loadMusicPerson();
        }
    }


    private void loadTags() {
        Subscription subscription = new CmdUserGetTags("PERSONLIKE").sendAsync(CmdUserGetTags.Res.class, toString())
                .subscribe(new Action1<CmdUserGetTags.Res>() {
                    @Override
                    public void call(CmdUserGetTags.Res res) {
                        if(res.isSuccess()){
                            // The entry is read back from the holder after setting, so it takes
                            // the same form submitUserInfo reads later. Example: tags rock and
                            // jazz become rock,jazz, and initialValues gains tags=rock,jazz.
                            holder.setMusicTag(StringUtil.join(res.result.tags, ","));
                            initialValues.add("tags=" + holder.getMusicTag());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // errors while loading tags are ignored
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }


    /**
     * Shows the locally cached user at once, then replaces it with the server profile. Both
     * callbacks hide the empty view, but only a successful response adds the nickName, gender,
     * introduction and userType entries to initialValues.
     */
    @NotProGuard
    public void getUserInfo() {
        User user = UserManager.getUser();
        if (user != null) {
            holder.bindUser(user);
        }
        CmdUserProfile cmd = new CmdUserProfile();
        Subscription subscription = cmd.sendAsync(CmdUserProfile.Res.class, this.toString())
                .subscribe(new Action1<CmdUserProfile.Res>() {
                    @Override
                    public void call(final CmdUserProfile.Res res) {
                        holder.emptyViewHolder.hide();
                        if(res.isSuccess()){
                            User user = res.result.user;
                            holder.bindUser(user);
                            initialValues.add("nickName=" + user.nickName);
                            initialValues.add("gender=" + user.gender);
                            initialValues.add("introduction=" + user.introduction);
                            initialValues.add("userType=" + user.userType);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        holder.emptyViewHolder.hide();
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    @OnClick(R.id.ilvNickName)
    public void onClick_nickName() {
        // Each picker gets its row id as the request code, and onActivityResult switches on that
        // code to choose the setter.
        EditTextActivity.start(this, "昵称", null, holder.getNickName(), 20, true, true, R.id.ilvNickName);
    }

    @OnClick(R.id.ilvIntroduce)
    public void onClick_introduce() {
        EditTextActivity.start(this, "个人介绍", null, holder.getIntroduce(), 300, false, true, R.id.ilvIntroduce);
    }

    @OnClick(R.id.ilvSex)
    public void onClick_sex() {
        SingleChoiceActivity.start(this, "性别", null, holder.getSex(), new String[]{"男", "女"}, R.id.ilvSex);
    }

    @OnClick(R.id.ilvUserPicture)
    public void onClick_picture() {
        if (tempPhotoFile != null) {
            // The previous capture file is only scheduled for deletion when the process exits; it
            // is not removed now.
            tempPhotoFile.deleteOnExit();
        }
        // A random UUID name gives each tap its own file in the external cache directory.
        tempPhotoFile = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".png");
        DialogManager.showPictureSelectDialog(this, "用户头像", null, 2, tempPhotoFile, R.id.ilvUserPicture, 1);
    }

    @OnClick(R.id.ilvMusicTag)
    public void onClick_tag() {
        // The current comma-separated tags are split with empty pieces dropped, and the selection
        // cap passed is 5.
        TagsSelectActivity.start(this, "选择音乐基因", "让更多人知道你的音乐基因吧！", "(最多不超过5个标签)", 0,
                StringUtil.splitIgnoringEmpty(holder.getMusicTag(), ","), 5, true, R.id.ilvMusicTag);
    }

    @OnClick(R.id.ilvUserType)
    public void onClick_userType() {
        // The type cannot be changed while the verify status is Verified or WaitVerify; in that
        // case the tap does nothing.
        if (!Arrays.asList(new String[]{"Verified", "WaitVerify"}).contains(holder.getVerifyStatus())) {
            String[] array = getResources().getStringArray(R.array.userType);
            String[] userTypes = new String[array.length];
            int i = 0;
            for (String s : array) {
                // Each userType resource entry is split on ; with empty pieces ignored, and the
                // second piece becomes the choice label. An entry like A;B gives B, and an entry
                // with fewer than two pieces throws ArrayIndexOutOfBoundsException.
                userTypes[i++] = StringUtil.splitIgnoringEmpty(s, ";")[1];
            }

            // Unlike the other rows, this picker uses REQUEST_USER_TYPE as its request code.
            SingleChoiceActivity.start(this, "选择用户类别", "你是：", holder.getUserType(), userTypes, REQUEST_USER_TYPE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing. Row view ids and the REQUEST_ constants share this one
        // switch.
        if (resultCode == RESULT_OK) {
            ArrayList<String> res;
            switch (requestCode) {
                case R.id.ilvNickName:
                    holder.setNickName(data.getStringExtra("result"));
                    break;
                case R.id.ilvSex:
                    holder.setSex(data.getStringExtra("result"));
                    break;
                case R.id.ilvIntroduce:
                    holder.setIntroduce(data.getStringExtra("result"));
                    break;
                case R.id.ilvUserPicture:
                    // The picture selector returns a list; only the first path is cropped, and an
                    // empty or missing list is ignored.
                    res = data.getStringArrayListExtra("result");
                    if(res != null && !res.isEmpty()) {
                        PictureCropActivity.start(this, res.get(0), PICTURE_WIDTH, PICTURE_HEIGHT, REQUEST_CROP_PHOTO);
                    }
                    break;
                case R.id.ilvMusicTag:
                    holder.setMusicTag(data.getStringExtra("result"));
                    break;
                case REQUEST_USER_TYPE:
                    holder.setUserType(data.getStringExtra("result"));
                    break;
                 case REQUEST_CROP_PHOTO:
                    // The camera file is no longer needed after cropping, because the upload uses
                    // the crop's output path.
                    if (tempPhotoFile != null) {
                        tempPhotoFile.deleteOnExit();
                    }
                    // Kept in a field because the upload callback reads it to show the preview.
                    pendingPhotoPath = data.getStringExtra("result");
                    uploadPictureFile(pendingPhotoPath);
                    break;
                case  REQUEST_TAKE_PHOTO:
                    // Crops the capture target set in onClick_picture; data is not read in this
                    // branch.
                    PictureCropActivity.start(this,tempPhotoFile.getAbsolutePath(), PICTURE_WIDTH, PICTURE_HEIGHT, REQUEST_CROP_PHOTO);
                    break;
            }
        }
    }

    /**
     * Local path of the last cropped head image, shown as a preview once its upload succeeds.
     */
    String pendingPhotoPath;

    /**
     * Server-side name of the uploaded head image; once it is set, onClick_OK attaches it before
     * submitting the profile.
     */
    String uploadedFileName;

    /**
     * Second stage of a head-image change: attaches the uploaded file name and, on success,
     * continues with submitUserInfo. A failure here leaves the other edits unsent.
     */
    private void uploadHeadImage(final String fileName){
        CmdUploadHeadImage cmdHead = new CmdUploadHeadImage(fileName);
        // Sent with an empty tag rather than this.toString(), which is the tag onDestroy passes to
        // cancelByTag.
        Subscription subscription = cmdHead.sendAsync(CmdUploadHeadImage.Res.class, "")
                .subscribe(new Action1<CmdUploadHeadImage.Res>() {
                    @Override
                    public void call(CmdUploadHeadImage.Res res) {
                        DialogManager.dismissDialog();
                        if(res.isSuccess()){
                            submitUserInfo();
                        }else{
                            DialogManager.showToast(UserInfoActivity.this,res.resInfo);
                        }
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.warnMessage(throwable);
                        DialogManager.dismissDialog();
                        if (throwable instanceof ConnectException) {
                            DialogManager.showToast(UserInfoActivity.this,getString(R.string.msg_network_connection_error));
                        }else {
                            DialogManager.showToast(UserInfoActivity.this,getString(R.string.update_user_icon_err));
                        }
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    private void uploadPictureFile(final String path){
        // The progress dialog is dismissed in both callbacks.
        DialogManager.showProgressDialog(this, "用户头像上传中...");
        CmdUploadFile cmd = new CmdUploadFile(new File(path));
        Subscription subscription = cmd.sendAsync(CmdUploadFile.Res.class, "")
                .subscribe(new Action1<CmdUploadFile.Res>() {
                    @Override
                    public void call(final CmdUploadFile.Res res) {
                        DialogManager.dismissDialog();
                        if(res.isSuccess()){
                            // Only the file is uploaded at this point; the profile's head image
                            // changes after OK, through uploadHeadImage.
                            holder.loadHeadImage(pendingPhotoPath);
                            uploadedFileName = res.result.fileName;
                        }else{
                            DialogManager.showToast(UserInfoActivity.this, res.resInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        LogUtil.warnMessage(throwable);
                        DialogManager.dismissDialog();
                        if (throwable instanceof ConnectException) {
                            DialogManager.showToast(UserInfoActivity.this,getString(R.string.msg_network_connection_error));
                        }else {
                            DialogManager.showToast(UserInfoActivity.this,getString(R.string.update_user_icon_err));
                        }
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        titleBar.destroy();
        holder.destroy();
        ButterKnife.unbind(this);
        // Cancels the requests sent with this.toString() as their tag when the screen is
        // destroyed.
        OkHttpManager.cancelByTag(this.toString());
    }
}
