/*
 * Keeps the current user's messages and their newest message id in a local xUtils database, and
 * exposes reads, writes and deletes as RxJava calls. fetchMessages sends the server a last message
 * id. saveMessages then stores only the messages whose ids are not yet saved, raises the stored
 * newest id in UserMsgInfo and posts SystemMessageChangedEvent. Every local query filters on
 * UserManager.getUserId() at the moment it runs. The observe methods run their database work on
 * the io scheduler, and observeMessages and observeDeleteMessages deliver their results on the
 * main thread.
 */
package com.telmerex.winsharemusic.mvp.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telmerex.library.base.mvp.MvpModel;
import com.telmerex.library.helper.EventBusHelper;
import com.telmerex.library.util.LogUtil;
import com.telmerex.winsharemusic.event.SystemMessageChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdGetMessage;
import com.telmerex.winsharemusic.network.dataType.Message;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class MessageModel implements MvpModel {


    /**
     * Returns the current user's saved messages sorted on messageID, or null when the query throws
     * DbException, so callers must handle null.
     */
    @Nullable
    final List<MessageInfo> queryMessages(@NonNull Context context){

        List<MessageInfo> messages = null;
        final DbUtils db = DbUtils.create(context);
        try {
            messages = db.findAll(Selector.from(MessageInfo.class).where("userId", "=", UserManager.getUserId()).orderBy("messageID",true));
        } catch (DbException e) {
            LogUtil.warnTrace(e);
        }
        return messages ;
    }

    public Observable<List<MessageInfo>> observeMessages(@NonNull final Context context){

        // defer runs the query only at subscription time, on the io thread. A failed query
        // therefore reaches the main-thread subscriber as a null list rather than as an error.
        return Observable.defer(new Func0<Observable<List<MessageInfo>>>() {
            @Override
            public Observable<List<MessageInfo>> call() {
                return Observable.just(queryMessages(context));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Only lastMessageId is set on the request. The typed response comes straight from sendAsync
     * and is in the form saveMessages takes.
     */
    public Observable<CmdGetMessage.Res> fetchMessages(long msgId,@NonNull String token){
        final CmdGetMessage message = new CmdGetMessage();
        message.req.lastMessageId = msgId;
        return message.sendAsync(CmdGetMessage.Res.class,token);
    }

    public Observable<UserMsgInfo> observeUserMsgInfo(@NonNull final Context context){
        // Emits the user's UserMsgInfo row, or null when there is none or the query throws, and
        // then completes. There is no observeOn, so subscribers are called on the io thread.
        return Observable.create(new Observable.OnSubscribe<UserMsgInfo>() {
            @Override
            public void call(Subscriber<? super UserMsgInfo> subscriber) {
                final DbUtils db = DbUtils.create(context);
                UserMsgInfo info = null;
                try {
                    info = db.findFirst(Selector.from(UserMsgInfo.class).where("userId", "=", UserManager.getUserId()));
                    subscriber.onNext(info);
                } catch (DbException e) {
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * The work is scheduled on a worker, and this returns before anything is written. The worker
     * is unsubscribed when the work ends, which gives its thread back to the pool.
     */
    public void saveMessages(@NonNull final Context context, @NonNull final CmdGetMessage.Res res){
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {


                final DbUtils db = DbUtils.create(context);

                UserMsgInfo userMsgInfo = null;

                // The user id is read once here and stamped on the UserMsgInfo and on every new
                // MessageInfo, so all rows written by one call belong to the same user.
                String userId = UserManager.getUserId();

                try {
                    userMsgInfo = db.findFirst(Selector.from(UserMsgInfo.class).where("userId", "=", userId));
                    // A missing or unreadable row starts over from a fresh UserMsgInfo whose
                    // messageId is 0.
                    if (userMsgInfo == null){
                        userMsgInfo = new UserMsgInfo();
                        userMsgInfo.userId = userId;
                    }
                } catch (DbException e) {
                    userMsgInfo = new UserMsgInfo();
                    userMsgInfo.userId = userId;
                }

                Message[] messages = res.result == null ? null : res.result.messages;
                // A null result or an empty message array writes nothing and posts no event.
                if (messages != null && messages.length > 0){



                    List<MessageInfo> messageInfos = queryMessages(context);


                    // 本地已保存的消息id
                    List<Long> messageIds = new ArrayList<>();

                    if(messageInfos != null){
                        for (MessageInfo info : messageInfos) {
                            messageIds.add(info.messageId);
                        }
                    }

                    final List<MessageInfo> saveInfos = new ArrayList<>(messages.length);
                    final int length = messages.length;
                    for (int i = 0; i < length ; i++){
                        final Message message = messages[i];
                        // Worked case: with saved ids 5 and 7 and incoming ids 7, 8 and 9,
                        // saveInfos gets 8 and 9, and the newest id moves to 9 if it was lower. An
                        // id repeated within one response is not filtered, because messageIds is
                        // not updated in this loop.
                        if(!messageIds.contains(message.id)){
                            final MessageInfo info = new MessageInfo();
                            info.userId = userId;
                            info.messageId = message.id;
                            info.content = message.content;
                            info.time = message.time;
                            info.setType(message.type);
                            info.resId = message.resId;
                            info.resType = message.resType;
                            saveInfos.add(info);

                            // 记录最新的消息id
                            if (userMsgInfo.messageId < info.messageId){
                                userMsgInfo.messageId = info.messageId;
                            }
                        }
                    }

                    // saveAll runs before saveOrUpdate, so a DbException in saveAll skips
                    // saveOrUpdate. The event below is posted whether or not saving succeeded.
                    try {
                        db.saveAll(saveInfos);
                        db.saveOrUpdate(userMsgInfo);
                    } catch (DbException e) {
                        LogUtil.warnTrace(e);
                    }

                    EventBusHelper.getInstance().post(new SystemMessageChangedEvent());
                }
                worker.unsubscribe();
            }
        });
    }

    /**
     * Removes only the current user's messages and returns true, or false when the delete throws
     * DbException. UserMsgInfo is left as it was, so the stored newest id is kept.
     */
    final Boolean deleteMessages(Context context){
        Boolean success ;
        final DbUtils db = DbUtils.create(context);
        try {

            db.delete(MessageInfo.class, WhereBuilder.b("userId", "=", UserManager.getUserId()));
            success = true;
        } catch (DbException e) {
            success = false;
        }
        return success;
    }

    /**
     * Uses the same defer pattern as observeMessages: the delete runs on io at subscription time,
     * and its Boolean arrives on the main thread.
     */
    public Observable<Boolean> observeDeleteMessages(final Context context){
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return Observable.just(deleteMessages(context));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
