/*
 * Menu click handler that toggles the download of the row whose menu listener created it.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

class ToggleDownloadMenuListener implements View.OnClickListener {
    final ShowMenuClickListener owner;

    ToggleDownloadMenuListener(ShowMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.holder.toggleDownload();
    }
}
