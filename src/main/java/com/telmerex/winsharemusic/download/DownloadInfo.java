/*
 * Persisted record of one work's download for one user, mapped to a table by the xUtils
 * annotations. DownloadService builds it through create, keeps it in memory and in the table, and
 * changes its url, state, progress and length through the package-only setters as
 * DownloadManager's callbacks report. The state is stored as a name string and read back through
 * getState, and toSimpleWorks turns a record back into the work fields the rest of the app uses.
 */
package com.telmerex.winsharemusic.download;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.http.HttpHandler;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;

/**
 * One downloaded (or downloading) work of one user, one row in the DownloadInfo table.
 */
@Table(name = "DownloadInfo")
public class DownloadInfo {

    /**
     * userId and worksId joined, so each user has at most one record per work.
     */
    @Id(column = "id")
    private String id;

    @Column(column = "userId")
    private String userId;

    @Column(column = "worksId")
    private String worksId;

    @Column(column = "name")
    private String name;

    @Column(column = "type")
    private String type;

    @Column(column = "logo")
    private String logo;

    @Column(column = "authorId")
    private String authorId;

    @Column(column = "authorName")
    private String authorName;

    @Column(column = "hasAuthorization")
    private boolean hasAuthorization;

    @Column(column = "downloadUrl")
    private String downloadUrl;

    @Column(column = "filePath")
    private String filePath;

    /**
     * Name of an HttpHandler.State constant.
     */
    @Column(column = "state")
    private String state;

    /**
     * Bytes written to filePath so far.
     */
    @Column(column = "progress")
    private long progress;

    /**
     * Total size in bytes; 0 while unknown.
     */
    @Column(column = "fileLength")
    private long fileLength;

    @Column(column = "createTime")
    private long createTime;

    /**
     * Left empty and public for rows read back from the table; new records come from create, so
     * that id, state and createTime are set.
     */
    public DownloadInfo() {
    }

    /**
     * Copies the work's fields and builds the key from user and work, e.g. user "u7" and work "42"
     * give id "u7_42". State starts as WAITING and createTime as now, which sets the record's
     * place in the newest-first list; progress and fileLength stay 0 until the fetch reports.
     */
    static DownloadInfo create(String userId, SimpleWorks works, String downloadUrl, String filePath) {
        DownloadInfo info = new DownloadInfo();
        info.id = userId + "_" + works.worksId;
        info.userId = userId;
        info.worksId = works.worksId;
        info.name = works.name;
        info.type = works.type;
        info.logo = works.logo;
        info.authorId = works.authorId;
        info.authorName = works.authorName;
        info.hasAuthorization = works.hasAuthorization;
        info.downloadUrl = downloadUrl;
        info.filePath = filePath;
        info.state = HttpHandler.State.WAITING.name();
        info.createTime = System.currentTimeMillis();
        return info;
    }

    /**
     * Only the fields a download keeps: id, name, type, logo, author and authorization.
     */
    public static SimpleWorks toSimpleWorks(DownloadInfo info) {
        SimpleWorks works = new SimpleWorks();
        works.worksId = info.worksId;
        works.name = info.name;
        works.type = info.type;
        works.logo = info.logo;
        works.authorId = info.authorId;
        works.authorName = info.authorName;
        works.hasAuthorization = info.hasAuthorization;
        return works;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getWorksId() {
        return worksId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLogo() {
        return logo;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public boolean hasAuthorization() {
        return hasAuthorization;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Package-only setters: outside the download package a record can be read but not changed, so
     * its url, state and progress only move through DownloadService.
     */
    void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * A missing or unknown stored value reads as WAITING.
     */
    public HttpHandler.State getState() {
        // Scans the constants instead of calling valueOf, which throws on an unknown name; e.g. a
        // stored "LOADING" gives LOADING, while null or "X" gives WAITING.
        if (state != null) {
            for (HttpHandler.State s : HttpHandler.State.values()) {
                if (s.name().equals(state)) {
                    return s;
                }
            }
        }
        return HttpHandler.State.WAITING;
    }

    /**
     * Stores the constant's name, the form getState parses back; a null argument throws a
     * NullPointerException here.
     */
    void setState(HttpHandler.State state) {
        this.state = state.name();
    }

    public long getProgress() {
        return progress;
    }

    void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getCreateTime() {
        return createTime;
    }
}
