/*
 * Links an order id to a list of songs. The list reference is stored as passed, not copied.
 */
package com.telmerex.winsharemusic.event;

import com.telmerex.winsharemusic.network.dataType.SimpleWorks;

import java.util.List;

/**
 * 点歌事件
 */

public class SongOrderEvent {
    public final String orderId;//订单id
    public final List<SimpleWorks> songs;

    public SongOrderEvent(String orderId, List<SimpleWorks> songs) {
        this.orderId = orderId;
        this.songs = songs;
    }
}
