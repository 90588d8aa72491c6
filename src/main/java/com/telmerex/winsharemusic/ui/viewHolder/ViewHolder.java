/*
 * Holders implement destroy to release the views and resources they hold.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

public interface ViewHolder {
    void destroy();
}
