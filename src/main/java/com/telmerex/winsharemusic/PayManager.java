/*
 * Runs a payment for one work, from choosing a method to reporting the result. showPayDialog or
 * payReward stores the purchase type and listener and offers Alipay or WeChat Pay.
 * dispatchPurchase then sends a reward or purchase command to get a productId, the chosen pay
 * command turns that into an orderCode and SDK parameters, the SDK is launched, and a success is
 * confirmed with a notify command before listener.onSuccess runs. Each step is an async callback
 * that reads fields set by the step before. WeChat results arrive through the static payEvents
 * subject and are matched by prepay id.
 */
package com.telmerex.winsharemusic;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;

import com.alipay.sdk.app.PayTask;
import com.telmerex.library.util.LogUtil;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.event.PayEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdPayAlipay;
import com.telmerex.winsharemusic.network.cmd.CmdPayAlipayNotify;
import com.telmerex.winsharemusic.network.cmd.CmdPayWXPay;
import com.telmerex.winsharemusic.network.cmd.CmdPayWXPayNotify;
import com.telmerex.winsharemusic.network.cmd.CmdWorksPurchase;
import com.telmerex.winsharemusic.network.cmd.CmdWorksReward;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class PayManager {
    /**
     * Shared by every PayManager; each WXPayAction receives all events pushed here and acts only
     * on those whose orderId equals its own prepay id.
     */
    public static PublishSubject<PayEvent> payEvents = PublishSubject.create();
    /**
     * Holds each pending WeChat subscription under its prepay id, so the matching WXPayAction can
     * find it and unsubscribe once its result arrives.
     */
    private static HashMap<String, Subscription> subscriptions = new HashMap<>();
    /**
     * The activity is held weakly, and every use checks for null first: the dialog, the Alipay
     * task and the WeChat launch are skipped once the activity has been collected.
     */
    WeakReference<Activity> activityRef;
    /**
     * Passed as the tag to every sendAsync call made by this manager.
     */
    private String tag;
    private String worksId;
    private String purchaseType;
    /**
     * Set from the reward or purchase response, then read by payAlipay or payWxPay.
     */
    String productId;
    /**
     * Set from the Alipay or WeChat pay response and later sent back in the matching notify
     * command.
     */
    String orderCode;
    /**
     * Set by the dialog choice before dispatchPurchase runs, and read in the reward or purchase
     * callback to pick a payment path.
     */
    boolean useAlipay = false;
    /**
     * Read only by sendReward; it is set in payReward.
     */
    private float amount;
    /**
     * Every callback calls it without a null check, so showPayDialog (directly or through
     * payReward) must run before any payment step.
     */
    OnPayListener listener;


    public PayManager(Activity activity, String worksId) {
        activityRef = new WeakReference<>(activity);
        this.tag = activity.toString();
        this.worksId = worksId;
    }

    /**
     * 构建支付管理器
     *
     * @param activity 宿主
     * @param worksId  作品的id
     */
    public static PayManager create(@NonNull Activity activity, @NonNull String worksId) {
        return new PayManager(activity, worksId);
    }

    /**
     * Final step for WeChat Pay: reports the order to the server, and success reaches the listener
     * only when the server's reply says it succeeded.
     */
    private void sendWxPayNotify() {
        new CmdPayWXPayNotify(orderCode)
                .sendAsync(BaseCmd.BaseResponse.class, tag)
                .subscribe(new Action1<BaseCmd.BaseResponse>() {
                    @Override
                    public void call(BaseCmd.BaseResponse baseResponse) {
                        if (baseResponse.isSuccess()) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onFailure();
                    }
                });
    }

    /**
     * 分发 打赏 或 购买
     */
    final void dispatchPurchase() {
        // payReward sets the type "maryane", which routes to the reward command; any other type is
        // sent as is to the purchase command.
        if ("maryane".equals(purchaseType)) {
            sendReward();
        } else {
            sendPurchase();
        }
    }

    /**
     * 打赏
     */
    private void sendReward() {
        // The reward request carries the amount stored by payReward. A successful reply supplies
        // the productId, and the payment path follows the dialog choice.
        new CmdWorksReward(worksId, amount)
                .sendAsync(CmdWorksReward.Res.class, tag)
                .subscribe(new Action1<CmdWorksReward.Res>() {
                    @Override
                    public void call(CmdWorksReward.Res res) {
                        if (res.isSuccess()) {
                            productId = res.result.productId;
                            if (useAlipay) {
                                payAlipay();
                            } else {
                                payWxPay();
                            }
                        } else {
                            listener.onFailure();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onFailure();
                    }
                });
    }

    /**
     * 购买作品
     */
    private void sendPurchase() {
        // Uses purchaseType as given to showPayDialog. As with a reward, a successful reply's
        // productId feeds the chosen payment command, and any failure or error goes to onFailure.
        new CmdWorksPurchase(worksId, purchaseType)
                .sendAsync(CmdWorksPurchase.Res.class, tag)
                .subscribe(new Action1<CmdWorksPurchase.Res>() {
                    @Override
                    public void call(CmdWorksPurchase.Res res) {
                        if (res.isSuccess()) {
                            productId = res.result.productId;
                            if (useAlipay) {
                                payAlipay();
                            } else {
                                payWxPay();
                            }
                        } else {
                            listener.onFailure();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onFailure();
                    }
                });
    }

    /**
     * 调起支付宝支付
     */
    final void payAlipay() {
        new CmdPayAlipay(productId)
                .sendAsync(CmdPayAlipay.Res.class, tag)
                .subscribe(new Action1<CmdPayAlipay.Res>() {
                    @Override
                    public void call(CmdPayAlipay.Res res) {
                        if (res.isSuccess()) {
                            // The order code is stored before the SDK starts because
                            // sendAlipayNotify reads it only after the payment returns.
                            orderCode = res.result.orderCode;
                            startAlipayPay(res);
                        } else {
                            listener.onFailure();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onFailure();
                    }
                });
    }

    private void startAlipayPay(@NonNull final CmdPayAlipay.Res res) {
        // The Alipay SDK call runs in the subscribe block, which subscribeOn moves to an io
        // thread; observeOn returns the parsed status to the main thread for the listener.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    PayTask alipay = new PayTask(activity);
                    subscriber.onNext(alipay.a(res.result.orderInfo));
                    subscriber.onCompleted();
                }
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // 从返回值中获取支付结果码
                String resultStatus = "";
                if (!StringUtil.isEmpty(s)) {
                    // Pulls the digits inside the braces after "resultStatus=", ignoring case. For
                    // example "resultStatus={9000};memo={}" gives "9000", and an empty or
                    // unmatched result stays "".
                    Pattern pattern = Pattern.compile(".*resultStatus=\\{(\\d+)\\}.*", Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(s);
                    if (matcher.find()) {
                        resultStatus = matcher.group(1);
                    }
                }
                return resultStatus;
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String resultStatus) {
                        // Only the status "9000" leads to the server notify. Every other status,
                        // including "" when nothing was parsed, is reported as failure.
                        if ("9000".equals(resultStatus)) {
                            sendAlipayNotify();
                        } else {
                            listener.onFailure();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.warnMessage(throwable);
                        listener.onFailure();
                    }
                });
    }

    /**
     * Final step for Alipay. It reports the stored order code to the server, and calls onSuccess
     * only when the server's reply says it succeeded.
     */
    private void sendAlipayNotify() {
        new CmdPayAlipayNotify(orderCode)
                .sendAsync(BaseCmd.BaseResponse.class, tag)
                .subscribe(new Action1<BaseCmd.BaseResponse>() {
                    @Override
                    public void call(BaseCmd.BaseResponse baseResponse) {
                        if (baseResponse.isSuccess()) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onFailure();
                    }
                });
    }

    /**
     * 调起 微信支付
     */
    final void payWxPay() {
        // A successful reply supplies the order code for the later notify and the signed fields
        // that startWxPay copies into the request.
        new CmdPayWXPay(productId)
                .sendAsync(CmdPayWXPay.Res.class, tag)
                .subscribe(new Action1<CmdPayWXPay.Res>() {
                    @Override
                    public void call(CmdPayWXPay.Res res) {
                        if (res.isSuccess()) {
                            orderCode = res.result.orderCode;
                            startWxPay(res);
                        } else {
                            listener.onFailure();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onFailure();
                    }
                });
    }

    private void startWxPay(@NonNull CmdPayWXPay.Res res) {
        // Builds a PayReq from the server's signed fields and sends it to WeChat. It then waits on
        // payEvents for the result that carries the same prepay id.
        Activity activity = activityRef.get();
        if (activity != null) {
            String weChatAppId = "YOUR_WECHAT_APP_ID";
            IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, null);
            wxapi.registerApp(weChatAppId);

            PayReq payReq = new PayReq();
            payReq.appId = res.result.appid;
            payReq.partnerId = res.result.partnerid;
            payReq.prepayId = res.result.prepayId;
            payReq.packageValue = res.result.packageValue;
            payReq.nonceStr = res.result.noncestr;
            payReq.timeStamp = res.result.timestamp;
            payReq.sign = res.result.sign;
            wxapi.sendReq(payReq);

            // The subscription is stored under the prepay id so WXPayAction can remove and end it.
            // A second launch with the same prepay id replaces the earlier map entry.
            Subscription subscription = payEvents.subscribe(new WXPayAction(res.result.prepayId));
            subscriptions.put(res.result.prepayId, subscription);
        }
    }

    /**
     * 打赏
     *
     * @param amount   金额
     * @param listener 支付结果回调
     */
    public void payReward(float amount, @NonNull OnPayListener listener) {
        // The amount must be stored before the dialog because sendReward reads it only after a
        // method is picked.
        this.amount = amount;
        showPayDialog("maryane", listener);
    }

    /**
     * 显示支付弹窗
     */
    public void showPayDialog(@NonNull String purchaseType, @NonNull OnPayListener listener) {
        this.purchaseType = purchaseType;
        this.listener = listener;
        Activity activity = activityRef.get();
        if (activity != null) {
            // The click handler compares the clicked text with these two labels, so renaming a
            // label here also requires changing the checks below.
            DialogManager.createBuilder(activity).addItem("支付宝", 0).addItem("微信支付", 0)
                    .setItemClickListener(new DialogManager.DialogItemClickListener() {
                        @Override
                        public void onItemClick(String text) {
                            // The dialog is closed before dispatching, and text that matches
                            // neither label only closes it.
                            DialogManager.dismissDialog();
                            if ("支付宝".equals(text)) {
                                // useAlipay is set before dispatchPurchase because the reward or
                                // purchase callback reads it later to choose the payment command.
                                useAlipay = true;
                                dispatchPurchase();
                            } else if ("微信支付".equals(text)) {
                                useAlipay = false;
                                dispatchPurchase();
                            }
                        }
                    }).setGravity(Gravity.BOTTOM).setWidth(-1).show();
        }
    }

    /**
     * 支付结果回调接口
     */
    public interface OnPayListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * One instance exists per WeChat payment launched, and it calls back into the PayManager that
     * created it and uses that manager's listener.
     */
    private class WXPayAction implements Action1<PayEvent> {
        private final String prepayId;

        public WXPayAction(String prepayId) {
            this.prepayId = prepayId;
        }

        @Override
        public void call(PayEvent payEvent) {
            // Events for other prepay ids are ignored, so payments running at the same time do not
            // take each other's results.
            if (prepayId.equals(payEvent.orderId)) {
                // Removing and unsubscribing on the first match means later events for the same
                // prepay id cannot trigger a second notify.
                Subscription subscription = subscriptions.remove(prepayId);
                subscription.unsubscribe();
                if (payEvent.success) {
                    sendWxPayNotify();
                } else {
                    listener.onFailure();
                }
            }
        }
    }
}
