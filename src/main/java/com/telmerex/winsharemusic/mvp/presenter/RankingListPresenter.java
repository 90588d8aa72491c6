/*
 * Fetches one ranking list from the model for the given rank type and link. Each emitted list of
 * resources is shown in RankingListActivity, a failure shows an error message, and completion
 * needs no handling.
 */
package com.telmerex.winsharemusic.mvp.presenter;

import com.telmerex.library.base.mvp.BaseMvpPresenter;
import com.telmerex.winsharemusic.mvp.model.RankingListModel;
import com.telmerex.winsharemusic.mvp.view.RankingListActivity;
import com.telmerex.winsharemusic.network.dataType.Resource;

import java.util.List;

import rx.Subscriber;

public class RankingListPresenter extends BaseMvpPresenter<RankingListActivity, RankingListModel> {

    public void loadRankingList(int rankType, String link) {
        getModel().fetchRankingList(rankType, link).subscribe(new Subscriber<List<Resource>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getView().showError(e, "获取排行榜信息失败");
            }

            @Override
            public void onNext(List<Resource> resources) {
                getView().showResources(resources);
            }
        });
    }
}
