/*
 * Runs HTTP downloads into files with OkHttp for DownloadService. init prepares the application
 * context, the single worker thread and a main-thread Handler; download wraps a url, target file
 * and Callback in a Task and queues it. Task.run asks for the rest of any partial file, copies the
 * body in 8 KB buffers and reports onStarted, throttled onLoading, then onSuccess or onFailure.
 * cancel sets a flag that both the copy loop and the posted callbacks check.
 */
package com.telmerex.winsharemusic.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telmerex.library.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Fetches download files. Files are fetched on one background thread, so downloads run one at a
 * time in the order they were started; the others wait. A partly written file is continued with
 * a Range request. Results come back on the main thread.
 */
public class DownloadManager {

    /**
     * 30 000 ms, set on the shared client for connecting and for each read, so a server that stops
     * sending ends in onFailure after 30 s.
     */
    private static final int TIMEOUT = 30 * 1000;
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Progress is reported at most this often (ms).
     */
    private static final long PROGRESS_INTERVAL = 300;

    /**
     * Set by init; download and getDownloadDir dereference them, so they throw a
     * NullPointerException if init has not run.
     */
    private static Context appContext;
    private static ExecutorService executor;
    private static Handler mainHandler;
    private static final OkHttpClient client = new OkHttpClient();

    static {
        client.setConnectTimeout(TIMEOUT, TimeUnit.MILLISECONDS);
        client.setReadTimeout(TIMEOUT, TimeUnit.MILLISECONDS);
    }

    /**
     * Called once from the Application; later calls keep the existing thread.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * The user's folder for downloaded files, on external storage when there is some.
     */
    static File getDownloadDir(String userId) {
        // getExternalFilesDir gives null when shared storage is not available; files then go under
        // the app's internal files folder, e.g. <files>/download/u7.
        File root = appContext.getExternalFilesDir("download");
        if (root == null) {
            root = new File(appContext.getFilesDir(), "download");
        }
        File dir = new File(root, userId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Queues the fetch of url into target. Callbacks of a cancelled task are dropped.
     */
    static Task download(String url, File target, Callback callback) {
        Task task = new Task(url, target, callback);
        // Single-thread executor: this task starts only after every earlier one has returned, so
        // two tasks for the same file never write it at the same time.
        executor.execute(task);
        return task;
    }

    interface Callback {
        /**
         * The connection is open; total is the full file size, or 0 when the server does not say.
         */
        void onStarted(long total, long current);

        void onLoading(long total, long current);

        void onSuccess(File file);

        void onFailure(Exception e);
    }

    static class Task implements Runnable {
        final String url;
        final File target;
        final Callback callback;
        /**
         * Written on the main thread and read by the worker and by the posted runnables; volatile
         * lets the worker see the change without locking.
         */
        volatile boolean cancelled;

        Task(String url, File target, Callback callback) {
            this.url = url;
            this.target = target;
            this.callback = callback;
        }

        /**
         * Stops the fetch at the next buffer; the bytes written so far stay in the file.
         */
        void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            Response response = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                File dir = target.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                // Resume point is the file's current length: 1000 bytes on disk send "Range:
                // bytes=1000-", while an empty or missing file asks for the whole body.
                long existing = target.exists() ? target.length() : 0;
                Request.Builder request = new Request.Builder().url(url);
                if (existing > 0) {
                    request.header("Range", "bytes=" + existing + "-");
                }
                response = client.newCall(request.build()).execute();
                int code = response.code();
                if (code == 416 && existing > 0) {
                    // Nothing left after the bytes already written: the file is complete.
                    postSuccess();
                    return;
                }
                boolean append;
                // 206 means the server honoured the Range, so new bytes are appended after those
                // already in the file.
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    append = true;
                } else if (code == HttpURLConnection.HTTP_OK) {
                    // The server sends the whole file, so it is written again from the start.
                    append = false;
                    existing = 0;
                } else {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                long length = response.body().contentLength();
                // Full size is bytes kept plus bytes coming: 1000 kept and a 206 body of 4000 give
                // total 5000 with current 1000. An unknown body length (-1) makes total 0.
                final long total = length > 0 ? existing + length : 0;
                long current = existing;
                postStarted(total, current);

                in = response.body().byteStream();
                out = new FileOutputStream(target, append);
                byte[] buffer = new byte[BUFFER_SIZE];
                // lastReport starts when copying begins, so the first onLoading comes at least 300
                // ms in; a shorter download gets only onStarted and then onSuccess.
                long lastReport = System.currentTimeMillis();
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked after each read and before writing, so a cancel leaves the file with
                    // the whole buffers already written and posts nothing more.
                    if (cancelled) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    current += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL) {
                        lastReport = now;
                        postLoading(total, current);
                    }
                }
                out.flush();
                // A body that ends early against a known size is a failure, not a success; the
                // bytes written stay for the next Range request. With total 0 any end of stream
                // counts as complete.
                if (total > 0 && current < total) {
                    throw new IOException("Connection closed at " + current + " of " + total + " bytes");
                }
                postSuccess();
            } catch (final Exception e) {
                postFailure(e);
            } finally {
                // Runs on every exit, including the 416 and cancel returns, so the file, stream
                // and body are closed however run ends.
                IOUtil.closeQuietly(out);
                IOUtil.closeQuietly(in);
                if (response != null) {
                    IOUtil.closeQuietly(response.body());
                }
            }
        }

        /**
         * Each post checks cancelled when it runs on the main thread, not when it is queued, so a
         * cancel made on the main thread drops every callback already in flight.
         */
        private void postStarted(final long total, final long current) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callback.onStarted(total, current);
                    }
                }
            });
        }

        private void postLoading(final long total, final long current) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callback.onLoading(total, current);
                    }
                }
            });
        }

        private void postSuccess() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callback.onSuccess(target);
                    }
                }
            });
        }

        private void postFailure(final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callback.onFailure(e);
                    }
                }
            });
        }
    }
}
