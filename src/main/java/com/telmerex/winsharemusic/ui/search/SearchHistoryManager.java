/*
 * Stores search terms in a local database through xUtils' DbUtils, one SearchHistory row per term,
 * capped at MAX_COUNT rows. All instances share one static DbUtils, which the first constructor
 * call creates, so later contexts are ignored. Reads return rows newest first, and writes find
 * rows by their content. Database errors are caught rather than thrown: getAll then returns null,
 * the boolean methods return false and recordSearch gives up silently.
 */
package com.telmerex.winsharemusic.ui.search;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SearchHistoryManager {
    public static final int MAX_COUNT = 50;

    private static DbUtils dbUtils;

    public SearchHistoryManager(Context context) {
        if (dbUtils == null) {
            dbUtils = DbUtils.create(context);
        }
    }

    public List<SearchHistory> getAll() {
        List<SearchHistory> list = null;
        try {
            // The true flag sorts by searchTime in descending order, so the most recent search
            // comes first.
            list = dbUtils.findAll(Selector.from(SearchHistory.class).orderBy("searchTime", true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public boolean clearAll() {
        boolean result = false;
        try {
            dbUtils.deleteAll(SearchHistory.class);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public boolean deleteByContent(String str) {
        boolean result = false;
        try {
            dbUtils.delete(SearchHistory.class, WhereBuilder.b("content", "=", str));
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public boolean update(SearchHistory h) {
        boolean result = false;
        try {
            dbUtils.update(h, WhereBuilder.b("content", "=", h.content));
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public void recordSearch(String str) {
        try {
            // A term that is already stored only gets a new timestamp, so the same text is never
            // added twice through this path.
            SearchHistory h = dbUtils.findFirst(Selector.from(SearchHistory.class).where("content", "=", str));
            if (h != null) {
                h.searchTime = System.currentTimeMillis();
                dbUtils.update(h, WhereBuilder.b("content", "=", str));
            } else {
                SearchHistory history = new SearchHistory();
                history.content = str;
                history.searchTime = System.currentTimeMillis();
                // Under the cap a new row is inserted, and saveBindingId writes the generated id
                // back into the object.
                if (dbUtils.count(SearchHistory.class) < MAX_COUNT) {
                    dbUtils.saveBindingId(history);
                } else {
                    // history is full: reuse the oldest record for the new search
                    h = dbUtils.findFirst(Selector.from(SearchHistory.class).orderBy("searchTime", false));
                    h.content = str;
                    h.searchTime = System.currentTimeMillis();
                    // The row is matched by its recordId, because its content has just been
                    // replaced with the new term.
                    dbUtils.update(h, WhereBuilder.b("id", "=", h.recordId));
                }
            }
        } catch (DbException e) {
        }
    }

}
