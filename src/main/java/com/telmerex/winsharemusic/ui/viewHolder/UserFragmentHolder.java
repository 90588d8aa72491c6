/*
 * Fills the user page from a CmdGetUserData.Result and shows one of three view sets: logged out,
 * logged in as a verified music person, or logged in as any other user. updateUser is the entry
 * point; it picks bindUserInfo or showLogoutState, and both end by refreshing the download count
 * from DownloadService. Views must be bound by the constructor before any call and are cleared by
 * destroy. verifyStatus holds the shown user's verification status, or null while logged out.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.download.DownloadService;
import com.telmerex.winsharemusic.network.cmd.CmdGetUserData;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.util.ImageSize;
import com.telmerex.winsharemusic.view.InfoLineView;
import com.telmerex.winsharemusic.view.UserInfoView;

import java.util.List;

public class UserFragmentHolder implements ViewHolder {

    /**
     * Maps true to VISIBLE and false to GONE for ButterKnife.apply, ignoring the list index; GONE
     * also removes the view from layout. A null Boolean would fail on unboxing, but every call
     * here passes a literal true or false.
     */
    private static final ButterKnife.Setter<View, Boolean> visibilitySetter = new ButterKnife.Setter<View, Boolean>() {
        @Override
        public void set(View view, Boolean value, int index) {
            setViewVisibility(view, value, index);
        }
        public void setViewVisibility(View view, Boolean visibility, int index) {
            view.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    };

    @Bind(R.id.userInfoView)
    UserInfoView userInfoView;
    @Bind(R.id.txtInCome)
    TextView txtInCome;
    @Bind(R.id.ilvWorks)
    InfoLineView ilvWorks;
    @Bind(R.id.ilvUpload)
    InfoLineView ilvUpload;
    @Bind(R.id.ilvDownload)
    InfoLineView ilvDownload;
    @Bind(R.id.ilvFav)
    InfoLineView ilvFav;
    @Bind(R.id.ilvMessage)
    InfoLineView ilvMessage;
    @Bind(R.id.ilvIntegrate)
    InfoLineView ilvIntegrate;
    @Bind(R.id.ilvPlaylist)
    InfoLineView ilvPlaylist;
    @Bind(R.id.ilvSystemMessage)
    InfoLineView ilvSystemMessage;

    // 登录，普通用户或未认证的音乐人
    @Bind({
            R.id.llMusicPerson,
            R.id.ilvBill,
            R.id.ilvDownload, R.id.ilvFav, R.id.ilvMessage, R.id.ilvIntegrate,
            R.id.ilvSystemMessage
    })
    List<View> loginOtherPersionView_show;
    @Bind({
            R.id.llInCome,
            R.id.llUpload,
            R.id.ilvWorks, R.id.ilvUpload
    })
    List<View> loginOtherPersionView_hide;

    // 音乐人，登录，已认证
    @Bind({
            R.id.llUpload,
            R.id.llInCome,
            R.id.ilvBill,
            R.id.ilvWorks, R.id.ilvUpload,
            R.id.ilvDownload, R.id.ilvFav, R.id.ilvMessage, R.id.ilvIntegrate,
            R.id.ilvSystemMessage
    })
    List<View> loginMusicPersionView_show;
    // 未登录
    @Bind({
            R.id.llUpload,
            R.id.llInCome,
            R.id.ilvWorks, R.id.ilvUpload,
            R.id.ilvIntegrate
    })
    List<View> logoutView_hide;

    // 未登录
    @Bind({
            R.id.llMusicPerson,
            R.id.ilvBill,
            R.id.ilvDownload, R.id.ilvFav, R.id.ilvMessage,
            R.id.ilvSystemMessage
    })
    List<View> logoutView_show;

    @Bind(R.id.llMusicPerson)
    List<View>loginMusicPersionView_hide;

    /**
     * Set from the result's musicPersonVerifyStatus in bindUserInfo and reset to null in
     * showLogoutState.
     */
    private String verifyStatus;


    public UserFragmentHolder(@NonNull View parent) {
        ButterKnife.bind(this, parent);
        userInfoView.setCanChangeBackgroud(true);

    }

    public void setSystemMessageNew(boolean isNew) {
        if (isNew) {
            // Sizes the picture view to the drawable's dimensions before setting the drawable.
            ImageSize.setViewSizeFromDrawable(R.drawable.new_msg, ilvSystemMessage.getPictureView());
            ilvSystemMessage.setPictureResource(R.drawable.new_msg);
        } else {
            // Passing null clears the picture rather than setting a different image.
            ilvSystemMessage.setPictureBitmap(null);
        }
    }

    @Override
    public void destroy() {
        ButterKnife.unbind(this);
    }

    private void showLogoutState() {
        verifyStatus = null;

        // Applies a show list and then a hide list that together cover the same eleven views, so
        // no visibility from an earlier state survives.
        ButterKnife.apply(logoutView_show, visibilitySetter, true);
        ButterKnife.apply(logoutView_hide, visibilitySetter, false);

        userInfoView.setData(null);
        txtInCome.setText("￥ 0.00");
        ilvWorks.setInfo("0首");
        ilvUpload.setInfo("0首");
        refreshDownloadCount();
        // ilvIntegrate is hidden in this state and keeps whatever text it had.
        ilvFav.setInfo("0首");
        ilvMessage.setInfo("0条");
        ilvPlaylist.setInfo("0个");
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    /**
     * 数据绑定
     */
    private void bindUserInfo(@NonNull CmdGetUserData.Result data) {
        verifyStatus = data.musicPersonVerifyStatus;

        // Both conditions are needed: a MusicPerson whose status is anything other than Pass, or
        // null, gets the ordinary user's views.
        if ("MusicPerson".equals(data.userType) && "Pass".equals(data.musicPersonVerifyStatus)) {
            // 音乐人
            ButterKnife.apply(loginMusicPersionView_show, visibilitySetter, true);
            ButterKnife.apply(loginMusicPersionView_hide, visibilitySetter, false);
        } else {
            // 普通用户 && 音乐人未认证
            ButterKnife.apply(loginOtherPersionView_show, visibilitySetter, true);
            ButterKnife.apply(loginOtherPersionView_hide, visibilitySetter, false);
        }

        userInfoView.setData(data);
        // Formats with two decimals in the default locale; for example, an income of 12.5 shows as
        // ￥ 12.50.
        txtInCome.setText(String.format("￥ %.2f",data.incomeMoney));
        ilvWorks.setInfo(data.copyrightWorksCount+"首");
        ilvUpload.setInfo(data.myWorksCount+"首");
        refreshDownloadCount();
        ilvFav.setInfo(data.myFavoriteCount+"首");
        ilvIntegrate.setInfo(data.point);
        ilvMessage.setInfo(data.myMicropostCount+"条");
        ilvPlaylist.setInfo(data.myPlaylistCount+"个");
    }

    public void updateUser(@Nullable CmdGetUserData.Result data) {
        if (data == null) {
            // With no result passed in, falls back to the cached user data. It shows the
            // logged-out state if there is no login, no cache, or a cache whose user id differs
            // from the current one.
            if (UserManager.isLoggedIn()) {
                data = UserManager.getUserData();

                if (data == null || !UserManager.getUserId().equals(data.userId))
                    showLogoutState();
                else
                    bindUserInfo(data);
            } else
                showLogoutState();

        } else
            bindUserInfo(data);
    }

    public void  refreshDownloadCount(){
        // Asks the DownloadService for the application context and current user id for its
        // downloaded count; for example, 3 shows as 3首. Both states call this method.
        int count = DownloadService.getInstance(ilvDownload.getContext().getApplicationContext(),UserManager.getUserId()).getDownloadedCount();
        ilvDownload.setInfo(count + "首");
    }

    /**
     * 设置用户信息背景
     */
    public void setBackgroundImage(String path){
        userInfoView.setUserInfoBackgroud(path);
    }
}
