/*
 * A lightweight song record used by the play queue, with three factories that convert network data
 * types into it. Each factory sets downloadable to false and copies a title and an id into
 * worksId. They differ in where the type and author come from.
 */
package com.telmerex.winsharemusic.player.Helpers;

import com.telmerex.winsharemusic.network.dataType.CopyrightWorks;
import com.telmerex.winsharemusic.network.dataType.Resource;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.ui.user.UserManager;

public class SampleSongInfo {

	public String title;
	/**
	 * These defaults apply to fields a factory does not set. For example, category stays "Works"
	 * in all three factories.
	 */
	public String type = "Music";
	public String worksId;
	public String authorId;
	public String authorName;
	public String albumName;
	public String picUrl;
	public String lyricUrl;
	public String category = "Works";
	public boolean downloadable;

	public static SampleSongInfo fromCopyrightWorks(CopyrightWorks info) {
		SampleSongInfo songInfo = new SampleSongInfo();
		songInfo.title = info.name;
		songInfo.downloadable = false;
		songInfo.type = info.type;
		songInfo.worksId = info.worksId;
		// The author name comes from the signed-in user and stays null when there is none.
		// authorId is not set on this path.
		if (UserManager.getUser() != null) {
			songInfo.authorName = UserManager.getUser().nickName;
		}
		return songInfo;
	}
	
	public static SampleSongInfo fromSimpleWorks(SimpleWorks info) {
		SampleSongInfo songInfo = new SampleSongInfo();
		songInfo.title = info.name;
		songInfo.downloadable = false;
		songInfo.type = info.type;
		songInfo.worksId = info.worksId;
		songInfo.authorId = info.authorId;
		songInfo.authorName = info.authorName;
		return songInfo;
	}
	
	public static SampleSongInfo fromResource(Resource res,String userName) {
		SampleSongInfo songInfo = new SampleSongInfo();
		songInfo.title = res.title;
		songInfo.downloadable = false;
		// The type is fixed to "Works" instead of being copied from the resource, and the resource
		// id becomes worksId.
		songInfo.type ="Works";
		songInfo.worksId = res.id;
		songInfo.authorName = userName;
		return songInfo;
	}
}
