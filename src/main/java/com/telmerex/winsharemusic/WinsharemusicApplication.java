/*
 * Application subclass that builds shared services at startup and holds app-wide state: the
 * singleton instance, preferences, the playback kickstarter, the current audio service, the
 * now-playing activity and a foreground flag. It also provides an image compression pipeline.
 * compressImage reads the EXIF rotation, decodes the file downsampled toward 960 pixels, rotates
 * it upright, and writes it into a Glide disk LRU cache keyed by an MD5 of the path; later calls
 * for the same path return the cached file. initDiskCache must run before compressImage, which
 * onCreate ensures. pollMessages chains a timer, a message lookup and a fetch, then reschedules
 * itself.
 */
package com.telmerex.winsharemusic;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.signature.StringSignature;
import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.IOUtil;
import com.telmerex.library.util.ImageUtil;
import com.telmerex.library.util.LogUtil;
import com.telmerex.library.util.MD5Util;
import com.telmerex.library.util.PhoneUtil;
import com.telmerex.library.util.Reflect;
import com.telmerex.winsharemusic.download.DownloadManager;
import com.telmerex.winsharemusic.mvp.model.MessageModel;
import com.telmerex.winsharemusic.mvp.model.UserMsgInfo;
import com.telmerex.winsharemusic.network.cmd.CmdGetMessage;
import com.telmerex.winsharemusic.player.NowPlayingActivity.NowPlayingActivity;
import com.telmerex.winsharemusic.player.PlaybackKickstarter.PlaybackKickstarter;
import com.telmerex.winsharemusic.player.Services.AudioPlaybackService;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WinsharemusicApplication extends Application {
    /**
     * Random per process; used as the key that groups the polling subscriptions in
     * SubscriptionManager so they can be cancelled together.
     */
    private static final String sessionId= UUID.randomUUID().toString();
    private static WinsharemusicApplication instance;
    private static SharedPreferences preferences;//shared preferences
    private PlaybackKickstarter playbackKickstarter;
    private AudioPlaybackService audioService;
    private NowPlayingActivity nowPlayingActivity;
    MessageModel messageModel;
    private LocalBroadcastManager broadcastManager;

    private boolean foreground=false;

    private Context appContext;

    /**
     * Static so the static compression helpers can reach it; stays null until initDiskCache runs.
     */
    public static DiskLruCacheWrapper diskCache;

    /**
     * Limit in pixels for the longer side of a compressed image.
     */
    private static final int MAX_IMAGE_DIMENSION = 960;

    public static WinsharemusicApplication getInstance(){
       return instance;
    }

    /**
     * Maps the EXIF orientation to clockwise degrees; undefined, flipped or transposed
     * orientations and read failures all give 0.
     */
    private static int getExifRotation(String imageFilePath) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imageFilePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            LogUtil.warnTrace(e);
        }
        return rotate;
    }

    public static File compressImage(File sourceFile) {
        File result = sourceFile;

        // Key is the absolute path plus a fixed suffix, hashed with MD5, so each path maps to one
        // cache entry.
        String cacheKey = sourceFile.getAbsolutePath() + "_" + "compressImage";
        cacheKey = MD5Util.md5OfString(cacheKey);
        StringSignature signature = new StringSignature(cacheKey);
        File cache = diskCache.get(signature);
        if (cache == null) {
            // Serializes the decode and write work across all threads calling compressImage.
            synchronized (WinsharemusicApplication.class) {
                int degree = getExifRotation(sourceFile.getAbsolutePath());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
                int w = options.outWidth;
                int h = options.outHeight;
                int max = Math.max(w, h);
                if (max > MAX_IMAGE_DIMENSION) {
                    // Example: a 3000x2000 image gives k = 3.125, and inSampleSize = (int) 3.625 =
                    // 3, rounding k to the nearest integer.
                    float k = 1f * max/MAX_IMAGE_DIMENSION;
                    options.outWidth = (int) (w / k);
                    options.outHeight = (int) (h / k);
                    options.inSampleSize = (int) (k + 0.5);
                }
                // Second pass decodes the actual pixels with the sample size chosen above.
                options.inJustDecodeBounds = false;
                result = null;
                Bitmap sourceBitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
                if (sourceBitmap != null) {
                    Bitmap rotationBitmap;
                    // The rotated copy replaces the decoded bitmap, and the unrotated original is
                    // recycled first.
                    if (degree != 0) {
                        ImageUtil imageUtil = ImageUtil.wrap(sourceBitmap)
                                .rotate((float) degree);
                        rotationBitmap = imageUtil.build();
                        sourceBitmap.recycle();
                        sourceBitmap = rotationBitmap;
                    }

                    // outMimeType, filled in by the decode, decides between PNG and JPEG output in
                    // BitmapWriter.
                    result = cacheBitmap(signature, sourceBitmap, options.outMimeType);

                    sourceBitmap.recycle();
                } else{
                    // A file that cannot be decoded is returned as it is, without compression.
                    result = sourceFile;
                }
            }
        } else{
            result = cache;
        }
        return result;
    }

    /**
     * Adapter that lets the disk cache hand over a target file, into which the bitmap is
     * compressed.
     */
    private static class BitmapWriter implements DiskCache.Writer {
        private final Bitmap bitmap;
        private String format;

        public BitmapWriter(Bitmap bitmap, String format) {
            this.bitmap = bitmap;
            this.format = format;
        }

        @Override
        public boolean write(File file) {
            boolean result = true;
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(file);
                // Any format containing "png" is written as PNG, and everything else as JPEG; the
                // quality of 70 affects only JPEG. A null format throws, which the catch turns
                // into a false result.
                Bitmap.CompressFormat compressFormat = format.contains("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                bitmap.compress(compressFormat, 70, fos);
            } catch (Exception e) {
                // Returning false tells the cache that the write failed.
                result = false;
                LogUtil.warnMessage(e);
            } finally {
                IOUtil.closeQuietly(fos);
            }
            return result;
        }
    }

    public static File cacheBitmap(StringSignature signature, Bitmap sourceBitmap, String format) {
        DiskLruCacheWrapper cache = diskCache;
        BitmapWriter bitmapWriter = new BitmapWriter(sourceBitmap, format);
        // put drives BitmapWriter.write; get then looks up the stored entry's file under the same
        // signature.
        cache.put(signature, bitmapWriter);
        return cache.get(signature);
    }


    /**
     * Runs compressImage on the IO scheduler and delivers its single result on the main thread.
     */
    public static Observable<File> compressImageAsync(final File sourceFile) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                subscriber.onNext(compressImage(sourceFile));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void initDiskCache(@NonNull Context context) {
        if (diskCache != null) {
            // Empties the previous cache before a new one is built.
            diskCache.clear();
        }
        File cacheDir = new File(context.getExternalCacheDir(), "uploadPicture");
        // Reset Glide's cached wrapper so a fresh instance is created for this directory
        Reflect.on(DiskLruCacheWrapper.class).set("wrapper", null);
        // Maximum size is 1024*1024*10 = 10,485,760 bytes.
        diskCache = (DiskLruCacheWrapper)DiskLruCacheWrapper.get(cacheDir, 1024*1024*10);
    }

    /**
     * Cancels any pending poll for this session, so only one chain is live. After delay seconds it
     * reads the stored UserMsgInfo and fetches messages after its messageId. It saves them and
     * calls itself again, using the server's delay or 60 seconds; on error it retries after 60
     * seconds.
     */
    public void pollMessages(int delay) {
        SubscriptionManager.getInstance().unsubscribeAll(sessionId);
        if (messageModel == null) {
            messageModel = new MessageModel();
        }
        Subscription subscription = Observable.timer(delay, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<UserMsgInfo>>() {
                    @Override
                    public Observable<UserMsgInfo> call(Long event) {
                        return messageModel.observeUserMsgInfo(WinsharemusicApplication.this );
                    }
                })
                .flatMap(new Func1<UserMsgInfo, Observable<CmdGetMessage.Res>>() {
                    @Override
                    public Observable<CmdGetMessage.Res> call(UserMsgInfo userMsgInfo) {
                        // With no stored info, fetching starts from index 0.
                        long index = userMsgInfo == null ? 0 : userMsgInfo.messageId;
                        return messageModel.fetchMessages(index, "");
                    }
                })
                .subscribe(new Subscriber<CmdGetMessage.Res>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        pollMessages(60);
                    }

                    @Override
                    public void onNext(CmdGetMessage.Res res) {
                        messageModel.saveMessages( WinsharemusicApplication.this,res);
                        // A zero or negative nextFlushTime falls back to 60 seconds.
                        int delay = res.result.nextFlushTime > 0 ? res.result.nextFlushTime : 60;
                        pollMessages(delay);
                    }
                });
        // Registered under sessionId so that the next pollMessages call can cancel it.
        SubscriptionManager.getInstance().add(sessionId, subscription);
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        Glide glide = Glide.get(this);
        // The bitmap pool is cleared at every trim level, but the full Glide memory cache only
        // when the level equals TRIM_MEMORY_MODERATE.
        glide.getBitmapPool().clearMemory();
        if (level == ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            glide.clearMemory();
        }
        System.gc();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Logging is enabled only when a marker file exists at the first storage path.
        LogUtil.setEnabled(new File(PhoneUtil.getStoragePaths(this)[0], "winsharemusic.debug").exists());
        instance  = this;
        UserManager.init(this);
        // One client with 30-second connect, read and write timeouts is shared through
        // OkHttpManager.
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        OkHttpManager.setClient(client);
        // Must precede any compressImage call, since the compression helpers use diskCache
        // directly.
        initDiskCache(this);
        appContext =  this;

        preferences = getSharedPreferences("com.telmerex.winsharemusic.player", MODE_PRIVATE);

        playbackKickstarter = new PlaybackKickstarter(getApplicationContext());

        //《供下载时使用》
        DownloadManager.init(this);
        // A delay of 0 starts the first poll at once.
        pollMessages(0);
    }
    public AudioPlaybackService  getAudioService() {
        return audioService;
    }
    public void setAudioService(AudioPlaybackService service) {
        this.audioService = service;
    }
    public NowPlayingActivity  getNowPlayingActivity() {
        return nowPlayingActivity;
    }
    public void setNowPlayingActivity(NowPlayingActivity nowPlayingActivity) {
        this.nowPlayingActivity = nowPlayingActivity;
    }
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }
    ////Getters to access the PlaybackKickstarter
    public PlaybackKickstarter getPlaybackKickstarter() {
        return playbackKickstarter;
    }

    ////Getters to access the preferences
    public SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void broadcastUpdate(String[] mark,String[] data)
    {
        //广播通知UI播放器 更新视图
        final String NOW_PLAYING_UI_INTENT="com.telmerex.winsharemusic.player.NEW_SONG_UPDATE_UI";
        Intent intent=new Intent(NOW_PLAYING_UI_INTENT);
        // mark and data are parallel arrays: data needs at least mark.length entries, and extra
        // entries are ignored.
        for (int i=0;i<mark.length;i++)
        {
            intent.putExtra(mark[i],data[i]);
        }
        // Uses appContext, which is set only in onCreate.
        broadcastManager=LocalBroadcastManager.getInstance(appContext);
        broadcastManager.sendBroadcast(intent);
    }

}
