/*
 * A FragmentActivity base that wraps every screen in a common layout holding a mini music player.
 * onCreate first installs the base layout, then finds its content container; later setContentView
 * calls inflate the subclass layout into that container instead of replacing the window content.
 * The mini player is refreshed on resume, given onStart on pause and unregistered on destroy. It
 * also handles FinishActivityEvent, analytics and ShareManager results in the same way as the
 * other base activities.
 */
package com.telmerex.winsharemusic.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ShareManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.event.FinishActivityEvent;
import com.telmerex.winsharemusic.view.MiniMusicView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class BaseFragmentMusicActivity extends FragmentActivity{
	protected FragmentActivity activity;
	protected WinsharemusicApplication app;
	private LinearLayout contentLayout;
	private MiniMusicView miniMusicView;
	
	@Override
	public void setContentView(int layoutResID) { 
		// Only the base layout goes to the window; any other id is treated as a page body.
		if(R.layout.activity_basemusic!=layoutResID){
			// 子页面布局放入基础布局的内容容器中
			if(contentLayout!=null){
				try {
					View v=LayoutInflater.from(this).inflate(layoutResID, null);
					contentLayout.addView(v);
					// Inflating with a null root gives no params; addView assigns the container's
					// defaults, which are then widened to fill the container.
					v.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
					v.getLayoutParams().height=ViewGroup.LayoutParams.MATCH_PARENT;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					// Any inflation failure, including out of memory, closes the screen instead of
					// showing it without its body.
					finish();
				} catch (Exception e){
					e.printStackTrace();
					finish();
				}
			}
		}else{
			super.setContentView(layoutResID);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity = this;
		setContentView(R.layout.activity_basemusic);
		// Must follow the base setContentView, because the container exists only once the base
		// layout is installed.
		contentLayout = (LinearLayout) findViewById(R.id.contentContainer);
		app = (WinsharemusicApplication)this.getApplicationContext();
		miniMusicView = new MiniMusicView(this);
		EventBus.getDefault().register(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(FinishActivityEvent event){
		if(event.result!=this){
			finish();
		}
	}
	
	
	@Override 
	protected void onDestroy() {
		// The mini player is unregistered before the bus and the superclass teardown.
		miniMusicView.unregister();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		miniMusicView.refresh();
		MobclickAgent.onResume(this);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		miniMusicView.onStart();
		MobclickAgent.onPause(this);
	}
	
	public void setMiniMusicShown(boolean show){
		miniMusicView.setVisible(show);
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
