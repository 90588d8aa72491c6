/*
 * Reports a download URL together with an integer status. The three state constants are defined
 * alongside but are not checked by the constructor.
 */
package com.telmerex.winsharemusic.event;

/**
 * 文件下载事件
 */

public class FileDownloadEvent {
    public static final int STATE_A = 0;
    public static final int STATE_B = 1;
    public static final int STATE_C = 2;

    public final String url;//url
    public final int status;//状态

    public FileDownloadEvent(String url, int status) {
        this.url = url;
        this.status = status;
    }
}
