/*
 * Marker object with no data; posting an instance is the whole signal.
 */
package com.telmerex.winsharemusic.event;

/**
 * 关闭创建歌单成功的消息
 */

public class CloseCreatPlaylistMsgEvent {

    public CloseCreatPlaylistMsgEvent(){

    }
}
