/*
 * Plain public-field record for one advertisement entry; needLogin starts false.
 */
package com.telmerex.winsharemusic.network.dataType;

public class Advertisement {
    public String id;
    public String href;
    public String title;
    public String img_src;
    public boolean needLogin = false;
}
