/*
 * The BaseActivity version of the music base: it wraps each screen in the common layout with a
 * mini music player and inherits EventBus handling, portrait lock and result forwarding from
 * BaseActivity. Page layouts passed to setContentView are inflated into the content container,
 * which exists only after onCreate has installed the base layout.
 */
package com.telmerex.winsharemusic.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.view.MiniMusicView;
import com.umeng.analytics.MobclickAgent;

public class BaseMusicActivity extends BaseActivity{
	public BaseActivity activity;
	protected WinsharemusicApplication app;
	private LinearLayout contentLayout;
	private MiniMusicView miniMusicView;
	
	@Override
	public void setContentView(int layoutResID) {
		if(R.layout.activity_basemusic!=layoutResID){
			// 子页面布局放入基础布局的内容容器中
			if(contentLayout!=null){
				try {
					// Inflated without a root; the container supplies layout params, which are
					// then set to fill it.
					View v=LayoutInflater.from(this).inflate(layoutResID, null);
					contentLayout.addView(v);
					v.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
					v.getLayoutParams().height=ViewGroup.LayoutParams.MATCH_PARENT;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					// A failed inflation finishes the activity.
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
		activity = this;
		// Routed to the superclass branch; the container lookup must come after it.
		setContentView(R.layout.activity_basemusic);
		contentLayout = (LinearLayout) findViewById(R.id.contentContainer);
		app = (WinsharemusicApplication)this.getApplicationContext();
		miniMusicView = new MiniMusicView(this);
	}
	

	
	@Override 
	protected void onDestroy() {
		// The mini player is released before BaseActivity's teardown unregisters the activity from
		// the bus.
		miniMusicView.unregister();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		miniMusicView.onStart();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		miniMusicView.refresh();
		MobclickAgent.onResume(this);
	}
	
	
	public void setMiniMusicShown(boolean show){
		miniMusicView.setVisible(show);
	}
}
