/*
 * Runs a keyword search against the server and shows the results in two tabs, works and
 * independent musicians, each a fragment holding a lazily paging list. The keyword comes from the
 * intent's data URI or from the search bar. searchFromServer resets the shared page counters,
 * totals and result lists, then runs the first query and fills both lists. The tab fragments'
 * adapters read those activity-owned lists and totals directly, and scrolling for more calls
 * loadPage, which appends the next page to the same list. resultState keeps the outcome of the
 * last search, so a fragment created later shows the matching empty-view state.
 */
package com.telmerex.winsharemusic.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.util.LogUtil;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.adapter.BaseLazyLoadAdapter;
import com.telmerex.winsharemusic.network.cmd.CmdSearch;
import com.telmerex.winsharemusic.network.cmd.CmdSearchByPage;
import com.telmerex.winsharemusic.network.dataType.SampleMusicPerson;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.ui.BaseFragmentMusicActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.fragment.BaseFragment;
import com.telmerex.winsharemusic.ui.musician.SampleMusicPersonViewHolder;
import com.telmerex.winsharemusic.ui.sampleworks.SampleWorksViewHolder;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyListViewHolder;
import com.telmerex.winsharemusic.util.ViewUtil;
import com.telmerex.winsharemusic.view.SearchView;
import com.telmerex.winsharemusic.view.TabVPView;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;

import rx.functions.Action1;

/**
 * 搜索
 *
 */
public class SearchActivity extends BaseFragmentMusicActivity {

    /**
     * Query parameter that carries the keyword: startSearch puts it into the link parameters and
     * onNewIntent reads it back from the intent's data URI.
     */
    public static final String SEARCH_KEY_PARAM = "SEARCH_KEY";

    /**
     * Set only while super.onCreate runs, when the fragment manager re-creates saved fragments.
     */
    private static SearchActivity creatingActivity;

    /**
     * Set to this in onCreate and used as the Context for analytics, keyboard hiding and the
     * adapters.
     */
    public Activity hostActivity;

    /**
     * Fragment of the tab now on screen; selectTab hides it before showing or creating another.
     */
    Fragment currentFragment;
    String keyword;
    SearchHistoryManager historyManager;

    /**
     * Last page loaded for each list. It starts at 1 because the initial search counts as page
     * one, and loadMore requests the page after it.
     */
    public int worksPage = 1;
    /**
     * Server-reported totals; the adapters' hasMore compares them with the rows already held, so a
     * total left at 0 stops paging.
     */
    public int totalWorks = 0;
    public ArrayList<SimpleWorks> works = new ArrayList<>();
    public int totalPersons = 0;
    public ArrayList<SampleMusicPerson> persons = new ArrayList<>();
    public int personsPage = 1;
    /**
     * -1 means no tab has been selected yet, so the first selectTab call always commits a fragment
     * transaction.
     */
    public int currentTab = -1;
    public SearchFragment.WorksAdapter worksAdapter;
    public SearchFragment.PersonsAdapter personsAdapter;
    // state shown by the empty views: 0 searching, 1 results, 2 no results, 3 server error, 4 request failed
    public int resultState = 0;
    /**
     * These four fields are filled from activity_search by the view binder in onCreate and set
     * back to null in onDestroy.
     */
    @Bind(R.id.tabVPView)
    TabVPView tabVPView;
    @Bind(R.id.searchnum)
    TextView searchnum;
    @Bind(R.id.contentlay)
    LinearLayout contentlay;
    @Bind(R.id.searchlay)
    SearchView searchlay;
    /**
     * Shared by both adapters to inflate row views.
     */
    private LayoutInflater inflater;

    /**
     * Wraps the keyword in a one-entry parameter map and hands it to AppLinksManager to open this
     * activity.
     */
    public static void startSearch(android.content.Context context, String keyword) {
        HashMap<String, String> kvs = new HashMap<>(1);
        kvs.put(SEARCH_KEY_PARAM, keyword);
        AppLinksManager.openActivity(context, SearchActivity.class, kvs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // TabFragment's no-argument constructor, which the fragment manager uses while restoring
        // saved fragments inside super.onCreate, reads this static to reach the new instance. It
        // is cleared right afterwards so no stale activity is kept.
        creatingActivity = this;
        super.onCreate(savedInstanceState);
        creatingActivity = null;
        // Must come before anything touches searchlay, tabVPView or searchnum, since those fields
        // are only filled here.
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        hostActivity = this;
        historyManager = new SearchHistoryManager(this);
        inflater = LayoutInflater.from(this);

        // A new search records the text in history and replaces keyword before searchFromServer
        // runs, because that method reads keyword.
        searchlay.setOnSearchViewListener(new SearchView.SearchViewListener() {
            @Override
            public void onSearch(String content) {
                MobclickAgent.onEvent(hostActivity, "activity_search_searching", content);
                ViewUtil.hideKeyboard(hostActivity);
                historyManager.recordSearch(content);
                keyword = content;
                searchFromServer();
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });

        // Handles the launching intent the same way as later ones, so the first search and the tab
        // setup run from one place.
        onNewIntent(getIntent());
    }

    /**
     * Builds the prompt plus the count plus the type label, and colours the count red. Example:
     * totalWorks 42 on tab 0 gives the prompt, then 42, then the works label, with a two-character
     * span. Any tab other than 0 uses the person total, and -1 leaves the text unchanged.
     */
    private void showResultCount(int tabsep) {
        if (tabsep != -1) {
            String targetString = "已为您找到";
            int targetLength = targetString.length();
            int targetResult;
            String typeStr = "";
            if (tabsep == 0) {
                targetResult = totalWorks;
                typeStr = "相关作品";
            } else {
                targetResult = totalPersons;
                typeStr = "相关独立音乐人";
            }
            // Counts above 999 are shown as "999+". For 1500, the span length comes from "1500",
            // four characters, which matches the four characters of "999+".
            if (targetResult > 999) {
                targetString += ("999+") + typeStr;
            } else {
                targetString += (targetResult) + typeStr;
            }
            Spannable spannable = new SpannableString(targetString);
            // The span starts where the prompt ends and runs for as many characters as the decimal
            // form of targetResult.
            spannable.setSpan(new ForegroundColorSpan(Color.RED), targetLength, targetLength + String.valueOf(targetResult).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            searchnum.setText(spannable);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The keyword is read from the query parameter that startSearch placed in the data URI.
        keyword = intent.getData().getQueryParameter(SEARCH_KEY_PARAM);


        // The search starts before the tabs are configured; its result callback reselects
        // tabVPView.currentIndex once that is not -1.
        searchFromServer();
        searchlay.setText(keyword);
        String[] tabTitle = {"作品", "独立音乐人"};
        tabVPView.setTabTitle(tabTitle);
        tabVPView.setSelect(0);
        // Each tab change passes its position as text to selectTab, which also uses that text as
        // the fragment tag.
        tabVPView.setTabChangedListener(new TabVPView.onTabChangedListener() {
            @Override
            public void onTabChanged(int position) {
                selectTab(String.valueOf(position));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Called after super.onDestroy so the bound view fields are nulled last.
        ButterKnife.unbind(this);
    }

    /**
     * tabTag is the tab index in text form and is also used as the fragment tag. If it does not
     * parse, the index falls back to 0 but the tag stays tabTag.
     */
    public void selectTab(String tabTag) {
        int index = 0;
        try {
            index = Integer.parseInt(tabTag);
        } catch (Exception e) {
            //Avoid unparse int value
        }
        // The count line is refreshed on every call, even for the tab already shown, which is how
        // a finished search updates it.
        showResultCount(index);
        // Reselecting the current tab skips the transaction entirely.
        if (index != currentTab) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            currentFragment = fragmentManager.findFragmentByTag(tabTag);
            // Each tab's fragment is created with its type in the arguments. replace removes the
            // other tab's fragment, so a later switch creates it again from the activity's data.
            if (currentFragment == null) {
                currentFragment = new TabFragment(this);
                Bundle args = new Bundle();
                args.putInt(SearchFragment.FRAGMENT_TYPE_KEY, index);
                currentFragment.setArguments(args);
                transaction.replace(R.id.content, currentFragment, tabTag);
            } else {
                transaction.show(currentFragment);
            }
            // currentTab is updated before commit. commit only schedules the transaction, so the
            // fragment's view appears later.
            currentTab = index;
            transaction.commit();
        }
    }

    /**
     * The name must stay intact because the empty view's retry target refers to this method by the
     * string "searchFromServer".
     */
    @NotProGuard
    final void searchFromServer() {
        // Pages go back to 1, totals to 0, both lists are emptied and the state is set to
        // searching before the request, so visible lists clear and their empty views show loading.
        this.worksPage = 1;
        this.personsPage = 1;
        this.totalWorks = 0;
        this.totalPersons = 0;
        this.works.clear();
        this.persons.clear();
        this.resultState = 0;
        if (worksAdapter != null) {
            worksAdapter.notifyDataSetChanged();
            if (worksAdapter.emptyView != null) {
                worksAdapter.emptyView.showLoading();

            }
        }
        if (personsAdapter != null) {
            personsAdapter.notifyDataSetChanged();
            if (personsAdapter.emptyView != null) {
                personsAdapter.emptyView.showLoading();
            }
        }

        CmdSearch search = new CmdSearch();
        search.req.keyword = this.keyword;
        // The request is tagged with the activity's toString, and both callbacks update the shared
        // fields and any adapters that already exist.
        search.sendAsync(CmdSearch.Res.class, this.toString()).subscribe(new Action1<CmdSearch.Res>() {
            @Override
            public void call(CmdSearch.Res res) {
                // On success each list's empty view gets state 1 if it received rows and 2 if not.
                // Example: 3 works and 0 persons leaves the works view in state 1 and the persons
                // view in state 2.
                if (res.isSuccess()) {
                    resultState = 1;

                    int worksNoDataState = resultState;
                    int personsNoDataState = resultState;
                    // Emptied again just before filling, so each list holds only this response's
                    // first page.
                    works.clear();
                    persons.clear();
                    if (res.result != null) {
                        // Totals are parsed only when present; otherwise they stay at the 0 set by
                        // the reset, and hasMore then reports no further pages.
                        if (!TextUtils.isEmpty(res.result.totalPersons)) {
                            totalPersons = Integer.parseInt(res.result.totalPersons);
                        }
                        if (!TextUtils.isEmpty(res.result.totalWorkers)) {
                            totalWorks = Integer.parseInt(res.result.totalWorkers);
                        }
                        if (res.result.workses != null && res.result.workses.size() > 0) {
                            works.addAll(res.result.workses);
                        }
                        if (works.size() == 0) {
                            worksNoDataState = 2;
                        }
                        if (worksAdapter != null) {
                            if (worksAdapter.emptyView != null) {
                                worksAdapter.emptyView.showState(worksNoDataState, null);
                            }
                            worksAdapter.notifyDataSetChanged();
                        }

                        if (res.result.musicPersons != null && res.result.musicPersons.size() > 0) {
                            persons.addAll(res.result.musicPersons);
                        }
                        if (persons.size() == 0) {
                            personsNoDataState = 2;
                        }
                        if (personsAdapter != null) {
                            if (personsAdapter.emptyView != null) {
                                personsAdapter.emptyView.showState(personsNoDataState, null);
                            }
                            personsAdapter.notifyDataSetChanged();
                        }

                    }

                    resultState = 1;

                } else {
                    // The server rejected the request: both empty views show state 3 and a toast
                    // shows the server's message.
                    resultState = 3;
                    if (worksAdapter != null && worksAdapter.emptyView != null) {
                        worksAdapter.emptyView.showState(resultState, null);
                    }
                    if (personsAdapter != null && personsAdapter.emptyView != null) {
                        personsAdapter.emptyView.showState(resultState, null);
                    }
                    DialogManager.showToast(SearchActivity.this, res.resInfo);
                }
                // Reselecting the current tab refreshes the result count with the new totals; no
                // transaction runs, because the index equals currentTab.
                if (tabVPView.currentIndex != -1) {
                    selectTab(String.valueOf(tabVPView.currentIndex));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable exception) {
                LogUtil.warnMessage(exception);
                // Any failure sets state 4 on both views; only connection errors add a toast, and
                // others are only logged.
                resultState = 4;
                if (worksAdapter != null && worksAdapter.emptyView != null) {
                    worksAdapter.emptyView.showState(resultState, null);
                }
                if (personsAdapter != null && personsAdapter.emptyView != null) {
                    personsAdapter.emptyView.showState(resultState, null);
                }
                if (exception instanceof ConnectException) {
                    DialogManager.showToast(SearchActivity.this, getResources().getString(R.string.msg_network_connection_error));
                }
            }
        });
    }


    /**
     * The fragment manager takes only public static fragment classes: this one hands the
     * activity to the inner SearchFragment.
     */
    public static class TabFragment extends SearchFragment {
        public TabFragment() {
            // creatingActivity is non-null only during the activity's super.onCreate, the window
            // in which saved fragments are re-created.
            this(creatingActivity);
        }

        public TabFragment(SearchActivity activity) {
            // The qualified superclass constructor call binds the inner SearchFragment to the
            // given activity, so its code reaches that activity's fields.
            activity.super();
        }
    }

    /**
     * As an inner class, it reads and writes the activity's lists, totals, pages, keyword and
     * adapter fields directly; fragmentType picks which list it shows.
     */
    public class SearchFragment extends BaseFragment {

        /**
         * Tab indices double as fragment types: 0 is works and 1 is musicians, matching the tab
         * titles' order.
         */
        public final static String FRAGMENT_TYPE_KEY = "SEARCH_FRAGMENT_TYPE";
        public final static int TYPE_WORKS = 0;
        public final static int TYPE_PERSONS = 1;

        public ListView listView;
        int fragmentType;
        /**
         * Created in onCreateView and also given to this fragment's adapter, so search callbacks
         * reach it through the adapter.
         */
        EmptyListViewHolder emptyView;

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_search, container, false);

            emptyView = new EmptyListViewHolder(getHostActivity());
            listView = (ListView) v.findViewById(R.id.list);
            emptyView.attachToList(listView);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // Starts from the activity's resultState, and a finished search with an empty list
            // becomes 2. Example: state 1 with no persons shows the no-result state on the
            // musicians tab.
            int noDataState = resultState;

            if (fragmentType == TYPE_WORKS) {
                // Replacing the activity's adapter reference points later search and paging
                // callbacks at this fragment's list.
                worksAdapter = new WorksAdapter(SearchActivity.this.hostActivity, emptyView);
                listView.setAdapter(worksAdapter);
                worksAdapter.notifyDataSetChanged();
                if (noDataState == 1 &&
                        works.size() == 0) {
                    noDataState = 2;
                }
            } else {
                personsAdapter = new PersonsAdapter(SearchActivity.this.hostActivity, emptyView);
                listView.setAdapter(personsAdapter);
                if (noDataState == 1 &&
                        persons.size() == 0) {
                    noDataState = 2;
                }
                personsAdapter.notifyDataSetChanged();
            }
            emptyView.showState(noDataState, null);
            // Retry calls searchFromServer by name on the host activity, restarting the whole
            // search.
            emptyView.setRetryTarget(getHostActivity(), "searchFromServer");
            return v;
        }

        @Override
        public void setArguments(Bundle args) {
            // fragmentType is taken as soon as selectTab passes the arguments. Null arguments
            // leave it at 0, so the fragment shows works.
            if (args != null) {
                fragmentType = args.getInt(FRAGMENT_TYPE_KEY);
            }
            super.setArguments(args);
        }

        /**
         * Fetches one more page for type "workses" or "musicPersons" and appends it to the
         * matching activity list. userId is sent as "0" when no user id is stored.
         */
        private void loadPage(final String type, int page) {
            CmdSearchByPage c = new CmdSearchByPage();
            if (TextUtils.isEmpty(UserManager.getUserId())){
                c.req.userId = "0";
            }else
                c.req.userId = UserManager.getUserId();
            c.req.keyword = keyword;
            c.req.type = type;
            c.req.page = page;

            c.sendAsync(CmdSearchByPage.Res.class, this.toString()).subscribe(new Action1<CmdSearchByPage.Res>() {
                @Override
                public void call(CmdSearchByPage.Res res) {
                    if (res.isSuccess()) {
                        if (res.result != null) {

                            if (type.equals("workses")) {
                                // The page counter takes the number returned in the response, not
                                // the one requested.
                                worksPage = res.result.page;
                                if (res.result.workses != null && res.result.workses.size() > 0) {
                                    works.addAll(res.result.workses);
                                }
                                // The empty view is touched only when this fragment shows the same
                                // type; the adapter is notified either way.
                                if (fragmentType == TYPE_WORKS) {
                                    if (worksPage == 1 && works.size() == 0) {
                                        emptyView.showEmpty();
                                    } else {
                                        emptyView.hide();
                                    }
                                }
                                worksAdapter.notifyDataSetChanged();

                            } else {
                                personsPage = res.result.page;
                                if (res.result.musicPersons != null && res.result.musicPersons.size() > 0) {
                                    persons.addAll(res.result.musicPersons);
                                }
                                if (fragmentType == TYPE_PERSONS) {
                                    if (personsPage == 1 && persons.size() == 0) {
                                        emptyView.showEmpty();
                                    } else {
                                        emptyView.hide();
                                    }
                                }
                                personsAdapter.notifyDataSetChanged();
                            }


                        }
                    } else {
                        // On failure the page counter is unchanged, so the next loadMore asks for
                        // the same page again.
                        DialogManager.showToast(SearchActivity.this, res.resInfo);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable exception) {
                    LogUtil.warnMessage(exception);
                    if (exception instanceof ConnectException) {
                        DialogManager.showToast(SearchActivity.this, getResources().getString(R.string.msg_network_connection_error));
                    }
                }
            });

        }

        /**
         * Its rows come straight from the activity's persons list, and it keeps its own reference
         * to the fragment's empty view for the search callbacks.
         */
        public class PersonsAdapter extends BaseLazyLoadAdapter {
            EmptyListViewHolder emptyView;

            public PersonsAdapter(Context context, EmptyListViewHolder emptyView) {
                super(context);
                this.emptyView = emptyView;
            }

            @Override
            public Object getItem(int position) {
                // Returns the position rather than the person; rows are looked up from persons in
                // getItemView.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            protected boolean hasError() {
                return false;
            }

            @Override
            protected boolean hasMore() {
                // Example: totalPersons 45 with 20 loaded gives true, and with 45 loaded gives
                // false.
                return totalPersons > persons.size();
            }

            @Override
            protected void loadMore() {
                // Requests the page after the last one the server reported.
                loadPage("musicPersons", personsPage + 1);
            }

            @Override
            protected int getDataCount() {
                return persons.size();
            }

            @Override
            protected View getItemView(int position, View contentView, ViewGroup root) {
                SampleMusicPerson spec = persons.get(position);
                final View itemView;
                // A recycled row is reused and rebound; a new one is inflated only when none is
                // given.
                if (contentView != null) {

                    itemView = contentView;
                } else {
                    itemView = SampleMusicPersonViewHolder.inflateItem(inflater);
                }

                SampleMusicPersonViewHolder.bindSampleMusicPerson(spec, itemView, keyword);

                return itemView;
            }


        }

        /**
         * Same paging scheme as PersonsAdapter, over the activity's works list and totalWorks.
         */
        public class WorksAdapter extends BaseLazyLoadAdapter {
            public EmptyListViewHolder emptyView;

            public WorksAdapter(Context context, EmptyListViewHolder emptyView) {
                super(context);
                this.emptyView = emptyView;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            protected boolean hasError() {
                return false;
            }

            @Override
            protected int getDataCount() {
                return works.size();
            }

            @Override
            protected boolean hasMore() {
                // Example: totalWorks 30 with 10 loaded keeps paging, and at 30 it stops.
                return totalWorks > works.size();
            }

            @Override
            protected void loadMore() {
                loadPage("workses", worksPage + 1);
            }

            @Override
            protected View getItemView(int position, View contentView, ViewGroup root) {
                // The local variable shadows the list field. It is final so the click listener
                // captures this row's item.
                final SimpleWorks works = SearchActivity.this.works.get(position);
                if (contentView == null) {
                    contentView = SampleWorksViewHolder.createView(inflater);
                }
                SampleWorksViewHolder.bindView(SearchActivity.this, works, contentView, keyword, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click plays the row's works through the playback kickstarter
                                // held by the application object.
                                WinsharemusicApplication application = (WinsharemusicApplication) v.getContext().getApplicationContext();
                                application.getPlaybackKickstarter().playWorks(v.getContext(), works, true);
                            }
                        }
                );
                return contentView;
            }


        }
    }
}
