/*
 * Keeps one user's downloads as DownloadInfo records mirrored in the table, a map of
 * DownloadManager tasks per record and a list of listeners. Each public action cancels the
 * record's task first, changes its state, saves it, then starts a new task or not and notifies
 * listeners. Task callbacks write progress and the final state into the same record objects the
 * list holds, so callers of getDownloadList see changes as they happen. DownloadManager.init must
 * have run, since startTask and getDownloadDir use it.
 */
package com.telmerex.winsharemusic.download;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.event.FileDownloadEvent;
import com.telmerex.winsharemusic.network.cmd.CmdGetDownloadNotify;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

/**
 * One user's downloads: the records (kept in the DownloadInfo table and in memory, newest first)
 * and their running fetches. Call it on the main thread.
 * <p>
 * FileDownloadEvent carries the worksId as url, with status 0 when a work is added, 2 when its
 * file is complete and 1 when the download is deleted.
 */
public class DownloadService {

    /**
     * Told about every state or progress change, on the main thread.
     */
    public interface DownloadListener {
        void onDownloadChanged(DownloadInfo info);
    }

    /**
     * Keyed by user id and guarded by getInstance's class lock; entries are only put, never
     * removed.
     */
    private static final HashMap<String, DownloadService> instances = new HashMap<String, DownloadService>();

    private final Context context;
    private final String userId;
    private final DbUtils dbUtils;
    private final List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
    /**
     * Queued or running fetch per record id; a record has an entry only between startTask and its
     * success, failure or cancelTask.
     */
    private final HashMap<String, DownloadManager.Task> tasks = new HashMap<String, DownloadManager.Task>();
    private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();

    /**
     * One service per user id, kept for the life of the process (of its Application).
     */
    public static synchronized DownloadService getInstance(Context context, String userId) {
        DownloadService service = instances.get(userId);
        // A cached service built with a different application context is replaced by a new one,
        // which reloads this user's records from the table.
        if (service == null || service.context != context.getApplicationContext()) {
            service = new DownloadService(context.getApplicationContext(), userId);
            instances.put(userId, service);
        }
        return service;
    }

    private DownloadService(Context context, String userId) {
        this.context = context;
        this.userId = userId;
        this.dbUtils = DbUtils.create(context);
        try {
            // Loads only this user's rows, createTime descending, so the list starts newest first;
            // a DbException leaves the list empty instead of failing the constructor.
            List<DownloadInfo> saved = dbUtils.findAll(Selector.from(DownloadInfo.class)
                    .where("userId", "=", userId).orderBy("createTime", true));
            if (saved != null) {
                for (DownloadInfo info : saved) {
                    // A fetch that was running when the app last stopped is gone; it shows as
                    // paused and can be continued.
                    HttpHandler.State state = info.getState();
                    if (state == HttpHandler.State.WAITING || state == HttpHandler.State.LOADING) {
                        info.setState(HttpHandler.State.CANCELLED);
                        dbUtils.saveOrUpdate(info);
                    }
                    downloadInfos.add(info);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds works to the downloads and starts fetching downloadUrl. A work whose file is already
     * complete is not fetched again; a work with an unfinished record goes on with the same url,
     * and starts over with a new one.
     */
    public void addNewDownload(Activity activity, SimpleWorks works, String downloadUrl) throws DbException {
        // Three paths, e.g. for work 42: a SUCCESS record whose file exists only shows a toast; no
        // record makes a new file 42.<ext> in the user's folder; any other record (paused, failed,
        // loading, or complete with its file gone) is reused and restarted.
        DownloadInfo info = getDownloadInfo(works.worksId);
        if (info != null && info.getState() == HttpHandler.State.SUCCESS && FileUtils.fileExists(info.getFilePath())) {
            DialogManager.showToast(activity, activity.getString(R.string.download_add));
            return;
        }
        boolean added = false;
        if (info == null) {
            File file = new File(DownloadManager.getDownloadDir(userId), works.worksId + "." + getExtension(downloadUrl));
            info = DownloadInfo.create(userId, works, downloadUrl, file.getAbsolutePath());
            added = true;
        } else {
            // Cancelling first drops the old task's callbacks so they can't change this record;
            // the new task queues behind the old one on the single worker.
            cancelTask(info);
            // A different url deletes the partial file and resets progress, so the new fetch sends
            // no Range and starts from byte 0. The same url keeps the file, and the fetch asks
            // only for the rest.
            if (!TextUtils.equals(downloadUrl, info.getDownloadUrl())) {
                FileUtils.deleteFile(info.getFilePath());
                info.setProgress(0);
            }
            info.setDownloadUrl(downloadUrl);
            info.setState(HttpHandler.State.WAITING);
        }
        // If saveOrUpdate throws, the method ends before the record joins the list or a fetch
        // starts.
        dbUtils.saveOrUpdate(info);
        if (added) {
            // Index 0 keeps the list newest first, matching the order loaded in the constructor.
            downloadInfos.add(0, info);
        }
        startTask(info);
        DialogManager.showToast(activity, "已加入下载列表");
        if (added) {
            // The added event goes out only for a new record; restarting an existing one is
            // reported through notifyChanged alone.
            EventBus.getDefault().post(new FileDownloadEvent(info.getWorksId(), FileDownloadEvent.STATE_A));
        }
        notifyChanged(info);
    }

    /**
     * The record of the work in any state, or null.
     */
    public DownloadInfo getDownloadInfo(String worksId) {
        for (DownloadInfo info : downloadInfos) {
            if (info.getWorksId().equals(worksId)) {
                return info;
            }
        }
        return null;
    }

    /**
     * The record of the work while its file is not complete (waiting, loading, paused or failed),
     * or null.
     */
    public DownloadInfo getQueuedWorks(String worksId) {
        DownloadInfo info = getDownloadInfo(worksId);
        return info != null && info.getState() != HttpHandler.State.SUCCESS ? info : null;
    }

    /**
     * The record of the work once its file is complete, or null.
     */
    public DownloadInfo getDownloadedWorks(String worksId) {
        DownloadInfo info = getDownloadInfo(worksId);
        return info != null && info.getState() == HttpHandler.State.SUCCESS ? info : null;
    }

    /**
     * Counts records in SUCCESS without checking whether their files still exist.
     */
    public int getDownloadedCount() {
        int count = 0;
        for (DownloadInfo info : downloadInfos) {
            if (info.getState() == HttpHandler.State.SUCCESS) {
                count++;
            }
        }
        return count;
    }

    /**
     * A copy of all records, newest first; the DownloadInfo objects are the live ones.
     */
    public List<DownloadInfo> getDownloadList() {
        return new ArrayList<DownloadInfo>(downloadInfos);
    }

    /**
     * Stops the fetch, deletes the record and the file.
     */
    public void removeDownload(DownloadInfo info) throws DbException {
        // Cancelling first drops the task's pending callbacks, which would otherwise save the
        // record back into the table after the delete.
        cancelTask(info);
        dbUtils.delete(DownloadInfo.class, WhereBuilder.b("id", "=", info.getId()));
        // Matched by id rather than by reference; listeners get no onDownloadChanged here, the
        // removal is announced only by the event.
        for (int i = 0; i < downloadInfos.size(); i++) {
            if (downloadInfos.get(i).getId().equals(info.getId())) {
                downloadInfos.remove(i);
                break;
            }
        }
        FileUtils.deleteFile(info.getFilePath());
        EventBus.getDefault().post(new FileDownloadEvent(info.getWorksId(), FileDownloadEvent.STATE_B));
    }

    /**
     * Pauses a waiting or running download; the bytes fetched so far are kept.
     */
    public void stopDownload(DownloadInfo info) throws DbException {
        // The task is cancelled before the state change, so no later LOADING callback can
        // overwrite CANCELLED.
        cancelTask(info);
        info.setState(HttpHandler.State.CANCELLED);
        dbUtils.saveOrUpdate(info);
        notifyChanged(info);
    }

    /**
     * Continues a paused or failed download from where its file ends.
     */
    public void resumeDownload(DownloadInfo info) throws DbException {
        // Any leftover task is cancelled, then a new one queued; DownloadManager takes its Range
        // from the file's current length, so the fetch continues from the bytes on disk, not from
        // the stored progress.
        cancelTask(info);
        info.setState(HttpHandler.State.WAITING);
        dbUtils.saveOrUpdate(info);
        startTask(info);
        notifyChanged(info);
    }

    public void addDownloadListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDownloadListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    private void startTask(final DownloadInfo info) {
        // The callbacks change the same live record the list holds; they run on the main thread
        // and none runs after cancelTask for this task.
        DownloadManager.Task task = DownloadManager.download(info.getDownloadUrl(), new File(info.getFilePath()),
                new DownloadManager.Callback() {
                    @Override
                    public void onStarted(long total, long current) {
                        info.setState(HttpHandler.State.LOADING);
                        info.setFileLength(total);
                        info.setProgress(current);
                        // The table is written at start, success and failure; onLoading changes
                        // only the in-memory record, so after a restart the stored progress is the
                        // one from the last of these.
                        save(info);
                        notifyChanged(info);
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        info.setState(HttpHandler.State.LOADING);
                        info.setFileLength(total);
                        info.setProgress(current);
                        notifyChanged(info);
                    }

                    @Override
                    public void onSuccess(File file) {
                        tasks.remove(info.getId());
                        info.setState(HttpHandler.State.SUCCESS);
                        // Length and progress both come from the file on disk, e.g. a 5 000
                        // 000-byte file sets both to 5 000 000 even when total was reported as 0.
                        info.setFileLength(file.length());
                        info.setProgress(file.length());
                        save(info);
                        notifyChanged(info);
                        DialogManager.showToast(context, context.getString(R.string.download_success));
                        EventBus.getDefault().post(new FileDownloadEvent(info.getWorksId(), FileDownloadEvent.STATE_C));
                        sendDownloadNotify(info.getWorksId());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        tasks.remove(info.getId());
                        info.setState(HttpHandler.State.FAILURE);
                        File file = new File(info.getFilePath());
                        // Progress is read from the file, since the throttled onLoading can lag
                        // behind what was written.
                        info.setProgress(file.exists() ? file.length() : 0);
                        save(info);
                        notifyChanged(info);
                    }
                });
        // Put after download returns; callbacks are posted to the main thread, where this runs, so
        // the task is in the map before any callback can remove it.
        tasks.put(info.getId(), task);
    }

    private void cancelTask(DownloadInfo info) {
        DownloadManager.Task task = tasks.remove(info.getId());
        if (task != null) {
            task.cancel();
        }
    }

    private void save(DownloadInfo info) {
        try {
            dbUtils.saveOrUpdate(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void notifyChanged(DownloadInfo info) {
        // Iterates a copy so a listener may add or remove listeners during its own callback.
        for (DownloadListener listener : new ArrayList<DownloadListener>(listeners)) {
            listener.onDownloadChanged(info);
        }
    }

    /**
     * Tells the server that the work was downloaded, so it counts the download.
     */
    private void sendDownloadNotify(String worksId) {
        // Both result and error are ignored; the local record is already SUCCESS whatever the
        // server answers.
        new CmdGetDownloadNotify(worksId).sendAsync(CmdGetDownloadNotify.Res.class, toString())
                .subscribe(new Action1<CmdGetDownloadNotify.Res>() {
                    @Override
                    public void call(CmdGetDownloadNotify.Res res) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * The extension of the url's last path segment, "mp3" when it has none.
     */
    private static String getExtension(String url) {
        // Uri.getLastPathSegment leaves out the query, e.g. ".../song.flac?t=1" gives "song.flac";
        // an empty extension falls back to mp3, making a file such as 42.mp3.
        String extension = FileUtils.getFileExtension(Uri.parse(url).getLastPathSegment());
        return TextUtils.isEmpty(extension) ? "mp3" : extension;
    }
}
