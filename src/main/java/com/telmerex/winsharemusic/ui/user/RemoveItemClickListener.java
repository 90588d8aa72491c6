/*
 * Menu click handler that removes one download from the database, the selection map and the
 * activity's list, then refreshes the row views and selection counts.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import com.telmerex.winsharemusic.download.DownloadInfo;
import com.lidroid.xutils.exception.DbException;

class RemoveItemClickListener implements View.OnClickListener {
    final ShowMenuClickListener owner;

    RemoveItemClickListener(ShowMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A DbException is swallowed; the selection entry is dropped only when the database
        // removal succeeds, while the list removal below still runs.
        try {
            owner.holder.fragment.activity.database.removeDownload(owner.holder.downloadInfo);
            owner.holder.fragment.selectedItems.remove(owner.holder.downloadInfo.getId());
        } catch (DbException e) {
        }
        // Entries are matched by id and the loop breaks right after the first removal, so it never
        // keeps iterating the modified list.
        for (DownloadInfo info : owner.holder.fragment.activity.downloadList) {
            if (info.getId().equals(owner.holder.downloadInfo.getId())) {
                owner.holder.fragment.activity.downloadList.remove(info);
                owner.holder.fragment.adapter.notifyDataSetChanged();
                owner.holder.fragment.delItemView.updateSelection(owner.holder.fragment.activity.downloadList.size(), owner.holder.fragment.selectedItems.size());
                break;
            }
        }
        if (owner.holder.fragment.activity.downloadList.size() == 0) {// 下载列表为空，就也不用选择模式了
            owner.holder.fragment.activity.setNormalMode(true);// 选择模式
        }
    }
}
