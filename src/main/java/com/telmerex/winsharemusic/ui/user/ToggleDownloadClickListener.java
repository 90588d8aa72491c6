/*
 * Click handler bound to one download row's view holder; each click asks that holder to toggle its
 * download.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

class ToggleDownloadClickListener implements View.OnClickListener {
    final MyDownloadActivity.DownloadFragment.DownloadItemViewHolder holder;

    ToggleDownloadClickListener(MyDownloadActivity.DownloadFragment.DownloadItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.toggleDownload();
    }
}
