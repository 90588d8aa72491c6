/*
 * Shows the user's personal page. It inflates the layout, lets the binder fill the two view fields
 * and click handlers, and hands the rest of the layout to a title-bar holder and a user holder.
 * User data is fetched asynchronously when the view is created, then again through refresh
 * whenever the page becomes visible or an event-bus event reports a change. refresh also polls
 * messages, and it passes no user data to the holder when logged out. Scrolling fades the title
 * bar in, taps open the matching activities, and a picked background image is shown and then
 * uploaded. onDestroyView unbinds views, destroys both holders and cancels the requests and
 * subscriptions tied to this fragment.
 */
package com.telmerex.winsharemusic.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.LogUtil;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.view.ObservableScrollView;
import com.telmerex.winsharemusic.ConfigManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.event.ChangedPlaylistEvent;
import com.telmerex.winsharemusic.event.FavoritesChangedEvent;
import com.telmerex.winsharemusic.event.FileDownloadEvent;
import com.telmerex.winsharemusic.event.MicropostChangedEvent;
import com.telmerex.winsharemusic.event.SystemMessageChangedEvent;
import com.telmerex.winsharemusic.event.UserInfoChangedEvent;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.event.UserMoneyChangedEvent;
import com.telmerex.winsharemusic.event.WorksChangedEvent;
import com.telmerex.winsharemusic.mvp.view.MessageActivity;
import com.telmerex.winsharemusic.network.cmd.CmdGetUserData;
import com.telmerex.winsharemusic.network.cmd.CmdUploadBackImage;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.PlayListView.SongPlayListsActivity;
import com.telmerex.winsharemusic.ui.WebActivity;
import com.telmerex.winsharemusic.ui.micropost.MyMicropostActivity;
import com.telmerex.winsharemusic.ui.user.BillActivity;
import com.telmerex.winsharemusic.ui.user.FavActivity;
import com.telmerex.winsharemusic.ui.user.InComeActivity;
import com.telmerex.winsharemusic.ui.user.LoginActivity;
import com.telmerex.winsharemusic.ui.user.MyDownloadActivity;
import com.telmerex.winsharemusic.ui.user.RealNameVerifyActivity;
import com.telmerex.winsharemusic.ui.user.SettingActivity;
import com.telmerex.winsharemusic.ui.user.UploadWorksActivity;
import com.telmerex.winsharemusic.ui.user.UserBackgroundSelectActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.user.WorksActivity;
import com.telmerex.winsharemusic.ui.user.WorksListActivity;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.ui.viewHolder.UserFragmentHolder;
import com.telmerex.winsharemusic.view.InfoLineView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import rx.Subscription;
import rx.functions.Action1;

public class MyHomePageFragment extends BaseFragment {
    /**
     * Both bound fields are set in onCreateView and nulled by unbind in onDestroyView, so they are
     * usable only between those two calls.
     */
    @Bind(R.id.svContent)
    ObservableScrollView svContent;
    @Bind(R.id.ilvIntegrate)
    InfoLineView ilvIntegrate;
    /**
     * Created in onCreateView; the event handlers and request callbacks dereference it, so they
     * rely on the view having been created.
     */
    UserFragmentHolder userHolder;
    TitleBarHolder titleBarHolder;
    /**
     * Showing a hidden fragment does not trigger onResume, so returning to this page by show()
     * reloads data here instead.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            refresh();
        }
    }

    /**
     * onResume also runs while the fragment is hidden behind another one; the isVisible check
     * skips a reload nobody would see.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isVisible()){
            refresh();
        }
    }

    /**
     * Only marks the system-message entry as new; the mark is cleared again when that entry is
     * tapped.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(SystemMessageChangedEvent event){
        userHolder.setSystemMessageNew(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        ButterKnife.bind(this, view);
        titleBarHolder = new TitleBarHolder(view)
                .setTitleBarAlpha(0)
                .setRightImage(R.drawable.setting)
                .setRightImageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingActivity.start(getHostActivity());
                    }
                });
        userHolder = new UserFragmentHolder(view);
        // The holder starts with no user data; loadUserData fills it in when the request answers,
        // or repeats the null call when logged out.
        userHolder.updateUser((CmdGetUserData.Result) null);
        loadUserData();
        svContent.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollPositionChanged(int l, int t, int oldl, int oldt) {
                // Maps the scroll offset t onto 0..255 over the scrollable range, content height
                // minus viewport height, clamped at both ends. Example: content 2000 px and
                // viewport 1200 px give a range of 800, so t = 400 yields 127.5, cast to 127.
                float alpha = Math.min(Math.max(0, t * 255 * 1.0f / (svContent.getChildAt(0).getMeasuredHeight() - svContent.getMeasuredHeight())), 255);
                titleBarHolder.setTitleBarAlpha((int) (alpha));
                // The title appears once alpha reaches 90, which with the 800 px range above
                // happens from about t = 283.
                if(alpha >= 90){
                    titleBarHolder.setTitle("我的");
                }else{
                    titleBarHolder.setTitle("");
                }
            }
        });
        //友盟统计：页面
        MobclickAgent.onEvent(getHostActivity(), "page_mycenter");
        // The integrate row shows its click icon only when a PointCenter URL is configured.
        // onClick_integrate repeats the check, so without that URL the row does nothing.
        if(!TextUtils.isEmpty(ConfigManager.getParam("PointCenter"))){
            ilvIntegrate.setClickIconVisible(true);
        }else{
            ilvIntegrate.setClickIconVisible(false);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // Request code 1 is the only one handled; its data carries the chosen image path under
            // UserBackgroundSelectActivity.RESULT_DATA_KEY, and a RESULT_OK for it is expected to
            // carry data.
            if(requestCode == 1){
                final String path = data.getStringExtra(UserBackgroundSelectActivity.RESULT_DATA_KEY);
                // The background is shown locally before the upload, and a failed upload is only
                // logged, so the displayed image is not reverted.
                userHolder.setBackgroundImage(path);
                CmdUploadBackImage cmdUpload = new CmdUploadBackImage(path);
                // Tagged with this fragment's toString, the same tag onDestroyView cancels by.
                cmdUpload.sendAsync(CmdUploadBackImage.Res.class, toString()).subscribe(new Action1<CmdUploadBackImage.Res>() {
                    @Override
                    public void call(CmdUploadBackImage.Res res) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.warnMessage(throwable);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        titleBarHolder.destroy();
        userHolder.destroy();
        // Cancels HTTP requests tagged with this fragment's toString, such as the background
        // upload. Requests from loadUserData carry the host activity's tag instead; their
        // subscriptions are dropped by the next line.
        OkHttpManager.cancelByTag(this.toString());
        SubscriptionManager.getInstance().unsubscribeAll(this);
    }

    @OnClick(R.id.ilvBill)
    public void onClick_bill(){
        BillActivity.start(getHostActivity());
    }

    @OnClick(R.id.ilvIntegrate)
    public void onClick_integrate(){
        if(!TextUtils.isEmpty(ConfigManager.getParam("PointCenter"))){
            // replaceAll takes a regex, hence the escaped braces. Every {userId} in the configured
            // URL becomes the current user id, so a template ending in uid={userId} with id 42
            // ends in uid=42.
            WebActivity.openPage(getHostActivity(), "积分中心", ConfigManager.getParam("PointCenter").replaceAll("\\{userId\\}",UserManager.getUserId()));
        }
    }
    @OnClick(R.id.ilvWorks)
    public void onClick_works(){
        WorksActivity.start(getHostActivity());
    }
    @OnClick(R.id.llInCome)
    public void onClick_inCome(){
        InComeActivity.start(getHostActivity());
    }

    @OnClick(R.id.ilvFav)
    public void onClick_fav(){
        FavActivity.start(getHostActivity(),UserManager.getUserId());
    }

    @OnClick(R.id.txtLogin)
    public void onClick_login(){
        LoginActivity.launch(getHostActivity());
    }

    @OnClick(R.id.txtUpload)
    public void onClick_upload(){
        UploadWorksActivity.start(getHostActivity());
    }

    @OnClick(R.id.ilvUpload)
    public void onClick_myUpload(){
        WorksListActivity.start(getHostActivity(), UserManager.getUserId());
    }
    @OnClick(R.id.ilvSystemMessage)
    public void onClick_systemMessage(){
        // Clears the new-message mark set by the SystemMessageChangedEvent handler before opening
        // the message screen.
        userHolder.setSystemMessageNew(false);
        MessageActivity.start(getHostActivity());
    }

    @OnClick(R.id.ilvDownload)
    public void onClick_myDownload(){
        MyDownloadActivity.start(getHostActivity());
    }
    
    @OnClick(R.id.ilvMessage)
    public void onClick_ilvMessage(){
        MyMicropostActivity.launch(getHostActivity());
    }
    @OnClick(R.id.ilvPlaylist)
    public void onClick_ilvPlaylist(){
        SongPlayListsActivity.openMyPlaylists(getHostActivity());
    }

    @OnClick(R.id.txtMusicPerson)
    public void onClick_musicPerson(){
        // While the verification status is WaitVerify, the tap only shows a notice dialog and
        // returns. Any other status, including null, opens the real-name verification screen.
        if("WaitVerify".equals(userHolder.getVerifyStatus())){
            DialogManager.createBuilder(getHostActivity()).setTitle("温馨提示").setMessage("音乐人身份正在审核中，请耐心等待！\n疑问请咨询在线客服--微信公众号：示例服务号").
                    setPositiveText("知道了").setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.dismissDialog();
                }
            }).show();
            return;
        }
        RealNameVerifyActivity.start(getHostActivity());
    }
    //<editor-fold desc="eventBus">
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserLoginStateChangedEvent event){
        refresh();
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(FileDownloadEvent downloadEvent){
        // A download event only refreshes the download count, without a full reload.
        userHolder.refreshDownloadCount();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(MicropostChangedEvent event){
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(WorksChangedEvent event){
        refresh();
    }
    
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ChangedPlaylistEvent event) {
        // Only playlist event types 0 and 1 trigger a reload; other types are ignored.
        if (event.type == 1 || event.type == 0) {
            refresh();
        }
    }
    //</editor-fold>

    private void loadUserData(){
        if(UserManager.isLoggedIn()){
            // Tagged with the host activity's toString, while the subscription is registered
            // against this fragment so onDestroyView can unsubscribe it. An unsuccessful response
            // leaves the holder unchanged, and errors are only logged.
            Subscription subscription = new CmdGetUserData(UserManager.getUserId()).sendAsync(CmdGetUserData.Res.class, getHostActivity().toString()).subscribe(new Action1<CmdGetUserData.Res>() {
                @Override
                public void call(CmdGetUserData.Res res) {
                    if(res.isSuccess()){
                        userHolder.updateUser(res.result);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    LogUtil.warnMessage(throwable);
                }
            });
            SubscriptionManager.getInstance().add(this, subscription);
        }else{
            userHolder.updateUser((CmdGetUserData.Result)null);
        }
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(FavoritesChangedEvent event){
        refresh();
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserInfoChangedEvent event) {
        // Changes to other users' info are ignored; only an event for the logged-in user's id
        // triggers a reload.
        if (UserManager.getUserId().equals(event.userId)) {
            refresh();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserMoneyChangedEvent event) {
        refresh();
    }
    
    @NotProGuard
    private void refresh(){
        // Each refresh polls messages with argument 0 before reloading, so every visibility change
        // or change event also triggers a poll.
        WinsharemusicApplication.getInstance().pollMessages(0);
        // loadUserData repeats this login check, so both branches end in the same holder state as
        // calling it directly.
        if(UserManager.isLoggedIn()){
            loadUserData();
        }else{
            userHolder.updateUser((CmdGetUserData.Result)null);
        }
    }
}
