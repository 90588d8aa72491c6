/*
 * Wraps a social sharing service for one activity. The constructor builds the service and its
 * sign-on handlers for Sina, QQ, WeChat and WeChat moments, then records the manager in a static
 * map keyed by activity, which release later clears. loadShareAndShare fetches share data from the
 * server behind a progress dialog and, on success, passes it to shareToAllPlatforms. That method
 * builds one content object per platform from a shared image and music object, then hands the
 * activity and a result listener to the service. The activity is held only weakly, so every
 * callback re-reads it and skips its UI work once it is gone.
 */
package com.telmerex.winsharemusic;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.network.cmd.CmdCommonsGetShare;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import rx.functions.Action1;

public class ShareManager {
    /**
     * Held weakly, so this field alone never keeps the activity from being collected; every reader
     * null-checks get() before use.
     */
    WeakReference<Activity> activityRef;
    /**
     * Shared by all instances. Weak keys let an entry vanish once its activity is collected even
     * if release is never called, and building a second manager for the same activity replaces the
     * first entry.
     */
    private static WeakHashMap<Activity, ShareManager> activityManagers = new WeakHashMap<>();

    private UMSocialService socialService;
    /**
     * Filled by initPlatforms in a fixed order: slot 0 Sina, 1 QQ, 2 WeChat, 3 the second WeChat
     * handler.
     */
    private UMSsoHandler[] ssoHandlers;

    /**
     * initPlatforms runs before put, so the map only receives a manager whose service and handlers
     * are already set up.
     */
    public ShareManager(@NonNull Activity activity) {
        activityRef = new WeakReference<>(activity);
        initPlatforms(activity);
        activityManagers.put(activity, this);
    }

    public static ShareManager create(@NonNull Activity activity) {
        return new ShareManager(activity);
    }

    /**
     * Returns the manager registered for the activity and drops it from the map, or null when none
     * was registered or the entry was already cleared after collection.
     */
    @Nullable
    public static ShareManager release(@NonNull Activity activity) {
        return activityManagers.remove(activity);
    }

    /**
     * The result is passed on only when the service yields a handler for this request code; for
     * any other code it is ignored here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSsoHandler handler = socialService.c().a(requestCode);
        if (handler != null) {
            handler.a(requestCode, resultCode, data);
        }
    }

    /**
     * Only the Sina handler is handed to the service directly; the QQ handler and both WeChat
     * handlers get their own i() call instead. The two WeChat handlers use the same credentials
     * and differ in the d(true) call made on the one stored in slot 3.
     */
    private void initPlatforms(Activity activity) {
        socialService = UMServiceFactory.a("com.umeng.share");

        ssoHandlers = new UMSsoHandler[4];
        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
        socialService.c().a(sinaSsoHandler);
        ssoHandlers[0] = sinaSsoHandler;

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qqSsoHandler.i();
        ssoHandlers[1] = qqSsoHandler;

        UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        wxHandler.i();
        wxHandler.a(false);
        ssoHandlers[2] = wxHandler;

        UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        wxCircleHandler.d(true);
        wxCircleHandler.a(false);
        wxCircleHandler.i();
        ssoHandlers[3] = wxCircleHandler;

        // QZONE and TENCENT go to the first configuration call, and the second lists the four
        // platforms whose handlers were built above.
        socialService.c().b(SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT);
        //设置分享平台
        socialService.c().c(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ);

    }

    /**
     * Does nothing if the activity is already gone. Otherwise the progress dialog stays up until
     * one of the two callbacks dismisses it, which is why each callback starts with dismissDialog.
     */
    public void loadShareAndShare(String shareId, String sourceType) {
        final Activity activity = activityRef.get();
        if (activity != null) {
            DialogManager.showProgressDialog(activity, "分享数据获取中，请稍候...");
            // The request carries the share id and source type; the activity's toString is passed
            // as sendAsync's second argument.
            CmdCommonsGetShare cmdCommonsGetShare = new CmdCommonsGetShare(shareId, sourceType);
            cmdCommonsGetShare
                    .sendAsync(CmdCommonsGetShare.Res.class, activity.toString())
                    .subscribe(new Action1<CmdCommonsGetShare.Res>() {
                        @Override
                        public void call(CmdCommonsGetShare.Res res) {
                            // Dismissed before the result is checked, so neither a success nor a
                            // server-side failure leaves the dialog showing.
                            DialogManager.dismissDialog();
                            if (res.isSuccess()) {
                                String desc = res.result.desc;
                                // Re-read because the response can arrive after the activity
                                // finished. imageId 0 means only result.image can supply a
                                // picture, and the title doubles as the music name; a blank image
                                // URL therefore shares with no picture at all.
                                if (activityRef.get() != null) {
                                    shareToAllPlatforms(activityRef.get(), desc, res.result.image, 0, res.result.playUrl, res.result.title,res.result.link);
                                }

                            } else {
                                // A failed response shows the server's message only when it is
                                // non-empty; otherwise the user sees nothing beyond the dismissed
                                // dialog.
                                if (!TextUtils.isEmpty(res.resInfo) && activityRef.get() != null) {
                                    DialogManager.showToast(activityRef.get(), res.resInfo);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Transport errors always show the generic network-error string,
                            // whatever the throwable was.
                            DialogManager.dismissDialog();
                            if (activityRef.get() != null) {
                                DialogManager.showToast(activityRef.get(),
                                        activityRef.get().getResources().getString(R.string.msg_network_connection_error));
                            }
                        }
                    });
        }
    }

    /**
     * 分享数据
     *
     * @param desc:      分享的文字描述
     * @param imageUrl:  分享的图片url地址
     * @param imageId:   分享的图片ID
     * @param musicUrl:  分享的音乐url地址
     * @param musicName: 分享的音乐名称
     */
    private void shareContent(@NonNull String desc, String imageUrl, int imageId, String musicUrl, String musicName) {
        // Sets text, image and music on the service itself rather than per platform, then hands
        // off the activity and a listener; nothing happens if the activity is gone. The analytics
        // event at the end is logged independent of the result code.
        final Activity activity = activityRef.get();
        if (activity != null) {
            //文字信息
            if(!StringUtil.isBlankOrNull(desc)) {
                // A blank desc skips this call, so the text from any earlier call is not replaced.
                socialService.a(desc);
            }

            UMImage umImage = null;
            // An image URL wins over a resource id, and the id counts only when positive. For
            // example, imageUrl null and imageId 0 yield no image.
            if(!StringUtil.isBlankOrNull(imageUrl)) {
                umImage = new UMImage(activity, imageUrl);
            } else if(imageId > 0) {
                umImage = new UMImage(activity, imageId);
            }

            if(umImage != null) {
                socialService.a(umImage);
            } else {
                // With no image, null is passed explicitly rather than the call being skipped as
                // the text step does.
                socialService.a((UMImage) null);
            }

            // Music needs a URL. The name and the image are attached only when present, and
            // without a URL a null music object is passed instead.
            if(!StringUtil.isBlankOrNull(musicUrl)) {
                UMusic uMusic = new UMusic(musicUrl);
                if(!StringUtil.isBlankOrNull(musicName)) {
                    uMusic.b(musicName);
                }
                if(umImage != null) {
                    uMusic.a(umImage);
                }
                socialService.a(uMusic);
            } else {
                socialService.a((UMusic) null);
            }

            // The listener re-reads the activity and treats only code 200 as success; any other
            // code shows the failure toast.
            socialService.a(activity, new SocializeListeners.SnsPostListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    DialogManager.dismissDialog();
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        if (eCode == 200) {
                            DialogManager.showToast(activity, "分享成功");
                        } else {
                            DialogManager.showToast(activity, "分享失败");
                        }
                    }
                }
            });

            //增加统计
            MobclickAgent.onEvent(activity, "activity_source_share");
        }
    }

    /**
     * 分享数据
     *
     * @param desc:      分享的描述
     * @param imagePath: 分享的图片的url地址
     * @param musicPath: 分享的音乐的url地址
     * @param musicName: 分享音乐的名称
     */
    final void shareToAllPlatforms(Activity activity, @NonNull String desc, String imagePath, int imageId, String musicPath, String musicName, String url) {
        // A new Sina handler is handed to the service on every call, in addition to the one from
        // initPlatforms. Unlike shareContent, this method does not null-check the activity, so
        // callers must pass a live one, as loadShareAndShare does.
        socialService.c().a(new SinaSsoHandler());

        //图片
        UMImage umImage = null;
        // Same choice as in shareContent: a non-blank path beats imageId, and imageId 0 leaves
        // umImage null.
        if (!StringUtil.isBlankOrNull(imagePath)) {
            umImage = new UMImage(activity, imagePath);
        } else if (imageId > 0) {
            umImage = new UMImage(activity, imageId);
        }
        //音乐
        UMusic uMusic = null;
        // The music object, when built, carries the image. The same umImage and uMusic instances
        // are then attached to the content of every platform below.
        if (!StringUtil.isBlankOrNull(musicPath)) {
            uMusic = new UMusic(musicPath);
            if (!StringUtil.isBlankOrNull(musicName)) {
                uMusic.b(musicName);
            }
            if(umImage != null) {
                uMusic.a(umImage);
            }
        }

        //微信
        WeiXinShareContent wxContent = new WeiXinShareContent();
        //分享文字
        wxContent.d(desc);
        // The music name is set even when null or blank, unlike the link, which is set only when
        // non-empty.
        wxContent.a(musicName);
        //分享链接
        if (!TextUtils.isEmpty(url)) {
            wxContent.b(url);
        }
        //分享图片
        if (umImage != null) {
            wxContent.a(umImage);
        }
        //分享音乐
        if (uMusic != null) {
            wxContent.a(uMusic);
        }
        socialService.a(wxContent);


        //添加朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.d(desc);
        circleMedia.a(musicName);
        // Unlike the WeChat and QQ blocks, the link is set here without an emptiness check, so a
        // null or empty url reaches the call unchanged.
        circleMedia.b(url);
        //分享图片
        if (umImage != null) {
            circleMedia.a(umImage);
        }
        //分享音乐
        if (uMusic != null) {
            circleMedia.a(uMusic);
        }
        socialService.a(circleMedia);

        //QQ
        QQShareContent qqShareContent = new QQShareContent();
        //分享文字,标题
        qqShareContent.d(desc);
        qqShareContent.a(musicName);
        if (!TextUtils.isEmpty(url)) {
            qqShareContent.b(url);
        }
        //分享图片
        if (umImage != null) {
            qqShareContent.a(umImage);
        }
        //分享音乐
        if (uMusic != null) {
            qqShareContent.a(uMusic);
        }
        socialService.a(qqShareContent);

        //新浪微博
        SinaShareContent sinaShareContent = new SinaShareContent();
        // Sina receives the text, link and image, but never the music or the music name.
        sinaShareContent.d(desc);
        if (!TextUtils.isEmpty(url)) {
            sinaShareContent.b(url);
        }
        //分享图片
        if (umImage != null) {
            sinaShareContent.a(umImage);
        }
        socialService.a(sinaShareContent);

        //打开分享面板
        socialService.a(activity, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            // Same rule as in shareContent: code 200 shows the success toast and every other code
            // the failure toast, and only when the activity still exists.
            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                DialogManager.dismissDialog();
                Activity activity = activityRef.get();
                if (activity != null) {
                    if (eCode == 200) {
                        DialogManager.showToast(activity, "分享成功");
                    } else {
                        DialogManager.showToast(activity, "分享失败");
                    }
                }
            }

        });

        //增加统计
        MobclickAgent.onEvent(activity, "activity_source_share");
    }
}
