/*
 * Runs a one-at-a-time send queue for outgoing microposts, messages, comments and replies, and
 * shows a toast and a status notification for each outcome. Callers enqueue a MsgInfo, and enqueue
 * restarts the loop through resultSubject. That subscriber reports the finished message, drops it
 * from the pending queue, picks the next one for the current user and dispatches it by type
 * through sendCurrent. Each request handler ends by emitting true or false on resultSubject, and
 * those emissions drive the loop forward. Microposts with images first run an upload pass driven
 * by uploadSubject, one file per emission, and then publish with the server file names collected
 * in uploadedFiles.
 */
package com.telmerex.winsharemusic.msg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.event.ChangedPlaylistCommentNum;
import com.telmerex.winsharemusic.event.MicropostChangedEvent;
import com.telmerex.winsharemusic.event.MicropostCommentChangedEvent;
import com.telmerex.winsharemusic.event.WorksCommentChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdAddComment;
import com.telmerex.winsharemusic.network.cmd.CmdAddMessage;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostNew;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListAddComment;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListReplyComment;
import com.telmerex.winsharemusic.network.cmd.CmdReleaseToMicropost;
import com.telmerex.winsharemusic.network.cmd.CmdReplyComment;
import com.telmerex.winsharemusic.network.cmd.CmdUploadFile;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.TabMainActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Micropost message manager.
 * <p/>
 * <p>Send micropost, reply to work, leave message, etc.</p>
 */
public class MsgManager {

    /**
     * Values held in uploadState: NONE while an upload pass runs, FAILED once prepareUpload asks a
     * running pass to stop, PENDING when every file is uploaded and the micropost is being
     * published, SENT after a file upload failed, and DONE initially and after a stopped pass.
     */
    public interface MicropostState {
        int STATE_NONE = 0;

        int STATE_PENDING = 1;

        int STATE_SENT = 2;

        int STATE_FAILED = 3;

        int STATE_DONE = 4;
    }

    /**
     * Values held in sendState. IDLE is set by finishSend while the send loop is running, SENDING
     * is set when the loop finds nothing to send, and ERROR is only the initial value. Either
     * non-idle value lets the next enqueue restart the loop.
     */
    public interface State {
        int STATE_IDLE = 0;
        int STATE_SENDING = 1;
        int STATE_ERROR = 2;
    }

    Context context;
    /**
     * Carries the outcome of currentMsg. Each request handler emits on it, and the constructor's
     * subscriber reacts synchronously by reporting the result and moving to the next message.
     */
    PublishSubject<Boolean> resultSubject = PublishSubject.create();
    /**
     * The message being sent. It stays in pendingQueue until its result arrives, and removeCurrent
     * takes it out afterwards.
     */
    MsgInfo currentMsg;
    /**
     * Guarded by its own monitor in removeCurrent, pollNextMessage and enqueue. Messages by other
     * authors are skipped by pollNextMessage and stay here.
     */
    private LinkedList<MsgInfo> pendingQueue = new LinkedList<MsgInfo>();
    /**
     * Receives each message whose result was false; this class only appends to it.
     */
    LinkedList<MsgInfo> failedQueue = new LinkedList<MsgInfo>();
    /**
     * Starts non-idle, so the first enqueue starts the loop.
     */
    int sendState = State.STATE_ERROR;
    private Subscription sendSubscription;
    /**
     * Maps a local path to the server file name. This class never clears it, so a retried
     * micropost skips files that were already uploaded.
     */
    HashMap<String, String> uploadedFiles = new HashMap<String, String>(9);
    /**
     * Paths still to upload in the current pass, taken from the front one per uploadSubject
     * emission.
     */
    LinkedList<String> pendingUploads = new LinkedList<String>();
    /**
     * Each emission means the previous upload step succeeded (true) or failed (false); true
     * fetches the next file.
     */
    PublishSubject<Boolean> uploadSubject = PublishSubject.create();
    /**
     * Starts at DONE, so the first beginUpload runs.
     */
    int uploadState = MicropostState.STATE_DONE;
    private Subscription uploadSubscription;

    private NotificationManager notificationManager;
    private PendingIntent contentIntent;
    private Notification notification;
    /**
     * Fixed id, so every showNotification replaces the same status notification.
     */
    private int notificationId = 110;
    private Subscription timerSubscription;

    /**
     * Images of the micropost being sent. sendCurrent sets it, and beginUpload and
     * getUploadedFileNames read it.
     */
    private String[] filePaths;

    /**
     * Cancels the status notification about three seconds after a result is shown. stopTimer runs
     * first so only one timer exists. The interval emits 0 at once and then 1, 2 and 3 one second
     * apart, so the check fires on the fourth tick.
     */
    public void startTimer() {
        stopTimer();
        timerSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long sec) {
                        if (sec == 3) {
                            stopTimer();
                            cancelNotification();
                        }
                    }
                });
    }

    public void stopTimer() {
        // The null check and the reset make a call with no timer running a no-op.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

    /**
     * Sets up the notification and the two subscribers that drive the send loop and the upload
     * pass. A PublishSubject calls its subscribers on the emitting thread, so a result handled
     * inside enqueue runs under the pendingQueue lock. The nested locks in removeCurrent and
     * pollNextMessage are reentrant.
     */
    MsgManager(Context context) {
        this.context = context;
        initNotification();
        sendSubscription = resultSubject.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                // A failed message is kept in failedQueue. The toast prefers the server text
                // copied into remark, which is only set when a response arrived, not when an error
                // was thrown.
                if (!result) {
                    if (currentMsg != null) {
                        failedQueue.addLast(currentMsg);
                        if (!TextUtils.isEmpty(currentMsg.remark)) {
                            DialogManager.showToast(WinsharemusicApplication.getInstance(), currentMsg.remark);
                        } else {
                            DialogManager.showToast(WinsharemusicApplication.getInstance(), "发送失败！");
                        }
                    }
                } else {
                    if (currentMsg != null) {
                        if (!TextUtils.isEmpty(currentMsg.remark)) {
                            DialogManager.showToast(WinsharemusicApplication.getInstance(), currentMsg.remark);
                        } else {
                            DialogManager.showToast(WinsharemusicApplication.getInstance(), "发送成功！");
                        }
                    }
                }
                // Only a real result shows the outcome. The kick from finishSend has no currentMsg
                // and skips this.
                if (currentMsg != null) {
                    showNotification(result ? "发送成功！" : "发送失败！");
                    startTimer();
                }
                // Removal happens on both outcomes, so a failed message leaves pendingQueue and
                // remains only in failedQueue.
                removeCurrent();
                // pollNextMessage does not remove the message; it stays queued until its own
                // result reaches removeCurrent.
                currentMsg = pollNextMessage();
                if (currentMsg != null) {
                    DialogManager.showToast(WinsharemusicApplication.getInstance(), "发送中...");
                    // Stops the countdown started just above, so the "sending" notification is not
                    // cancelled three seconds later.
                    stopTimer();
                    showNotification("发送中...");
                    sendCurrent();
                } else {
                    // Nothing is left for this user, so the loop stops; the non-idle state lets
                    // the next enqueue restart it.
                    sendState = State.STATE_SENDING;
                    currentMsg = null;
                }
            }
        });
        uploadSubscription = uploadSubject.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                // True means the previous file, or the start of the pass, succeeded. pollFirst
                // returns null once the list is empty, and the micropost is then published.
                if (result) {
                    String file = pendingUploads.pollFirst();
                    if (TextUtils.isEmpty(file)) {
                        uploadState = MicropostState.STATE_PENDING;
                        publishMicropost();
                    } else {
                        uploadFile(file);
                    }
                } else {
                    // An upload failure fails the whole message, and files already uploaded stay
                    // in uploadedFiles.
                    uploadState = MicropostState.STATE_SENT;
                    resultSubject.onNext(false);
                }
            }
        });
    }

    /**
     * Moves an active loop to non-idle and stops the notification timer. It also unsubscribes what
     * SubscriptionManager holds for this object and cancels requests tagged with this object's
     * string.
     */
    public void destroy() {
        markReady();
        stopTimer();
        SubscriptionManager.getInstance().unsubscribeAll(this);
        OkHttpManager.cancelByTag(MsgManager.this.toString());
    }

    /**
     * Type 2 posts a comment on the work whose id is in target. Any other type that reaches here,
     * which from sendCurrent is 5, posts on the playlist whose id is in target. On success, change
     * events go to listeners before true is emitted.
     */
    private void sendComment() {
        if (currentMsg.type == 2) {
            CmdAddComment cmd = new CmdAddComment();
            cmd.req.content = currentMsg.text;
            cmd.req.worksId = currentMsg.target;
            cmd.sendAsync(CmdAddComment.Res.class, context.toString())
                    .subscribe(new Action1<CmdAddComment.Res>() {
                        @Override
                        public void call(CmdAddComment.Res res) {
                            // The server text is copied before the success check so the result
                            // handler can show it in the toast.
                            currentMsg.remark =res.resInfo;
                            if (res.isSuccess()) {
                                // Runs before resultSubject emits, because that emission
                                // synchronously replaces currentMsg with the next message.
                                if (currentMsg != null) {
                                    MobclickAgent.onEvent(context, "activity_source_comment", currentMsg.target);
                                }
                                // Listeners get the new comment and total when present, otherwise
                                // an event with null fields.
                                if (res.result != null && res.result.comment != null)
                                    EventBus.getDefault().post(new WorksCommentChangedEvent(true, res.result.worksId, res.result.commentTotal, res.result.comment));
                                else
                                    EventBus.getDefault().post(new WorksCommentChangedEvent(true, null, null, null));
                                resultSubject.onNext(true);
                            } else {
                                resultSubject.onNext(false);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            // A thrown error counts as failure, and remark keeps whatever it held
                            // before.
                            resultSubject.onNext(false);
                        }
                    });
        } else {
            CmdPlayListAddComment cmd = new CmdPlayListAddComment();
            cmd.req.content = currentMsg.text;
            cmd.req.playlistId = currentMsg.target;
            cmd.sendAsync(CmdPlayListAddComment.Res.class, context.toString())
                    .subscribe(new Action1<CmdPlayListAddComment.Res>() {
                        @Override
                        public void call(CmdPlayListAddComment.Res res) {
                            currentMsg.remark =res.resInfo;
                            if (res.isSuccess()) {
                                if (res.result != null && res.result.comment != null) {
                                    EventBus.getDefault().post(new WorksCommentChangedEvent(true, res.result.playlistId, res.result.commentTotal, res.result.comment));
                                    // Playlists also get an event carrying their new comment
                                    // count.
                                    EventBus.getDefault().post(new ChangedPlaylistCommentNum(res.result.playlistId, res.result.commentTotal));
                                } else {
                                    EventBus.getDefault().post(new WorksCommentChangedEvent(true, null, null, null));
                                }
                                resultSubject.onNext(true);
                            } else {
                                resultSubject.onNext(false);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            resultSubject.onNext(false);
                        }
                    });
        }
    }

    /**
     * Type 4 reposts the work in target as a micropost, using the message text as its title.
     */
    private void releaseToMicropost() {
        CmdReleaseToMicropost cmd = new CmdReleaseToMicropost();
        cmd.req.title = currentMsg.text;
        cmd.req.worksId = currentMsg.target;
        cmd.sendAsync(CmdReleaseToMicropost.Res.class, context.toString())
                .subscribe(new Action1<CmdReleaseToMicropost.Res>() {
                    @Override
                    public void call(CmdReleaseToMicropost.Res res) {
                        currentMsg.remark =res.resInfo;
                        if (res.isSuccess()) {
                            // Emitted before the event is posted. The event is built only from
                            // res, so switching to the next message does not change it.
                            resultSubject.onNext(true);
                            if (res.result != null && res.result.micropost != null)
                                EventBus.getDefault().post(new MicropostChangedEvent(false, res.result.micropost.id, res.result.micropost));
                            else
                                EventBus.getDefault().post(new MicropostChangedEvent(false, null, null));
                        } else {
                            resultSubject.onNext(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        resultSubject.onNext(false);
                    }
                });
    }

    /**
     * Type 3 replies on a work; any other type, which from sendCurrent is 6, replies on a
     * playlist. The extra field carries the id of the comment being answered.
     */
    private void replyComment() {
        if (currentMsg.type == 3) {
            CmdReplyComment cmd = new CmdReplyComment();
            cmd.req.content = currentMsg.text;
            cmd.req.commentId = currentMsg.extra;
            cmd.req.worksId = currentMsg.target;
            cmd.sendAsync(CmdReplyComment.Res.class, context.toString())
                    .subscribe(new Action1<CmdReplyComment.Res>() {
                        @Override
                        public void call(CmdReplyComment.Res res) {
                            currentMsg.remark =res.resInfo;
                            if (res.isSuccess()) {
                                if (currentMsg != null) {
                                    MobclickAgent.onEvent(context, "activity_source_comment", currentMsg.target);
                                }
                                if (res.result != null && res.result.comment != null)
                                    EventBus.getDefault().post(new WorksCommentChangedEvent(true, res.result.worksId, res.result.commentTotal, res.result.comment));
                                else
                                    EventBus.getDefault().post(new WorksCommentChangedEvent(true, null, null, null));
                                resultSubject.onNext(true);
                            } else {
                                resultSubject.onNext(false);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            resultSubject.onNext(false);
                        }
                    });
        } else {
            CmdPlayListReplyComment cmd = new CmdPlayListReplyComment();
            cmd.req.content = currentMsg.text;
            cmd.req.commentId = currentMsg.extra;
            cmd.req.playlistId = currentMsg.target;
            cmd.sendAsync(CmdPlayListReplyComment.Res.class, context.toString())
                    .subscribe(new Action1<CmdPlayListReplyComment.Res>() {
                        @Override
                        public void call(CmdPlayListReplyComment.Res res) {
                            currentMsg.remark =res.resInfo;
                            if (res.isSuccess()) {
                                if (res.result != null && res.result.comment != null) {
                                    EventBus.getDefault().post(new WorksCommentChangedEvent(true, res.result.playlistId, res.result.commentTotal, res.result.comment));
                                    EventBus.getDefault().post(new ChangedPlaylistCommentNum(res.result.playlistId, res.result.commentTotal));
                                } else {
                                    EventBus.getDefault().post(new WorksCommentChangedEvent(true, null, null, null));
                                }
                                resultSubject.onNext(true);
                            } else {
                                resultSubject.onNext(false);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            resultSubject.onNext(false);
                        }
                    });
        }
    }

    /**
     * Type 1 sends the title as the message type, target as the micropost id and group as the id
     * of the receiving user.
     */
    private void sendMessage() {
        CmdAddMessage cmd = new CmdAddMessage();
        cmd.req.content = currentMsg.text;
        cmd.req.msgType = currentMsg.title;
        cmd.req.micropostId = currentMsg.target;
        cmd.req.toUserId = currentMsg.group;
        cmd.sendAsync(CmdAddMessage.Res.class, context.toString())
                .subscribe(new Action1<CmdAddMessage.Res>() {
                    @Override
                    public void call(CmdAddMessage.Res res) {
                        currentMsg.remark =res.resInfo;
                        if (res.isSuccess()) {
                            resultSubject.onNext(true);
                            if (res.result != null && res.result.micropost != null && res.result.comment != null)
                                EventBus.getDefault().post(new MicropostCommentChangedEvent(false, res.result.micropost, res.result.comment));
                            else
                                EventBus.getDefault().post(new MicropostCommentChangedEvent(false, null, null));
                        } else {
                            resultSubject.onNext(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        resultSubject.onNext(false);
                    }
                });
    }

    /**
     * Type 0 sends the text with the server file names joined by commas: for images a and b whose
     * uploads returned x and y, images carries x and y. It is called directly when there are no
     * images, or by the upload subscriber after the last file.
     */
    final void publishMicropost() {
        CmdMicropostNew cmn = new CmdMicropostNew();
        cmn.req.content = currentMsg.text;
        cmn.req.images = StringUtil.join(getUploadedFileNames(), ",");
        cmn.req.type = currentMsg.title;
        cmn.sendAsync(CmdMicropostNew.Res.class, context.toString())
                .subscribe(new Action1<CmdMicropostNew.Res>() {
                    @Override
                    public void call(CmdMicropostNew.Res res) {
                        currentMsg.remark =res.resInfo;
                        if (res.isSuccess()) {
                            resultSubject.onNext(true);
                            if (res.result != null && res.result.micropost != null)
                                EventBus.getDefault().post(new MicropostChangedEvent(false, res.result.micropost.id, res.result.micropost));
                            else
                                EventBus.getDefault().post(new MicropostChangedEvent(false, null, null));
                        } else {
                            resultSubject.onNext(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        resultSubject.onNext(false);
                    }
                });
    }

    /**
     * Send current msg.
     */
    final void sendCurrent() {
        if (currentMsg != null) {
            // Each branch ends in a request whose handlers emit on resultSubject. A type that
            // matches no branch sends nothing and emits nothing.
            if (currentMsg.type == 0) {
                // Stored in a field because the upload subscriber and getUploadedFileNames read it
                // later.
                filePaths = currentMsg.images;
                if (filePaths != null && filePaths.length > 0) {
                    // With images, the upload pass runs first and its subscriber calls
                    // publishMicropost.
                    beginUpload();
                } else {
                    publishMicropost();
                }
            } else if (currentMsg.type == 1) {
                sendMessage();
            } else if (currentMsg.type == 2 || currentMsg.type == 5) {
                sendComment();
            } else if (currentMsg.type == 3 || currentMsg.type == 6) {
                replyComment();
            } else if (currentMsg.type == 4) {
                releaseToMicropost();
            }
        }
    }

    /**
     * Remove current msg.
     */
    final void removeCurrent() {
        // LinkedList.remove drops the first element equal to currentMsg; a null currentMsg skips
        // the call.
        synchronized (pendingQueue) {
            if (currentMsg != null) {
                pendingQueue.remove(currentMsg);
            }
        }
    }

    /**
     * Returns the first queued message whose author matches the logged-in user id, without
     * removing it. Messages by others stay queued. Example: for a queue of A by u2 and then B by
     * u1, with u1 logged in, the result is B.
     */
    final MsgInfo pollNextMessage() {
        synchronized (pendingQueue) {
            for (MsgInfo msg : pendingQueue) {
                if (msg != null && msg.author.equals(UserManager.getUserId())) {
                    return msg;
                }
            }
            return null;
        }
    }

    /**
     * Appends the message and, when the loop is not running, restarts it. finishSend runs under
     * the queue lock, so a send may be dispatched before this returns.
     */
    public void enqueue(MsgInfo msg) {
        synchronized (pendingQueue) {
            pendingQueue.addLast(msg);
            finishSend();
        }
    }

    /**
     * Takes an active loop out of the idle state, so the next enqueue or finishSend emits on
     * resultSubject again.
     */
    public void markReady() {
        if (sendState == State.STATE_IDLE) {
            sendState = State.STATE_SENDING;
        }
    }

    public void finishSend() {
        // With nothing in flight, emitting true just advances the loop. currentMsg is null, so
        // there is no toast and nothing to remove, and the next message is picked. While a send is
        // in flight nothing is emitted here; that send's own result will pick up the new message.
        // The state is set before the emit, so a pass that finds nothing to send leaves it non-idle.
        if (sendState != State.STATE_IDLE) {
            sendState = State.STATE_IDLE;
            resultSubject.onNext(true);
        }
    }

    /**
     * Asks a running upload pass to stop. The next uploadFile call then emits false on
     * resultSubject instead of uploading, and sets DONE. Outside a pass it does nothing.
     */
    public void prepareUpload() {
        if (uploadState == MicropostState.STATE_NONE) {
            uploadState = MicropostState.STATE_FAILED;
        }
    }

    /**
     * True only between beginUpload and the end of that pass, since NONE is the value held while a
     * pass runs.
     */
    public boolean isUploadDone() {
        return uploadState == MicropostState.STATE_NONE;
    }

    /**
     * Uploads one path and reports the outcome on uploadSubject. A success records the server name
     * before the report, so the next step can see it.
     */
    final void uploadFile(final String filePath) {
        if (uploadState == MicropostState.STATE_FAILED) {
            // The stop request fails the current message directly through resultSubject. Nothing
            // is emitted on uploadSubject, so the pass ends here.
            resultSubject.onNext(false);
            uploadState = MicropostState.STATE_DONE;
        } else {
            CmdUploadFile cmd = new CmdUploadFile(filePath);
            cmd.sendAsync(CmdUploadFile.Res.class, context.toString())
                    .subscribe(new Action1<CmdUploadFile.Res>() {
                        @Override
                        public void call(CmdUploadFile.Res res) {
                            if (res.isSuccess()) {
                                uploadedFiles.put(filePath, res.result.fileName);
                            }
                            uploadSubject.onNext(res.isSuccess());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            uploadSubject.onNext(false);
                        }
                    });
        }
    }

    /**
     * Keeps the order of filePaths and skips paths that were not uploaded: paths a, b and c, with
     * only a and c mapped to x and z, give x and z.
     */
    public ArrayList<String> getUploadedFileNames() {
        // a micropost without images has no file paths
        if (filePaths == null) {
            return new ArrayList<String>();
        }
        ArrayList<String> fileNames = new ArrayList<String>(filePaths.length);
        for (String filePath : filePaths) {
            if (uploadedFiles.containsKey(filePath)) {
                fileNames.add(uploadedFiles.get(filePath));
            }
        }
        return fileNames;
    }

    /**
     * Starts a pass unless one is running. It queues each image path not already in uploadedFiles
     * and emits true, so the subscriber takes the first file. If every file was uploaded before,
     * the first poll finds nothing and the micropost is published at once.
     */
    public void beginUpload() {
        if (uploadState != MicropostState.STATE_NONE) {
            uploadState = MicropostState.STATE_NONE;
            pendingUploads.clear();
            pendingUploads.addAll(Arrays.asList(filePaths));
            pendingUploads.removeAll(uploadedFiles.keySet());
            uploadSubject.onNext(true);
        }
    }

    /**
     * Tapping the notification opens TabMainActivity.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, TabMainActivity.class);
        contentIntent = PendingIntent.getActivity(context, 0,
                intent, 0);
    }

    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Builds the notification once and afterwards only updates its title to text. It then posts it
     * under the fixed id, replacing any notification already shown.
     */
    public void showNotification(String text) {
        if (notification == null) {
            notification = new Notification();
            notification.icon = R.drawable.ic_launcher;
            notification.tickerText = "发布中";
            // FLAG_INSISTENT repeats the sound until the user responds. FLAG_NO_CLEAR keeps
            // clear-all from removing it, so cancelNotification or a tap removes it.
            notification.flags |= Notification.FLAG_INSISTENT;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.setLatestEventInfo(context, text,
                    "", contentIntent);
        } else {
            notification.setLatestEventInfo(context, text,
                    "", contentIntent);
        }
        notificationManager.notify(notificationId, notification);
    }
}
