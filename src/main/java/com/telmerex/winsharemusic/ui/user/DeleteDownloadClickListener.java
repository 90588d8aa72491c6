/*
 * Click handler bound to one download row's view holder; each click simply asks that holder to
 * delete its own download.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

class DeleteDownloadClickListener implements View.OnClickListener {
    final MyDownloadActivity.DownloadFragment.DownloadItemViewHolder holder;

    DeleteDownloadClickListener(MyDownloadActivity.DownloadFragment.DownloadItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.deleteDownload();
    }
}
