/*
 * Keeps like state and like counts for each user and post in static maps keyed
 * "userId/micropostId", filled from server answers. checkDotGood only records the state.
 * toggleDotGood picks the like or unlike command from the recorded state and blocks a second
 * toggle for the same key until the answer arrives. On success it updates the state and count,
 * posts a DotGoodEvent and calls back; on failure it clears the pending mark, toasts the message
 * and calls back.
 */
package com.telmerex.winsharemusic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telmerex.winsharemusic.event.DotGoodEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostDotGood;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostIsDotGood;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostUnDotGood;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.user.UserManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

/**
 * 动态(微博)点赞管理：记住每个用户对每条动态的点赞状态，查询、点赞和取消点赞。
 * A state is known once the server answered a check or a toggle; toggling likes a post whose state
 * is unknown or false and unlikes a liked one. Every successful toggle posts a DotGoodEvent so the
 * lists showing the post redraw it.
 */
public class DotGoodManager {

    /**
     * A toggle ignored as a repeat calls neither method.
     */
    public interface DotGoodCallBack {
        /**
         * @param dotGood      true 为已点赞
         * @param dotGoodCount 点赞个数, -1 when the server did not tell it
         */
        void onResult(boolean dotGood, int dotGoodCount);

        void onFailure(String msg);
    }

    // All access happens on the main thread (callers and the Rx answers).
    private static final Map<String, Boolean> states = new HashMap<>();
    /**
     * Counts come only from toggle answers; a check never stores one, so after a check alone the
     * callback receives -1.
     */
    private static final Map<String, Integer> counts = new HashMap<>();
    /**
     * Keys whose like or unlike request is still in flight.
     */
    private static final Set<String> pendingToggles = new HashSet<>();

    private static String key(String userId, String micropostId) {
        // For user "u1" and post "p9" the key is "u1/p9"; a null id is written as "null".
        return userId + "/" + micropostId;
    }

    /**
     * True only when this user is known to like the post.
     */
    public static boolean isDotGood(String userId, String micropostId) {
        return Boolean.TRUE.equals(states.get(key(userId, micropostId)));
    }

    /**
     * True when the like state of this user for the post is known.
     */
    public static boolean hasDotGoodState(String userId, String micropostId) {
        return states.containsKey(key(userId, micropostId));
    }

    /**
     * 查询当前用户是否已点赞, and remember the answer.
     */
    public static void checkDotGood(@NonNull final Context context, final String micropostId, @Nullable final DotGoodCallBack callBack) {
        final CmdMicropostIsDotGood cmd = new CmdMicropostIsDotGood();
        cmd.req.micropostId = micropostId;
        // The key is fixed when the request is sent, so the answer is stored for the user who was
        // current at that moment.
        final String key = key(UserManager.getUserId(), micropostId);
        // The second argument is the context's toString(); for a BaseMvpActivity context this
        // equals that activity's requestOwner.
        cmd.sendAsync(CmdMicropostIsDotGood.Res.class, context.toString()).subscribe(new Action1<CmdMicropostIsDotGood.Res>() {
            @Override
            public void call(CmdMicropostIsDotGood.Res res) {
                // A success answer without an isDotGood value is handled as a failure and leaves
                // the state unknown.
                if (res.isSuccess() && res.result != null && res.result.isDotGood != null) {
                    states.put(key, res.result.isDotGood);
                    if (callBack != null) {
                        callBack.onResult(res.result.isDotGood, getCount(key));
                    }
                } else if (callBack != null) {
                    callBack.onFailure(res.resInfo);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (callBack != null) {
                    callBack.onFailure(BaseCmd.errorMsg(context, throwable, context.getString(R.string.msg_network_connection_error)));
                }
            }
        });
    }

    /**
     * 点赞或取消点赞. A second tap while the first request runs is ignored. Failures are shown as
     * a toast and passed to the callback.
     */
    public static void toggleDotGood(@NonNull final Context context, final String micropostId, @Nullable final DotGoodCallBack callBack) {
        final String userId = UserManager.getUserId();
        final String key = key(userId, micropostId);
        // add returns false when the key is already pending, so a repeated tap returns without
        // sending a request.
        if (!pendingToggles.add(key)) {
            return;
        }
        final Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The pending mark is cleared before reporting, so the user can tap again after a
                // failure.
                pendingToggles.remove(key);
                fail(context, BaseCmd.errorMsg(context, throwable, context.getString(R.string.msg_network_connection_error)), callBack);
            }
        };
        // An unknown state counts as not liked, so the first tap on a post that was never checked
        // sends a like.
        if (isDotGood(userId, micropostId)) {
            CmdMicropostUnDotGood cmd = new CmdMicropostUnDotGood();
            cmd.req.micropostId = micropostId;
            cmd.sendAsync(CmdMicropostUnDotGood.Res.class, context.toString()).subscribe(new Action1<CmdMicropostUnDotGood.Res>() {
                @Override
                public void call(CmdMicropostUnDotGood.Res res) {
                    pendingToggles.remove(key);
                    if (res.isSuccess()) {
                        // The unlike answer carries the count directly, while the like answer
                        // nests it inside the post (see the other branch).
                        succeed(key, micropostId, false, res.result != null ? res.result.dotGoodCount : -1, callBack);
                    } else {
                        fail(context, res.resInfo, callBack);
                    }
                }
            }, onError);
        } else {
            CmdMicropostDotGood cmd = new CmdMicropostDotGood();
            cmd.req.micropostId = micropostId;
            cmd.sendAsync(CmdMicropostDotGood.Res.class, context.toString()).subscribe(new Action1<CmdMicropostDotGood.Res>() {
                @Override
                public void call(CmdMicropostDotGood.Res res) {
                    pendingToggles.remove(key);
                    if (res.isSuccess()) {
                        int count = res.result != null && res.result.micropost != null ? res.result.micropost.dotGoodCount : -1;
                        succeed(key, micropostId, true, count, callBack);
                    } else {
                        fail(context, res.resInfo, callBack);
                    }
                }
            }, onError);
        }
    }

    private static int getCount(String key) {
        Integer count = counts.get(key);
        return count == null ? -1 : count;
    }

    private static void succeed(String key, String micropostId, boolean dotGood, int count, @Nullable DotGoodCallBack callBack) {
        states.put(key, dotGood);
        // A count of -1 leaves the stored count untouched but is still passed to the callback.
        if (count >= 0) {
            counts.put(key, count);
        }
        EventBus.getDefault().post(new DotGoodEvent(dotGood, micropostId));
        if (callBack != null) {
            callBack.onResult(dotGood, count);
        }
    }

    private static void fail(@NonNull Context context, String msg, @Nullable DotGoodCallBack callBack) {
        // A null or empty message shows no toast but still reaches the callback.
        if (msg != null && msg.length() > 0) {
            DialogManager.showToast(context, msg);
        }
        if (callBack != null) {
            callBack.onFailure(msg);
        }
    }
}
