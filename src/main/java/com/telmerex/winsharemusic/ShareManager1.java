/*
 * Shares server-provided content for one activity through a social sharing service whose Sina, QQ,
 * WeChat and WeChat-moments handlers are built in initPlatforms and kept in ssoHandlers.
 * loadShareAndShare fetches the share data behind a progress dialog, pushes the link into every
 * handler and the title into the QQ and WeChat handlers, then calls shareContent. shareContent
 * sets text, image and music on the service and hands it the activity and a result listener. A
 * static weak map ties each activity to its manager until release or collection, and because the
 * activity is held weakly, callbacks re-check it.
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
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import rx.functions.Action1;

public class ShareManager1 {
    /**
     * Held weakly so this field never keeps the activity alive; every reader null-checks get().
     */
    WeakReference<Activity> activityRef;
    /**
     * Weak keys let an entry disappear once its activity is collected; a second manager for the
     * same activity replaces the first entry.
     */
    private static WeakHashMap<Activity, ShareManager1> activityManagers = new WeakHashMap<>();

    private UMSocialService socialService;
    /**
     * Package-visible. loadShareAndShare depends on the slot order fixed in initPlatforms: 0 Sina,
     * 1 QQ, 2 and 3 WeChat handlers.
     */
    UMSsoHandler[] ssoHandlers;

    /**
     * initPlatforms finishes before registration, so ssoHandlers is always filled by the time any
     * callback reads it.
     */
    public ShareManager1(@NonNull Activity activity) {
        activityRef = new WeakReference<>(activity);
        initPlatforms(activity);
        activityManagers.put(activity, this);
    }

    public static ShareManager1 create(@NonNull Activity activity) {
        return new ShareManager1(activity);
    }

    /**
     * Returns and removes the registered manager, or null if none is registered or the entry was
     * cleared after collection.
     */
    @Nullable
    public static ShareManager1 release(@NonNull Activity activity) {
        return activityManagers.remove(activity);
    }

    /**
     * Forwards only when the service yields a handler for this request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSsoHandler handler = socialService.c().a(requestCode);
        if (handler != null) {
            handler.a(requestCode, resultCode, data);
        }
    }

    private void initPlatforms(Activity activity) {
        socialService = UMServiceFactory.a("com.umeng.share");

        ssoHandlers = new UMSsoHandler[4];
        // Of the four handlers, only this one is passed to the service directly; the others get
        // their own i() call.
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

        socialService.c().b(SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT);
        //设置分享平台
        socialService.c().c(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ);

    }

    /**
     * Does nothing without a live activity. Both callbacks begin by dismissing the progress dialog
     * shown here.
     */
    public void loadShareAndShare(String shareId, String sourceType) {
        final Activity activity = activityRef.get();
        if (activity != null) {
            DialogManager.showProgressDialog(activity, "分享数据获取中，请稍候...");
            CmdCommonsGetShare cmdCommonsGetShare = new CmdCommonsGetShare(shareId, sourceType);
            cmdCommonsGetShare
                    .sendAsync(CmdCommonsGetShare.Res.class, activity.toString())
                    .subscribe(new Action1<CmdCommonsGetShare.Res>() {
                        @Override
                        public void call(CmdCommonsGetShare.Res res) {
                            DialogManager.dismissDialog();
                            if (res.isSuccess()) {
                                String desc = res.result.desc;

                                // Every handler, Sina included, gets the link. A blank link skips
                                // the loop and leaves the handlers untouched.
                                if(!StringUtil.isBlankOrNull(res.result.link)) {
                                    if (ssoHandlers != null) {
                                        for (UMSsoHandler handler : ssoHandlers) {
                                            handler.d(res.result.link);
                                        }
                                    }
                                }
                                // The casts rely on slot order: slot 1 must hold the QQ handler
                                // and slots 2 and 3 WeChat handlers, or the cast throws. The Sina
                                // handler in slot 0 gets no title.
                                if(!StringUtil.isBlankOrNull(res.result.title)) {
                                    if (ssoHandlers != null) {
                                        UMQQSsoHandler qqSsoHandler = (UMQQSsoHandler)ssoHandlers[1];
                                        qqSsoHandler.b(res.result.title);

                                        UMWXHandler wxHandler = (UMWXHandler)ssoHandlers[2];
                                        wxHandler.a(res.result.title);

                                        UMWXHandler wxCircleHandler = (UMWXHandler)ssoHandlers[3];
                                        wxCircleHandler.a(res.result.title);
                                    }
                                }

                                // The handler updates happen before shareContent runs. imageId 0
                                // means only result.image can supply a picture, and the title is
                                // reused as the music name.
                                shareContent(desc, res.result.image, 0, res.result.playUrl, res.result.title);
                            } else {
                                // A server-side failure shows its message only when it is
                                // non-empty.
                                if (!TextUtils.isEmpty(res.resInfo) && activityRef.get() != null) {
                                    DialogManager.showToast(activityRef.get(), res.resInfo);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Any transport error shows the generic network-error string.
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
    final void shareContent(@NonNull String desc, String imageUrl, int imageId, String musicUrl, String musicName) {
        // No-op once the activity is gone; the analytics event is logged independent of the
        // share's result code.
        final Activity activity = activityRef.get();
        if (activity != null) {
            //文字信息
            if(!StringUtil.isBlankOrNull(desc)) {
                // A blank desc skips the call, leaving any earlier text in place.
                socialService.a(desc);
            }

            UMImage umImage = null;
            // The URL wins over the id, and the id counts only when positive; for example, a null
            // URL with id 0 gives no image.
            if(!StringUtil.isBlankOrNull(imageUrl)) {
                umImage = new UMImage(activity, imageUrl);
            } else if(imageId > 0) {
                umImage = new UMImage(activity, imageId);
            }

            if(umImage != null) {
                socialService.a(umImage);
            } else {
                // Null is passed explicitly when there is no image, rather than skipping the call.
                socialService.a((UMImage) null);
            }

            // Music requires a URL. The name and image are attached only when present, and
            // otherwise null is passed.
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

            // Only code 200 counts as success; any other code shows the failure toast if the
            // activity still exists.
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
}
