/*
 * Reacts to the delete bar's select-mode, select-all and delete events for the downloads fragment.
 * All three keep fragment.selectedItems, a map keyed by download id, in step with
 * activity.downloadList, then push both sizes to delItemView and refresh the adapter. Leaving
 * select mode or emptying the list switches the activity back to normal mode.
 */
package com.telmerex.winsharemusic.ui.user;

import com.telmerex.winsharemusic.download.DownloadInfo;
import com.telmerex.winsharemusic.view.DelItemView;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SelectionListener implements DelItemView.DelItemViewListener {
    final MyDownloadActivity.DownloadFragment fragment;

    SelectionListener(MyDownloadActivity.DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {// 选择菜单的显示隐藏切换
        if (selectMode == false) {// 不是选择模式
            fragment.selectedItems.clear();// 已选择的项目清空
            fragment.resetSelection();// 重置所有item的选择状态
        }
        // The activity's normal mode is always the opposite of select mode.
        fragment.activity.setNormalMode(!selectMode);// activity的选择模式
        fragment.delItemView.updateSelection(fragment.activity.downloadList.size(), fragment.selectedItems.size());// 更新选择状态
        fragment.selectMode = selectMode;// 选择模式
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();// 刷新界面
        }
    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {// 点击全选菜单
        if (selectAll) {
            for (int i = 0; i < fragment.activity.downloadList.size(); i++) {
                // Keying by id means downloads sharing an id collapse into one selected entry.
                fragment.selectedItems.put(fragment.activity.downloadList.get(i).getId(),
                        fragment.activity.downloadList.get(i));
            }
        } else {
            fragment.selectedItems.clear();
        }
        fragment.delItemView.updateSelection(fragment.activity.downloadList.size(), fragment.selectedItems.size());
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteRequested() {// 删除已选中的项目
        // Selected values are copied into a separate list first, so selectedItems can shrink
        // during deletion without disturbing its key iterator.
        Iterator<String> iterator = fragment.selectedItems.keySet().iterator();
        List<DownloadInfo> toDeleteItems = new ArrayList<DownloadInfo>();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            toDeleteItems.add(fragment.selectedItems.get(key));
        }
        for (DownloadInfo info : toDeleteItems) {
            // On DbException the item stays selected, but it is still taken out of the list and
            // the views refresh after each item.
            try {
                fragment.activity.database.removeDownload(info);
                fragment.selectedItems.remove(info.getId());
            } catch (DbException e) {
            }
            fragment.activity.downloadList.remove(info);
            fragment.adapter.notifyDataSetChanged();
            fragment.delItemView.updateSelection(fragment.activity.downloadList.size(), fragment.selectedItems.size());
        }
        if (fragment.activity.downloadList.size() == 0) {// 下载列表为空，就也不用选择模式了
            fragment.activity.setNormalMode(true);// 选择模式
        }
    }
}
