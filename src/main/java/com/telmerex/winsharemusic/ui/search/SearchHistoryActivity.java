/*
 * Lists saved search terms, newest first, and lets the user search a term again, delete one term,
 * clear them all or type a new search. onCreate binds the views and installs the listeners.
 * onResume reloads the terms from SearchHistoryManager and refreshes the adapter, so the list is
 * refilled each time the screen comes back. The shared histories list is the adapter's data and
 * mirrors the stored rows: database changes here are followed by the matching list change and
 * notifyDataSetChanged. Picking a term or submitting a new one opens SearchActivity and finishes
 * this screen.
 */
package com.telmerex.winsharemusic.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.view.SearchView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryActivity extends FragmentActivity {
    private static final int MAX_HISTORY_COUNT = 50;

    public static void start(Context context) {
        AppLinksManager.openActivity(context, SearchHistoryActivity.class, null);
    }

    @Bind(R.id.list)
    ListView listView;
    @Bind(R.id.searchlay)
    SearchView searchlay;

    @OnClick(R.id.clearhistory)
    public void onClick_Clear() {
        // On an empty list there is nothing to delete, so the database call and the refresh are
        // both skipped.
        if (histories.size() > 0) {
            historyManager.clearAll();
            histories.clear();
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Bind(R.id.clearhistory)
    TextView clearhistory;
    SearchHistoryManager historyManager;
    SearchHistoryAdapter historyAdapter;
    private LayoutInflater inflater;
    Context context;
    /**
     * Backing data for SearchHistoryAdapter. Position i here is row i of the ListView, and the
     * item listeners rely on that.
     */
    List<SearchHistory> histories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history);
        ButterKnife.bind(this);

        context = this;

        historyManager = new SearchHistoryManager(this);

        inflater = LayoutInflater.from(this);
        historyAdapter = new SearchHistoryAdapter();

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int i, long l) {
                // Builds a new record with the chosen term and the current time. update matches
                // rows by content, so the stored row's searchTime is refreshed and the term sorts
                // first on the next load.
                SearchHistory h = new SearchHistory();
                h.recordId = histories.get(i).recordId;
                h.content = histories.get(i).content;
                h.searchTime = System.currentTimeMillis();
                historyManager.update(h);
                //友盟
                MobclickAgent.onEvent(view.getContext(), "activity_search_keyword_history", h.content);

                com.telmerex.winsharemusic.ui.search.SearchActivity.startSearch(context, histories.get(i).content);
                finish();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Position i is fixed when the dialog opens. deleteByContent removes every row
                // holding this text, and the list entry is dropped only when it reports success.
                DialogManager.showOkCancelDialog(context,
                        "是否要删除所选条目", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (historyManager.deleteByContent(histories.get(i).content)) {
                                    histories.remove(i);
                                }
                                historyAdapter.notifyDataSetChanged();
                            }
                        });

                // Returning true consumes the long press, so onItemClick does not also run for the
                // same touch.
                return true;
            }
        });
        listView.setAdapter(historyAdapter);

        searchlay.setOnSearchViewListener(new SearchView.SearchViewListener() {
            @Override
            public void onSearch(final String str) {
                //埋点 记录搜索内容
                MobclickAgent.onEvent(context, "activity_search_edit", str);
                MobclickAgent.onEvent(context, "activity_search_searching", str);
                // Either refreshes the timestamp of an existing term or stores a new one, so the
                // term is listed first on the next visit.
                historyManager.recordSearch(str);

                SearchActivity.startSearch(context, str);
                finish();
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });
    }

    /**
     * Clears the list before refilling it, so repeated onResume calls do not duplicate entries. If
     * getAll returns null because the query failed, the list simply stays empty.
     */
    private void loadHistories() {
        List<SearchHistory> list = historyManager.getAll();
        histories.clear();
        if (list != null && list.size() > 0) {
            histories.addAll(list);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate makes the list match the database each time the
        // screen becomes visible.
        loadHistories();
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Reads straight from the activity's histories list, so getCount and getView always follow the
     * latest load or delete.
     */
    public class SearchHistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return histories.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than a SearchHistory. The listeners read histories
            // directly instead of calling getItem.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A recycled row view is reused as it is. A new row is inflated only when none is
            // passed in.
            if (view == null) {
                view = inflater.inflate(R.layout.item_searchhistory, null);
            }
            TextView searchstr = ViewHolder.findView(view, R.id.searchstr);
            searchstr.setText(histories.get(i).content);

            return view;
        }
    }

}
