/*
 * Keeps each user's playlists in an in-memory map backed by a SQLite table through xUtils DbUtils,
 * shared through one static instance. fetchPlaylists asks the server for a user's playlists and,
 * on success, hands them to savePlaylists, which replaces both the cached list and the stored rows
 * for that author. getPlaylists reads the cache first and falls back to the database, caching what
 * it finds. The add, update and remove methods change the cached list and the stored rows
 * together, and database exceptions are caught rather than rethrown.
 */
package com.telmerex.winsharemusic.ui.PlayListView;

import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListGet;
import com.telmerex.winsharemusic.network.dataType.PlaylistInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import rx.functions.Action1;

public class PlayListManager {

    private final static PlayListManager instance = new PlayListManager();

    /**
     * WeakHashMap holds its keys weakly, so an entry can disappear once nothing else references
     * that userId string; getPlaylists then reloads the list from the database.
     */
    private Map<String,List<PlaylistInfo>> playlistsByUser = new WeakHashMap<>();
    private DbUtils dbUtils;

    public void cachePlaylists(String userId, List<PlaylistInfo> playlistInfos) {
        playlistsByUser.put(userId, playlistInfos);
    }

    public static PlayListManager getInstance() {

        return instance;
    }

    public PlayListManager() {
        dbUtils = DbUtils.create(WinsharemusicApplication.getInstance());
    }

    public void fetchPlaylists(final String dstUserId) {
        CmdPlayListGet cmd = new CmdPlayListGet();
        cmd.req.dstUserId = dstUserId;
        cmd.sendAsync(CmdPlayListGet.Res.class, toString())
                .subscribe(new Action1<CmdPlayListGet.Res>() {
                    @Override
                    public void call(CmdPlayListGet.Res res) {
                        if (res.isSuccess()) {
                            savePlaylists(dstUserId, res.result.playlists);
                        }
                    }
                }, new Action1<Throwable>() {
                    // The error handler does nothing, so a failed request leaves both the cache
                    // and the database unchanged.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    public void savePlaylists(String userId, List<PlaylistInfo> playlistInfos) {
        // A null list becomes an empty one, so a null result clears the user's stored rows and
        // caches an empty list, which getPlaylists then returns without reading the database.
        if (playlistInfos == null) {
            playlistInfos = new ArrayList<>();
        }
        this.cachePlaylists(userId, playlistInfos);

        try {
            // Every row with this authorId is deleted before inserting, so a save replaces the
            // stored set rather than merging into it; a failed delete is ignored and the insert
            // still runs.
            dbUtils.delete(PlaylistInfo.class, WhereBuilder.b("authorId", "=", userId));
        } catch (DbException e1) {
        }

        if (playlistInfos.size()>0) {
            try {
                dbUtils.saveBindingIdAll(playlistInfos);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public List<PlaylistInfo> getPlaylists(String userId) {
        List<PlaylistInfo> playlistInfos = playlistsByUser.get(userId);
        // A cached empty list counts as a hit, and only a missing entry triggers a database read;
        // if loadFromDb fails and returns null, null is returned and nothing is cached.
        if (playlistInfos == null) {
            playlistInfos = loadFromDb(userId);
            if (playlistInfos != null) {
                cachePlaylists(userId, playlistInfos);
            }
        }
        return playlistInfos;
    }

    public void removePlaylists(String userId, String playlistIds) {
        // The comma-separated ids are split the same way for the cache and for the database "in"
        // clause, so both lose the same playlists.
        for (String playlistId : StringUtil.splitIgnoringEmpty(playlistIds, ",")) {
            removeFromCache(userId, playlistId);
        }
        try {

            dbUtils.delete(PlaylistInfo.class, WhereBuilder.b("authorId", "=", userId).and("playlistId","in", StringUtil.splitIgnoringEmpty(playlistIds, ",")));
        } catch (DbException e) {

        }
    }
    public void addPlaylist(String userId, PlaylistInfo playlistInfo) {
        // addToCache goes through getPlaylists, so for an uncached user the stored list is loaded
        // first and the new entry is appended to it instead of starting a one-item list.
        addToCache(userId, playlistInfo);
        try {
            dbUtils.saveBindingId(playlistInfo);
        } catch (DbException e) {

        }
    }

    public void updatePlaylist(String userId, PlaylistInfo playlistInfo) {
        List<PlaylistInfo> playlistInfos = playlistsByUser.get(userId);
        // Only a playlist already in the cached list is updated; if the user is not cached or the
        // id is absent, neither the cache nor the database changes.
        if (playlistInfos != null && playlistInfos.size()>0) {
            for (PlaylistInfo info : playlistInfos) {
                if (playlistInfo.playlistId.equals(info.playlistId)) {
                    // Only these display fields are copied onto the cached object before it is
                    // saved, so its other fields keep their cached values.
                    info.commentTotal = playlistInfo.commentTotal;
                    info.dotGood = playlistInfo.dotGood;
                    info.author = playlistInfo.author;
                    info.authorHeadImage = playlistInfo.authorHeadImage;
                    info.icon = playlistInfo.icon;
                    info.name = playlistInfo.name;
                    info.logo = playlistInfo.logo;

                    try {
                        dbUtils.saveOrUpdate(info);
                    } catch (DbException e) {
                    }
                    return;
                }
            }
        }
    }

    private void addToCache(String userId, PlaylistInfo playlistInfo) {
        List<PlaylistInfo> playlistInfos = getPlaylists(userId);
        if (playlistInfos == null) {
            playlistInfos = new ArrayList<>();
            playlistsByUser.put(userId, playlistInfos);
        }
        playlistInfos.add(playlistInfo);
    }

    private void removeFromCache(String userId, String playlistId) {
        List<PlaylistInfo> playlistInfos = playlistsByUser.get(userId);
        if (playlistInfos != null) {
            for (PlaylistInfo playlistInfo : playlistInfos) {
                if (playlistInfo.playlistId.equals(playlistId)) {
                    // Returning right after the removal is needed because continuing the for-each
                    // over a list changed in place would make the iterator throw
                    // ConcurrentModificationException.
                    playlistInfos.remove(playlistInfo);
                    return;
                }
            }
        }
    }

    private List<PlaylistInfo> loadFromDb(String userId) {
        List<PlaylistInfo> playlistInfos = null;
        try {
            // Any exception is caught and printed, leaving the result null.
            playlistInfos = dbUtils.findAll(
                    Selector.from(PlaylistInfo.class).where("authorId", "=", userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playlistInfos;
    }
}
