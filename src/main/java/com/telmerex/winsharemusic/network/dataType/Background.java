/*
 * Plain public-field record holding a background's id, name and URL.
 */
package com.telmerex.winsharemusic.network.dataType;

public class Background {
    public String id;
    public String name;
    public String url;
}
