/*
 * Drives a spinning music button that it finds by id in the host activity. Tapping the button
 * starts playback through the application's playback kickstarter. The button spins only while the
 * app is in the foreground and the audio service is playing. The class listens on the local
 * broadcast bus for the new-song UI action and checks the spin state again when the intent carries
 * the playback-controls extra. Because the receiver stays registered until unregister is called,
 * the owner should call it when done.
 */
package com.telmerex.winsharemusic.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.WinsharemusicApplication;

public class MiniMusicView {
	protected Activity activity;
	protected WinsharemusicApplication app;
	private View musicView;

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.hasExtra("UpdatePlabackControls")) {
				refreshAnimation();
			}
		}
	};
	public MiniMusicView(Activity activity) {
		this.activity = activity;
		this.musicView = this.activity.findViewById(R.id.music);
		this.musicView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.getPlaybackKickstarter().startPlayback(MiniMusicView.this.activity);
			}
		});
		// The click listener reads app only when a click happens, but refreshAnimation below needs
		// app at once, so this assignment has to stay before that call.
		this.app = (WinsharemusicApplication) activity.getApplicationContext();
		LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(this.receiver, new IntentFilter("com.telmerex.winsharemusic.player.NEW_SONG_UPDATE_UI"));
		refreshAnimation();
	}
	public void unregister()
	{
		// The application context returns the same LocalBroadcastManager instance that was used
		// for registration in the constructor.
		LocalBroadcastManager.getInstance(this.app).unregisterReceiver(this.receiver);
	}
	final void refreshAnimation()
	{
		if(this.app.isForeground() && (this.app.getAudioService().isPlaying()))
		{
			this.startSpinAnimation();
			
		}else
		{
			this.stopSpinAnimation();
		}	
	}
	public void refresh()
	{
		this.refreshAnimation();
	}
	public void onStart() {
	}

	public void setVisible(boolean visible)
	{
		// Hiding the view also stops the spin, while showing it checks the playback state again
		// rather than always starting the spin.
		if(visible) {
			this.musicView.setVisibility(View.VISIBLE);
			refreshAnimation();
		} else {
			this.musicView.setVisibility(View.GONE);
			stopSpinAnimation();
		}
	}

	private void startSpinAnimation() {
		// The animation is loaded again on each start, so it restarts from its beginning, and the
		// linear interpolator keeps the rotation at a constant speed.
		final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.tab_song_anim);
		anim.setInterpolator(new LinearInterpolator());
		musicView.startAnimation(anim);
	}

	private void stopSpinAnimation() {
		musicView.clearAnimation();
	}
}
