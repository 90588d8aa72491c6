/*
 * Public-field record pairing a product's id and name with a cover image URL.
 */
package com.telmerex.winsharemusic.network.dataType;

public class Cover {
    public String id;        // 产品的Id
    public String name;      // 产品的名称
    public String url;  // 图片封面
}
