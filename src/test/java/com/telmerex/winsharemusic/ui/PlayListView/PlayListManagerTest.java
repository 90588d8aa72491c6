/*
 * Checks PlayListManager's per-user store of playlists: saving replaces only that user's list,
 * removal takes a comma-separated id string, and adding appends. After each change a fresh manager
 * is built, to show that the stored lists hold the result and not just one instance's cache.
 */
package com.telmerex.winsharemusic.ui.PlayListView;

import static org.junit.Assert.assertEquals;

import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.network.dataType.PlaylistInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayListManagerTest extends GatewayTest {

	@Test
	public void savedListReplacesTheUsersOwnAndOutlivesTheManager() {
		PlayListManager manager = new PlayListManager();
		manager.savePlaylists("7", playlists("7", "71", "72"));
		manager.savePlaylists("8", playlists("8", "81"));
		// The second save for "7" replaces 71 and 72 with 73, while "8" keeps its own list.
		manager.savePlaylists("7", playlists("7", "73"));

		assertEquals(Arrays.asList("73"), ids(new PlayListManager().getPlaylists("7")));
		assertEquals(Arrays.asList("81"), ids(new PlayListManager().getPlaylists("8")));
	}

	@Test
	public void removingSeveralAtOnceDropsEachFromCacheAndDevice() {
		PlayListManager manager = new PlayListManager();
		manager.savePlaylists("9", playlists("9", "91", "92", "93"));

		// "91,93" removes two ids in one call, and both this manager and a new one must see only
		// 92.
		manager.removePlaylists("9", "91,93");

		assertEquals(Arrays.asList("92"), ids(manager.getPlaylists("9")));
		assertEquals(Arrays.asList("92"), ids(new PlayListManager().getPlaylists("9")));
	}

	@Test
	public void playlistAddedOnAFreshStartJoinsThoseStoredBefore() {
		new PlayListManager().savePlaylists("6", playlists("6", "61", "62"));
		PlayListManager manager = new PlayListManager();

		// The new manager has read nothing yet, so the add must join the two playlists stored
		// before it instead of starting a list of one.
		manager.addPlaylist("6", playlists("6", "63").get(0));

		assertEquals(Arrays.asList("61", "62", "63"), ids(manager.getPlaylists("6")));
	}

	private static List<PlaylistInfo> playlists(String authorId, String... ids) {
		List<PlaylistInfo> r = new ArrayList<>();
		for (String id : ids) {
			PlaylistInfo p = new PlaylistInfo();
			p.playlistId = id;
			p.authorId = authorId;
			p.name = "歌单" + id;
			r.add(p);
		}
		return r;
	}

	private static List<String> ids(List<PlaylistInfo> playlists) {
		List<String> r = new ArrayList<>();
		for (PlaylistInfo p : playlists) r.add(p.playlistId);
		return r;
	}
}
