/*
 * Shows another user's page with two short previews: up to three uploaded works and up to three
 * collected works, each in its own vertical RecyclerView. onCreateView inflates and binds the
 * layout, then wires both adapters so a row's menu opens the works bottom dialog. It then starts
 * both network loads, and each load trims its result to three items and hands it to its adapter on
 * the main thread. Tapping either header opens the full list for the same user id, and showCounts
 * puts totals into the headers.
 */
package com.telmerex.winsharemusic.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.winsharemusic.AutoHeightLinearLayoutManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.adapter.WorksAdapter;
import com.telmerex.winsharemusic.network.cmd.CmdMusicPersonWorks;
import com.telmerex.winsharemusic.network.cmd.CmdWorksCollectionList;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.ui.user.FavActivity;
import com.telmerex.winsharemusic.ui.user.WorksListActivity;
import com.telmerex.winsharemusic.view.CustomWorksBottomDialog;
import com.telmerex.winsharemusic.view.InfoLineView;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The fragment must be created with arguments that hold a "userId" string, because both loads and
 * both click handlers read it.
 */
public class OtherHomePageFragment extends BaseFragment {
    @Bind(R.id.ilvWorks)
    InfoLineView ilvWorks;
    @Bind(R.id.rvFav)
    RecyclerView rvFav;
    @Bind(R.id.ilvFav)
    InfoLineView ilvFav;
    @Bind(R.id.rvWorks)
    RecyclerView rvWorks;

    /**
     * favAdapter fills rvFav and worksAdapter fills rvWorks, and both are rebuilt on every
     * onCreateView.
     */
    WorksAdapter favAdapter, worksAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_home_page, container, false);
        // Binding has to come before the adapters are built, since the RecyclerView fields are
        // null until then.
        ButterKnife.bind(this, view);

        worksAdapter = new WorksAdapter(rvWorks,false);
        LinearLayoutManager worksLayoutManager=new AutoHeightLinearLayoutManager(getHostActivity());

        worksLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvWorks.setLayoutManager(worksLayoutManager);
        rvWorks.setAdapter(worksAdapter);
        worksAdapter.setOnMenuClickListener(new WorksAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(@NonNull SimpleWorks works) {
                // Both lists open the same bottom menu for the tapped work, with the host activity
                // as the dialog's context.
                CustomWorksBottomDialog.showWorksMenu(getHostActivity(),works);
            }
        });



        LinearLayoutManager favLayoutManager=new AutoHeightLinearLayoutManager(getHostActivity());

        favLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFav.setLayoutManager(favLayoutManager);
        favAdapter = new WorksAdapter(rvFav,false);
        favAdapter.setOnMenuClickListener(new WorksAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(@NonNull SimpleWorks works) {
                CustomWorksBottomDialog.showWorksMenu(getHostActivity(),works);
            }
        });
        rvFav.setAdapter(favAdapter);

        // Both loads run independently on every view creation, and the adapters fill only when
        // each reply arrives.
        loadPersonWorks();
        loadWorksCollections();
        return view;
    }

    private void loadPersonWorks() {
        // Requests page 1 of the user's works, tagged with the host activity's string.
        Subscription subscription = new CmdMusicPersonWorks(getArguments().getString("userId"), 1).sendAsync(CmdMusicPersonWorks.Res.class, getHostActivity().toString())
                .subscribe(new Action1<CmdMusicPersonWorks.Res>() {
                    @Override
                    public void call(CmdMusicPersonWorks.Res res) {
                        if (res.isSuccess()) {
                            // Only the first three works are kept: a reply of 10 reaches setItems
                            // as a 3-item list, while a 2-item reply stays at 2. observeOn moves
                            // setItems onto the main thread whatever thread the reply came on.
                            rx.Observable.from(res.result.workses)
                                    .take(3)
                                    .toList()
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<List<SimpleWorks>>() {
                                        @Override
                                        public void call(List<SimpleWorks> simpleWorksList) {
                                            worksAdapter.setItems(simpleWorksList);
                                        }
                                    });
                        }
                    }
                }, new Action1<Throwable>() {
                    // The empty error handler stops RxJava from raising an unhandled-error
                    // exception, and the works preview stays as it was.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    private void loadWorksCollections() {
        Subscription subscription = new CmdWorksCollectionList(getArguments().getString("userId")).sendAsync(CmdWorksCollectionList.Res.class, getHostActivity().toString())
                .subscribe(new Action1<CmdWorksCollectionList.Res>() {
                    @Override
                    public void call(CmdWorksCollectionList.Res res) {
                        if (res.isSuccess()) {
                            // Applies the same three-item trim to the collection list and delivers
                            // the result to favAdapter.
                            rx.Observable.from(res.result.collections)
                                    .take(3)
                                    .toList()
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<List<SimpleWorks>>() {
                                        @Override
                                        public void call(List<SimpleWorks> simpleWorksList) {
                                            favAdapter.setItems(simpleWorksList);
                                        }
                                    });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the four view fields, so showCounts must not run after this point.
        ButterKnife.unbind(this);
        OkHttpManager.cancelByTag(toString());
    }

    @OnClick(R.id.ilvFav)
    public void onClick_fav() {
        // Both header taps pass the same userId on, so the full list belongs to the person shown
        // on this page.
        FavActivity.start(getHostActivity(),getArguments().getString("userId"));
    }

    @OnClick(R.id.ilvWorks)
    public void onClick_works() {
        WorksListActivity.start(getHostActivity(),getArguments().getString("userId"));
    }

    /**
     * Writes totals into the two header titles, e.g. worksCount 12 gives a title ending in (12首).
     * The views must be bound, so call this between onCreateView and onDestroyView.
     */
    public void showCounts(int worksCount, int favCount) {
        ilvWorks.setTitle(String.format("上传的作品(%d首)", worksCount));
        ilvFav.setTitle(String.format("收藏的作品(%d首)", favCount));
    }
}
