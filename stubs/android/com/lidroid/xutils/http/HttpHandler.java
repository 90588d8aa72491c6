// Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a running HTTP request. The
// app reads only its states (a download's state): waiting, loading, then success, failure or
// cancelled.
package com.lidroid.xutils.http;

public class HttpHandler {

    private HttpHandler() {
    }

    public enum State {
        WAITING,
        LOADING,
        SUCCESS,
        FAILURE,
        CANCELLED
    }
}
