/*
 * Holds one queue position, the SampleSongInfo at that position, and a SongInfo that a caller may
 * set later. init() must run before the getters return data. It reads the queue entry only while
 * the application is in the foreground.
 */
package com.telmerex.winsharemusic.player.Helpers;

import android.content.Context;

import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.network.dataType.SongInfo;

public class SongHelper {
	
	private WinsharemusicApplication app;
	private SongInfo songInfo;
	private int position;
	private SampleSongInfo currentSong;
	private SongHelper owner;
	private boolean cancelled = false;

	public SongHelper(){}

	public void init(Context context, int position) {
		owner = this;
		app = ((WinsharemusicApplication) context.getApplicationContext());
		this.position = position;

		songInfo = null;
		// When the app is not in the foreground, currentSong keeps its previous value, which is
		// null on the first call.
		if(app.isForeground()) {
			currentSong = QueryBuilderHelper.getInstance().getSong(position);
			songInfo = null;
		}
	}
	
	public void cancel() {
		cancelled = true;
	}
	
	public void setSongInfo(SongInfo songInfo) {
		this.songInfo = songInfo;
	}
	
	public SongInfo getSongInfo() {
		return songInfo;
	}

	public SampleSongInfo getCurrentSong() {
		return currentSong;
	}

	public int getPosition() {
		return position;
	}
	
	/**
	 * Always returns -1.
	 */
	public long getDuration() {		
		return -1;
	}


}
