/*
 * Loads and clears the system messages shown by MessageActivity. loadMessages subscribes to the
 * model's message stream, pushes each emitted list to the view, and then asks the application to
 * poll for messages. clearMessages deletes the messages through the model and, when the deletion
 * reports true, hands the view a null list to empty its display.
 */
package com.telmerex.winsharemusic.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmerex.library.base.mvp.BaseMvpPresenter;
import com.telmerex.library.util.LogUtil;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.mvp.model.MessageInfo;
import com.telmerex.winsharemusic.mvp.model.MessageModel;
import com.telmerex.winsharemusic.mvp.view.MessageActivity;

import java.util.List;

import rx.Subscriber;

public class MessagePresenter extends BaseMvpPresenter<MessageActivity, MessageModel> {

    public void loadMessages(@NonNull final Context context) {
        getModel().observeMessages(context).subscribe(new Subscriber<List<MessageInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.warnTrace(e);
                getView().showLoadError(e, "获取系统消息失败");
            }

            @Override
            public void onNext(List<MessageInfo> messageInfos) {
                getView().showMessages(messageInfos);
            }

        });
        // Runs right after the subscription is set up, without waiting for the load to succeed or
        // fail, so polling is requested either way.
        WinsharemusicApplication.getInstance().pollMessages(0);
    }

    public void clearMessages(@NonNull Context context) {
        getModel().observeDeleteMessages(context).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getView().showError(e, "清空消息失败");
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    // A null list is how the view is told the messages are gone, so showMessages
                    // must accept null.
                    getView().showMessages(null);
                } else {
                    getView().showMessage("删除消息失败");
                }
            }
        });
    }
}
