/*
 * Runs the startup splash screen. It shows a stored splash image while it fetches a token if none
 * is stored, then loads the config, a new splash picture and a hidden-login check, and also loads
 * the user profile, alongside a fixed three-second timer. Each task adds one to pendingCount
 * before it starts and removes one through tryFinish when it ends, whether it succeeds or fails.
 * The call that brings the count to zero opens the guide on the first run or the main tab screen
 * otherwise, then closes this screen. Every network command is tagged with this.toString(), which
 * onDestroy uses to cancel them.
 */
package com.telmerex.winsharemusic.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.ImageUtil;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.ConfigManager;
import com.telmerex.winsharemusic.LoadingPictureManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdCommonsGetConfig;
import com.telmerex.winsharemusic.network.cmd.CmdGetLoading;
import com.telmerex.winsharemusic.network.cmd.CmdGetTmpToken;
import com.telmerex.winsharemusic.network.cmd.CmdHideLogin;
import com.telmerex.winsharemusic.network.cmd.CmdUserProfile;
import com.telmerex.winsharemusic.ui.user.UserManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoadingActivity extends BaseActivity {
    /**
     * Minimum time on screen in ms, because the timer holds one slot of pendingCount until it
     * fires.
     */
    private static final long SPLASH_DURATION = 3000;
    // Number of startup tasks still running; the next screen opens when it reaches zero.
    private AtomicInteger pendingCount = new AtomicInteger(0);
    // Splash timer; released at destroy so it cannot free its slot after the screen is gone.
    private Subscription splashSubscription;
    @Bind(R.id.imgLoadingPicture)
    ImageView imgLoadingPicture;

    @Override
    public void onCreate(Bundle savedInstanceStatus) {
        super.onCreate(savedInstanceStatus);
        setContentView(R.layout.activity_loading);
        ButterKnife.bind(this);
        String loadingUrl = new LoadingPictureManager().getPictureUrl(this);
        if (!StringUtil.isBlankOrNull(loadingUrl)) {
            // Glide uses the transformation id "loading" to tell this transformation apart in its
            // cache; the bitmap is scaled to the output width through ImageUtil.
            Glide.with(this).load(loadingUrl).asBitmap().transform(new BitmapTransformation(this) {
                @Override
                public String getId() {
                    return "loading";
                }

                @Override
                protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                    return ImageUtil.wrap(toTransform).scaleToWidth(outWidth).build();
                }
            }).into(imgLoadingPicture);
        }
        // The timer starts first so that its slot is held before any task can release its own. For
        // example, loadUserProfile with no logged-in user increments and decrements at once, which
        // alone would reach zero. Trace with a stored token and no login: timer 1, ensureToken 2,
        // config 3, picture 4, hide-login 5 then 4, ensureToken 3, profile 4 then 3; this leaves
        // the timer, config and picture slots open.
        startSplashTimer();
        ensureToken();
        loadUserProfile();
    }

    private void loadUserProfile() {
        pendingCount.incrementAndGet();
        // Without a login the slot is released straight away. The response body is not read here;
        // only its arrival counts.
        if (UserManager.isLoggedIn()) {
            new CmdUserProfile().sendAsync(CmdUserProfile.Res.class, this.toString()).subscribe(new Action1<CmdUserProfile.Res>() {
                @Override
                public void call(CmdUserProfile.Res res) {
                    tryFinish();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    tryFinish();
                }
            });
        } else {
            tryFinish();
        }
    }

    private void startSplashTimer() {
        pendingCount.incrementAndGet();
        // Waits on the computation scheduler and delivers on the main thread, so the timer's
        // tryFinish runs on the UI thread.
        splashSubscription = Observable.just(0).delay(SPLASH_DURATION, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                tryFinish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (splashSubscription != null) {
            splashSubscription.unsubscribe();
        }
        // Cancels every request still running under this activity's tag.
        OkHttpManager.cancelByTag(this.toString());
    }

    final void checkHideLogin() {
        pendingCount.incrementAndGet();
        if (UserManager.isLoggedIn()) {
            new CmdHideLogin().sendAsync(BaseCmd.BaseResponse.class, this.toString()).subscribe(new Subscriber<BaseCmd.BaseResponse>() {

                // onCompleted is empty because onNext or onError releases the slot. A successful
                // response with a non-blank resInfo is also shown as a toast.
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    tryFinish();
                }

                @Override
                public void onNext(BaseCmd.BaseResponse response) {
                    if (response.isSuccess() && !StringUtil.isBlankOrNull(response.resInfo)) {
                        DialogManager.showToast(LoadingActivity.this, response.resInfo);
                    }
                    tryFinish();
                }
            });
        } else {
            tryFinish();
        }
    }

    final void loadConfig() {
        pendingCount.incrementAndGet();
        ConfigManager.init(this);
        Subscription subscription = new CmdCommonsGetConfig().sendAsync(CmdCommonsGetConfig.Res.class, this.toString()).
                subscribe(new Action1<CmdCommonsGetConfig.Res>() {
                    @Override
                    public void call(CmdCommonsGetConfig.Res res) {
                        // The slot is released before the configs are saved. Both steps run in
                        // this same callback, so saving still happens even when this call ends the
                        // count and navigates away.
                        tryFinish();
                        if (res.isSuccess()) {
                            ConfigManager.saveParams(res.result.configs);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        tryFinish();
                    }
                });
        // Registered with SubscriptionManager under this activity, in addition to the tag-based
        // cancel in onDestroy.
        SubscriptionManager.getInstance().add(this, subscription);
    }

    private void ensureToken() {
        pendingCount.incrementAndGet();
        // With no stored access token, a temporary one is fetched first, and the dependent tasks
        // start only when it arrives. If that fetch fails, those tasks are skipped and only this
        // slot is released.
        if (TextUtils.isEmpty(UserManager.getAccessToken())) {
            Subscription subscription = new CmdGetTmpToken().sendAsync(CmdGetTmpToken.Response.class, this.toString()).subscribe(new Action1<CmdGetTmpToken.Response>() {
                @Override
                public void call(CmdGetTmpToken.Response response) {
                    // The three tasks add their slots before ensureToken releases its own, so the
                    // count cannot reach zero between them.
                    loadConfig();
                    loadLoadingPicture();
                    checkHideLogin();
                    tryFinish();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    tryFinish();
                }
            });
            SubscriptionManager.getInstance().add(this, subscription);
        } else {
            loadConfig();
            loadLoadingPicture();
            checkHideLogin();
            tryFinish();
        }
    }

    final void loadLoadingPicture() {
        pendingCount.incrementAndGet();
        Subscription subscription = new CmdGetLoading(this).sendAsync(CmdGetLoading.Res.class, this.toString()).subscribe(new Subscriber<CmdGetLoading.Res>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                tryFinish();
            }

            @Override
            public void onNext(CmdGetLoading.Res res) {
                // Passes the returned id, image URL and link to LoadingPictureManager; the image
                // shown on this launch was already chosen in onCreate.
                new LoadingPictureManager().updatePicture(LoadingActivity.this, res.result.loadingId, res.result.imgUrl, res.result.hrefUrl);
                tryFinish();
            }
        });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    final void tryFinish() {
        // Only the call that takes the count from 1 to 0 navigates, so the next screen opens once.
        if (pendingCount.decrementAndGet() == 0) {
            boolean firstTime = UserManager.isFirstTime();
            if (firstTime) {
                // Passing true makes the guide open the main screen when its last page is tapped.
                GuideActivity.start(this, true);
            } else {
                TabMainActivity.start(this);
            }
            finish();
        }
    }
}
