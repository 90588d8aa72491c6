/*
 * Menu click handler that plays the download behind a row, reaching the row through the menu
 * listener that created it.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.util.FileUtils;

class PlayItemClickListener implements View.OnClickListener {
    final ShowMenuClickListener owner;

    PlayItemClickListener(ShowMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Playback starts only when the file still exists at the stored path; otherwise the user
        // gets the play-file error toast.
        if (FileUtils.fileExists(owner.holder.downloadInfo.getFilePath())) {
            owner.holder.fragment.playDownload(owner.holder.downloadInfo);
        } else {
            DialogManager.showToast(owner.holder.fragment.getHostActivity(),
                    owner.holder.fragment.getString(R.string.play_file_err));
        }
    }
}
