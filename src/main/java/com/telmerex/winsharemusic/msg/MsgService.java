/*
 * Keeps a single MsgService, and with it a single MsgManager, for the process; getInstance builds
 * it on first use and send only hands each message to that manager's queue.
 */
package com.telmerex.winsharemusic.msg;

import android.app.Application;

/**
 * Entry point for sending posts and comments. One MsgManager is created with the Application
 * context, and every MsgInfo handed to send joins its queue.
 */
public class MsgService {

    private static MsgService instance;

    private final MsgManager msgManager;

    private MsgService(Application application) {
        msgManager = new MsgManager(application);
    }

    /**
     * The first call creates the service; later calls return it and ignore the argument.
     */
    public static synchronized MsgService getInstance(Application application) {
        if (instance == null) {
            // Built under the class lock, so two threads racing on the first call still share one
            // MsgManager and one queue.
            instance = new MsgService(application);
        }
        return instance;
    }

    /**
     * Queues the message; MsgManager sends queued messages one at a time and toasts each result.
     */
    public void send(MsgInfo msgInfo) {
        msgManager.enqueue(msgInfo);
    }
}
