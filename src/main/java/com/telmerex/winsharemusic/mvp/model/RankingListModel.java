/*
 * Fetches one ranking list, chosen by the listType passed to the CmdRankingList constructor, and
 * reshapes the reply into a plain list of resources.
 */
package com.telmerex.winsharemusic.mvp.model;

import com.telmerex.library.base.mvp.MvpModel;
import com.telmerex.winsharemusic.network.cmd.CmdRankingList;
import com.telmerex.winsharemusic.network.dataType.Resource;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class RankingListModel implements MvpModel {

    public Observable<List<Resource>> fetchRankingList(int listType, String token){

        CmdRankingList req = new CmdRankingList(listType);
        // flatMap turns a response that reports failure into onError, with a Throwable whose
        // message is resInfo. Subscribers see either the resource list followed by completion, or
        // an error. Errors from sendAsync itself pass through unchanged.
        return req.sendAsync(CmdRankingList.Res.class, token).flatMap(new Func1<CmdRankingList.Res, Observable<List<Resource>>>() {
            @Override
            public Observable<List<Resource>> call(final CmdRankingList.Res res) {
                return Observable.create(new Observable.OnSubscribe<List<Resource>>() {
                    @Override
                    public void call(Subscriber<? super List<Resource>> subscriber) {
                        if(res.isSuccess()){
                            subscriber.onNext(res.result.resources);
                            subscriber.onCompleted();
                        }else{
                            subscriber.onError(new Throwable(res.resInfo));
                        }
                    }
                });
            }
        });
    }


}
