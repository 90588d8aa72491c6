/*
 * Pairs a content id with the file address of one work resource.
 */
package com.telmerex.winsharemusic.network.dataType;

public class WorksContentFile {
    public String contentId; // 作品资源的Id
    public String file;      // 作品资源的地址
}
