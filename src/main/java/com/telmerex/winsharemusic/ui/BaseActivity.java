/*
 * Common base for plain activities: it locks portrait orientation, joins the default EventBus for
 * the object's lifetime, reports resume and pause to the analytics agent, and forwards activity
 * results to any pending ShareManager. A FinishActivityEvent closes every subscribed activity
 * except the one named in the event.
 */
package com.telmerex.winsharemusic.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.telmerex.winsharemusic.ShareManager;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.event.FinishActivityEvent;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class BaseActivity extends Activity{
	/**
	 * Defaults to "0" and is refreshed only when a new intent arrives.
	 */
	protected String userId="0" ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(FinishActivityEvent event){
		// The event's result is the activity to keep; every other registered activity finishes
		// itself.
		if(event.result!=this){
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			userId  = UserManager.getUserId();
		} catch (Exception e) {
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Drops any subscriptions the SubscriptionManager holds for this activity, so none outlive
		// it.
		SubscriptionManager.getInstance().unsubscribeAll(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the ShareManager returned by release, if there is one.
		ShareManager shareManager = ShareManager.release(this);
		if(shareManager != null){
			shareManager.onActivityResult(requestCode, resultCode, data);
		}
	}
}
