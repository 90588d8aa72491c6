/*
 * Record for one micropost image with thumbnail and original addresses; Micropost lists these.
 */
package com.telmerex.winsharemusic.network.dataType;

public class MicropostPhoto {
    public String id;           // 配图ID
    public String thumImage;    // 微博图片配图的缩略图地址
    public String originImage;  // 微博图片配图的原图地址
}
