/*
 * Mutable message record built through three static factories, each of which stamps the author
 * with the current user id from UserManager at creation time. Each factory fills a different
 * subset of fields. Strings it does not set stay null, and an unset type stays 0, which equals
 * MsgType.TEXT.
 */
package com.telmerex.winsharemusic.msg;

import com.telmerex.winsharemusic.ui.user.UserManager;

public class MsgInfo {
    public String text;
    public String author;
    public String title;
    public String remark;
    public String group;
    public String[] images;
    public int type;
    public String target;
    public String extra;

    /**
     * This is the only factory where the caller chooses type; title, group and images stay null.
     */
    public static MsgInfo createTyped(String text, String target, String extra, int type) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.text = text;
        msgInfo.target = target;
        msgInfo.extra = extra;
        msgInfo.author = UserManager.getUserId();
        msgInfo.type = type;
        return msgInfo;
    }

    /**
     * Fixes type to MsgType.IMAGE and sets group and title, while images and extra stay null.
     */
    public static MsgInfo createWithGroup(String text, String target, String group, String title) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.author = UserManager.getUserId();
        msgInfo.text = text;
        msgInfo.target = target;
        msgInfo.type = MsgInfo.MsgType.IMAGE;
        msgInfo.group = group;
        msgInfo.title = title;
        return msgInfo;
    }

    /**
     * Fixes type to MsgType.TEXT and stores the images array as passed; target and extra stay
     * null.
     */
    public static MsgInfo createWithImages(String text, String title, String[] images) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.author = UserManager.getUserId();
        msgInfo.type = MsgInfo.MsgType.TEXT;
        msgInfo.text = text;
        msgInfo.title = title;
        msgInfo.images = images;
        return msgInfo;
    }

    /**
     * Integer codes stored in type, running from 0 to 6.
     */
    public interface MsgType {
        int TEXT = 0;
        int IMAGE = 1;
        int SHARE = 2;
        int LINK = 3;
        int VOICE = 4;
        int VIDEO = 5;
        int SYSTEM = 6;
    }
}
