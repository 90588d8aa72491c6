/*
 * Runs the SMS verification-code step for registration, password recovery or phone binding, with
 * the mode chosen by a type value carried in the launch link. onCreate builds the title bar and
 * input holder, then passes the launch intent through onNewIntent, which reads the type and sets
 * the title and holder mode. Tapping the send-code text requests an SMS and starts a countdown.
 * Next checks the code on the server and, on success, opens SetPasswordActivity. Every request is
 * tagged with this activity's toString(), and each subscription is registered with
 * SubscriptionManager, so onDestroy and onNewIntent can cancel pending work.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.LogUtil;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.ConfigManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.event.RegiestSuccessEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdCheckVerifyCode;
import com.telmerex.winsharemusic.network.cmd.CmdSendVerifyCode;
import com.telmerex.winsharemusic.network.cmd.CmdUserVerifyPhone;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.WebActivity;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.ui.viewHolder.VerifyCodeActivityHolder;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.net.ConnectException;
import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 通过短信验证码验证用户
 */
public class VerifyCodeActivity extends BaseActivity{
	
	/**
	 * start writes the type under this key, and onNewIntent reads it back as a query parameter of
	 * the intent's data Uri.
	 */
	private static final String verifyCodeTypeKey="verifyCodeType";
	
	
	/**
	 * Opens the screen in the given mode, for example "REGISTER", through AppLinksManager rather
	 * than a direct Intent.
	 */
	public static void start(@NonNull Context context,@NonNull String verifyCodeType){
		HashMap<String,String> params=new HashMap<>(1);
		params.put(VerifyCodeActivity.verifyCodeTypeKey,verifyCodeType);
		AppLinksManager.openActivity(context,VerifyCodeActivity.class,params);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Cancels requests by the same toString() tag that every sendAsync call here uses, so only
		// this activity's requests are dropped.
		OkHttpManager.cancelByTag(this.toString());
		ButterKnife.unbind(this);
		this.titleBar.destroy();
		this.holder.destroy();
		SubscriptionManager.getInstance().unsubscribeAll(this);
	}

	/**
	 * Does nothing unless the holder reports valid input. The resend countdown is stopped before
	 * the code is checked.
	 */
	@OnClick(R.id.btnNext)
	public void onClick_next() {
		if(this.holder.isInputValid()) {
			this.holder.cancelCountdown();
			checkVerifyCode();
		}
	}
	private void verifyPhone(){
		CmdUserVerifyPhone cmd=new CmdUserVerifyPhone();
		cmd.req.phone=this.holder.getPhoneNum();
		Subscription subscription=cmd.sendAsync(CmdUserVerifyPhone.Res.class,this.toString()).subscribe(new Action1<CmdUserVerifyPhone.Res>() {
			@Override
			public void call(CmdUserVerifyPhone.Res res) {
				if(res.isSuccess()){
					VerifyCodeActivity.this.finish();
				}else{
					DialogManager.showToast(VerifyCodeActivity.this,res.resInfo);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				DialogManager.showToast(VerifyCodeActivity.this,BaseCmd.errorMsg(VerifyCodeActivity.this,throwable,getString(R.string.Verifyphone_err)));
			}
		});
		SubscriptionManager.getInstance().add(this,subscription);
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(RegiestSuccessEvent event){
		this.finish();
	}

	/**
	 * Sends the phone, type and entered code. On success, all four values, including the referee's
	 * phone, go to SetPasswordActivity. On a server rejection, the server's message is shown and
	 * the cursor goes back to the end of the code field.
	 */
	private void checkVerifyCode(){
		CmdCheckVerifyCode cmd=new CmdCheckVerifyCode();
		cmd.req.phone=this.holder.getPhoneNum();
		cmd.req.codeType=this.codeType;
		cmd.req.verifyCode=this.holder.getVerifyCode();
		Subscription subscription=cmd.sendAsync(BaseCmd.BaseResponse.class,this.toString()).subscribe(new Action1<BaseCmd.BaseResponse>() {
			@Override
			public void call(BaseCmd.BaseResponse baseResponse) {
				if(baseResponse.isSuccess()){
					SetPasswordActivity.start(VerifyCodeActivity.this,VerifyCodeActivity.this.holder.getPhoneNum(), codeType, VerifyCodeActivity.this.holder.getVerifyCode(), VerifyCodeActivity.this.holder.getRefereesPhoneNum());
				}else{
					DialogManager.showToast(VerifyCodeActivity.this, baseResponse.resInfo);
					VerifyCodeActivity.this.holder.focusVerifyCodeEnd();
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				LogUtil.warnMessage(throwable);
				// A connection failure shows only a network message and leaves the focus alone.
				// Any other error is treated as a wrong code.
				if(throwable instanceof ConnectException){
					DialogManager.showToast(VerifyCodeActivity.this,getString(R.string.msg_network_connection_error));
				}else{
					DialogManager.showToast(VerifyCodeActivity.this, getString(R.string.VerifyCode_err));
					VerifyCodeActivity.this.holder.focusVerifyCodeEnd();
				}
			}
		});
		SubscriptionManager.getInstance().add(this,subscription);
	}

	/**
	 * The countdown starts and the send control is disabled before the request goes out, so a
	 * second tap cannot send another SMS. Both are restored only on a failure response or an
	 * error.
	 */
	@OnClick(R.id.txtVerifyCode)
	public void sendVerifyCode(){
		if(holder.isPhoneNumValid()){
			this.holder.startCountdown();
			this.holder.setVerifyCodeClickable(false);
			CmdSendVerifyCode cmd=new CmdSendVerifyCode();
			cmd.req.phone=holder.getPhoneNum();
			cmd.req.codeType=this.codeType;
			Subscription subscription=cmd.sendAsync(BaseCmd.BaseResponse.class,this.toString()).subscribe(new Action1<BaseCmd.BaseResponse>() {
				@Override
				public void call(BaseCmd.BaseResponse baseResponse) {
					// A successful response changes nothing, so the countdown keeps running until
					// it ends.
					if(!baseResponse.isSuccess()){
						DialogManager.showToast(VerifyCodeActivity.this,baseResponse.resInfo);
						VerifyCodeActivity.this.holder.setVerifyCodeClickable(true);
						VerifyCodeActivity.this.holder.cancelCountdown();
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					LogUtil.warnMessage(throwable);
					DialogManager.showToast(VerifyCodeActivity.this, "发送验证码失败");;
					VerifyCodeActivity.this.holder.setVerifyCodeClickable(true);
					VerifyCodeActivity.this.holder.cancelCountdown();
				}
			});
			SubscriptionManager.getInstance().add(this,subscription);
		}
	}
	/**
	 * Set in onNewIntent and sent with both the send and check requests.
	 */
	private String codeType;
	VerifyCodeActivityHolder holder;

	@OnClick(R.id.txtProtocol)
	public void onClick_protocol() {
		// The agreement page URL comes from the "LicenseUrl" config parameter.
		WebActivity.openPage(this,"用户协议", ConfigManager.getParam("LicenseUrl"));
	}
	private TitleBarHolder titleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		ButterKnife.bind(this);
		this.titleBar = new TitleBarHolder(this).setLeftImage(R.drawable.goback).setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VerifyCodeActivity.this.finish();
			}
		});
		// The holder must exist before onNewIntent runs, because onNewIntent calls cancelCountdown
		// on it.
		this.holder = new VerifyCodeActivityHolder(this);
		// The first launch takes the same setup path as any later intent delivered to this
		// instance.
		this.onNewIntent(this.getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		this.holder.cancelCountdown();
		// Drops callbacks from the previous mode so that a late response cannot act on the new
		// one.
		SubscriptionManager.getInstance().unsubscribeAll(this);
		Uri data=intent.getData();
		codeType = data.getQueryParameter(VerifyCodeActivity.verifyCodeTypeKey);
		// "REGISTER" turns register mode on. "FINDPASSWORD" and "VERIFYPHONE" turn it off. Any
		// other value leaves the title and mode as they were.
		if("REGISTER".equals(codeType)){
			this.titleBar.setTitle("手机号注册");
			this.holder.setRegisterMode(true);
		}else if("FINDPASSWORD".equals(codeType)){
			this.titleBar.setTitle("忘记密码");
			this.holder.setRegisterMode(false);
		}else if("VERIFYPHONE".equals(codeType)){
			this.titleBar.setTitle("绑定手机号");
			this.holder.setRegisterMode(false);
			// Only the phone-binding mode relabels the Next button.
			this.holder.setNextButtonText("下一步");
		}


	}
}
