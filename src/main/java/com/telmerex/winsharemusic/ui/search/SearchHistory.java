/*
 * Database row for one past search: its text and time, mapped by xUtils annotations onto the
 * SearchHistory table's columns.
 */
package com.telmerex.winsharemusic.ui.search;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "SearchHistory")
public class SearchHistory {
    @Id(column = "id")
    public long recordId;

    @Column(column = "content")
    public String content;

    @Column(column = "searchTime")
    public Long searchTime;
}
