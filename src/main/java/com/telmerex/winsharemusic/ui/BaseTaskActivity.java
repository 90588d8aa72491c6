/*
 * Lets an activity launched by a link open a follow-up link when its task succeeds or is
 * cancelled, then close. The links come from the successTask and cancelTask query parameters of
 * the data URI of an intent delivered to onNewIntent. Until such an intent arrives, both are null
 * and the calls only finish the activity.
 */
package com.telmerex.winsharemusic.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telmerex.winsharemusic.AppLinksManager;

/*
 * 支持任务成功和取消回调的Activity
 */
public class BaseTaskActivity extends BaseActivity{
	
	
	protected static final String SUCCESS_TASK_KEY = "successTask";
	protected static final String CANCEL_TASK_KEY = "cancelTask";
	
	private String cancelUrl = null;
	private String successUrl = null;
	
	/**
	 * 取消任务的时候调用
	 */
	protected void openCancelUrl(){
		openUrlAndFinish(cancelUrl);
	}
	
	/**
	 * 执行成功的时候调用
	 */
	public void openSuccessUrl(){
		openUrlAndFinish(successUrl);
	}
	
	private void openUrlAndFinish(String url){
		// An empty or null link skips navigation, but the activity still finishes.
		if(!TextUtils.isEmpty(url)){
			AppLinksManager.openUri(this, android.net.Uri.parse(url));
		}
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		android.net.Uri uri = intent.getData();
		// Each new intent with data replaces both links, and a missing parameter becomes null.
		if(null != uri){
			successUrl = uri.getQueryParameter(SUCCESS_TASK_KEY);
			cancelUrl = uri.getQueryParameter(CANCEL_TASK_KEY);
		}
	}
	
	
}
