/*
 * Keeps the play queue as a process-wide list of SampleSongInfo behind a lazily created singleton,
 * along with a current position. getInstance() creates the instance once and init() allocates the
 * list. Methods that use songs directly depend on getInstance() having run first. Songs are
 * matched by equal worksId strings.
 */
package com.telmerex.winsharemusic.player.Helpers;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilderHelper {

	private static QueryBuilderHelper instance = null;
	
	/**
	 * Removals and list changes do not adjust this position, so it can point past the end of the
	 * list.
	 */
	private int currentIndex = 0;
	
	/**
	 * The list is public and static and is shared with any code that reads it directly.
	 */
	public static List<SampleSongInfo> songs = null;

	/**
	 * Instantiates a new query builder helper.
	 */
	private QueryBuilderHelper() {
	}
	
	/**
	 * Returns the index of the first entry with this worksId, or -1 when the list is null, empty
	 * or has no match.
	 */
	public int indexOfId(String id) {
		int index = -1;
		if(songs != null && songs.size() > 0) {
	    	for(int i = 0; i < songs.size(); i++) {
	    		if(songs.get(i).worksId.equals(id)) {	    			
	    			index = i;
	    			break;
	    		}
	    	}

	    }
		return index;
	}
	
	

	
	/**
	 * A position out of range returns null; for example, with 3 songs, position 3 gives null.
	 */
	public SampleSongInfo getSong(int position) {
		if(position >= 0 && position < songs.size()) {
			return songs.get(position);
		}
		return null;
	}
	
	/**
	 * Reads the song before clearing the list so that it survives, then leaves it as the only
	 * entry with category "Works". currentIndex is not changed.
	 */
	public void selectSong(int position) {
		SampleSongInfo song = songs.get(position);
		songs.clear();
		song.category = "Works";
		songs.add(song);
	}

	public static QueryBuilderHelper getInstance() {
		// The second null check inside the lock makes sure only one instance is created, even when
		// several threads pass the first check.
		if (instance == null) {
			synchronized (QueryBuilderHelper.class) {
				if (instance == null) {
					instance = new QueryBuilderHelper();
					instance.init();
				}
			}
		}
		
		return instance;
	}
	
	public void clear() {
		if(songs != null) {
			songs.clear();
		} 
		currentIndex = 0;
	}
 
	private void init() { 
		songs = new ArrayList<SampleSongInfo>();
		currentIndex = 0;
	}
	

    /**
     * Returns 0 when nothing matches, which looks the same as a match on the first entry, unlike
     * indexOfId's -1.
     */
    public int indexOfSong(SampleSongInfo song) {
    	int index = 0;
    	
    	if(songs != null) {
    		for(int i = 0; i < songs.size(); i++) {
    			if(songs.get(i).worksId.equals(song.worksId)) {
    				index = i;
    				break;
    			}
    		}
    	}
    	return index;
    }
    
    public int getCurrentIndex() {
    	return currentIndex;
	}
    
   
    public int getSize() {
    	return songs != null? songs.size() : 0;
    }

	/**
	 * Removes only the first entry with this worksId.
	 */
	public void removeById(String id) {
		if(songs != null && songs.size() > 0) {
	    	for(int i = 0; i < songs.size(); i++) {
	    		if(songs.get(i).worksId.equals(id)) {
	    			songs.remove(i);
	    			break;
	    		}
	    	}

	    }
	}

	/**
	 * Copies the given elements into the shared list instead of keeping the caller's list. A null
	 * or empty argument leaves the queue empty.
	 */
	public void setSongs(List<SampleSongInfo> songs) {
		QueryBuilderHelper.songs.clear();
		if(songs != null && songs.size() > 0) {			
			QueryBuilderHelper.songs.addAll(songs);
		}
	}

	public void addSong(SampleSongInfo song) {
		if(song != null) {
			QueryBuilderHelper.songs.add(song);
		}
	}
	
	public void removeAt(int index) {
		QueryBuilderHelper.songs.remove(index);
	}

	/**
	 * Stores the position without a bounds check and returns it.
	 */
	public int setCurrentIndex(int position) {
		currentIndex = position;
		
		return currentIndex;
		
	}
}
