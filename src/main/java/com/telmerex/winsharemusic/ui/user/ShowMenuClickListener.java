/*
 * Click handler that opens the bottom menu for a download row, wiring remove, play and toggle
 * actions that all reach the row through this listener's holder.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import com.telmerex.winsharemusic.view.CustomWorksBottomDialog;
import com.lidroid.xutils.http.HttpHandler;

class ShowMenuClickListener implements View.OnClickListener {
    final MyDownloadActivity.DownloadFragment.DownloadItemViewHolder holder;

    ShowMenuClickListener(MyDownloadActivity.DownloadFragment.DownloadItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // One label is used when the download state is FAILURE or CANCELLED and the other for
        // every other state.
        String toggleText = holder.downloadInfo.getState() == HttpHandler.State.FAILURE || holder.downloadInfo.getState() == HttpHandler.State.CANCELLED ? "\u7ee7\u7eed\u4e0b\u8f7d" : "\u6682\u505c\u4e0b\u8f7d";
        CustomWorksBottomDialog.showDownloadInfoMenu(
                holder.fragment.getHostActivity(), holder.downloadInfo,
                new RemoveItemClickListener(this),
                new PlayItemClickListener(this),
                toggleText,
                new ToggleDownloadMenuListener(this));
    }
}
