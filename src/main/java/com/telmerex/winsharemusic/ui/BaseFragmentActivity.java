/*
 * The same base behaviour as BaseActivity for FragmentActivity screens: portrait lock, EventBus
 * registration from onCreate to onDestroy, analytics session reporting, and forwarding of activity
 * results to a pending ShareManager. A FinishActivityEvent finishes this activity unless it is the
 * event's result. Unlike BaseActivity, it keeps no user id.
 */
package com.telmerex.winsharemusic.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telmerex.winsharemusic.ShareManager;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.event.FinishActivityEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class BaseFragmentActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Registration must be matched by the unregister in onDestroy; otherwise the bus keeps a
		// reference to the finished activity.
		EventBus.getDefault().register(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(FinishActivityEvent event){
		// Only the activity named in the event survives.
		if(event.result!=this){
			finish();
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
		// Releases this activity's subscriptions along with the bus registration.
		SubscriptionManager.getInstance().unsubscribeAll(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareManager shareManager = ShareManager.release(this);
		if(shareManager != null){
			shareManager.onActivityResult(requestCode, resultCode, data);
		}
	}
}
