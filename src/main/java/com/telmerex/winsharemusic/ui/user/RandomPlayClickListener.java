/*
 * Click handler that picks a random entry from the activity's download list and plays it; an empty
 * list does nothing.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

class RandomPlayClickListener implements View.OnClickListener {
    final MyDownloadActivity.DownloadFragment fragment;

    RandomPlayClickListener(MyDownloadActivity.DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.activity.downloadList.size() > 0) {
            // Math.random is below 1, so the index stays in range: with 5 entries, 0.73 gives
            // 3.65, truncated to 3.
            int index = (int) (Math.random() * fragment.activity.downloadList.size());
            // RepeatMode is written as 0 and committed before playback starts.
            fragment.activity.preferences.getSharedPreferences().edit().putInt("RepeatMode", 0).commit();
            fragment.playDownload(fragment.activity.downloadList.get(index));
        }
    }
}
