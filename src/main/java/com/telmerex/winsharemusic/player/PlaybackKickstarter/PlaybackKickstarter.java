/*
 * Turns a play request into a saved queue and a started player. Most play methods convert their
 * input into SampleSongInfo entries and a current song, store them in the playlist and currentSong
 * fields, and call launchPlayer. launchPlayer may save them through AudioPlaybackService, then
 * opens NowPlayingActivity, starts the service or calls the running service's prepare listener.
 * When the service reports ready, onServiceReady registers this object as that listener and runs
 * AsyncBuildQueryTask. The task loads the playlist into the shared QueryBuilderHelper singleton
 * off the main thread and hands the queue, current song and restartQueue flag to the
 * BuildQueryListener.
 */
package com.telmerex.winsharemusic.player.PlaybackKickstarter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.network.dataType.CopyrightWorks;
import com.telmerex.winsharemusic.network.dataType.Resource;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.player.Helpers.QueryBuilderHelper;
import com.telmerex.winsharemusic.player.Helpers.SampleSongInfo;
import com.telmerex.winsharemusic.player.NowPlayingActivity.NoSongActivity;
import com.telmerex.winsharemusic.player.NowPlayingActivity.NowPlayingActivity;
import com.telmerex.winsharemusic.player.NowPlayingActivity.WordActivity;
import com.telmerex.winsharemusic.player.Services.AudioPlaybackService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PlaybackKickstarter implements NowPlayingActivity.NowPlayingActivityListener, AudioPlaybackService.PrepareServiceListener {

    /**
     * Taken from the constructor's context. It is null until a play method, startPlayback or
     * onServiceReady sets it, which is why onStartService checks it.
     */
    private WinsharemusicApplication application;

    private List<SampleSongInfo> playlist;
    private SampleSongInfo currentSong;
    private BuildQueryListener buildQueryListener;

    /**
     * Passed on to onQueryReady. The play methods set it true for a freshly chosen queue.
     * startPlayback and the task's restore path set it false when a saved queue is resumed.
     */
    public boolean restartQueue = true;
    /**
     * Intents are built and activities started from this context. The context parameter of the
     * play methods is used only for the analytics event, NoSongActivity and WordActivity.
     */
    private Context context;

    public PlaybackKickstarter(Context context) {
        this.context = context;
    }

    /**
     * Always launches as a new task. currentSong is cleared first, so when QueryBuilderHelper
     * already holds songs, emptyQueue is true, nothing saved is overwritten, and the player
     * activity is simply reopened. With an empty helper, the saved list and song are read back. If
     * both exist and the list is non-empty, they are saved again and the player is started.
     * Otherwise the helper is still empty and NoSongActivity is shown.
     */
    public void startPlayback(final Context context){
        application = (WinsharemusicApplication) this.context.getApplicationContext();
        currentSong = null;
        if( QueryBuilderHelper.getInstance().getSize() == 0 ){
            application = (WinsharemusicApplication) this.context.getApplicationContext();
            playlist = AudioPlaybackService.getSongList(application);
            currentSong = AudioPlaybackService.getSavedSongPlay(application);
        }
        restartQueue = false;
        if( playlist != null && currentSong != null && playlist.size()>0 ){
            launchPlayer(context, true, false);
        }else{
            launchPlayer(context, true, true);
        }
    }

    /**
     * Plays one resource as a one-song queue. restartQueue true tells the listener to start this
     * queue over rather than resume.
     */
    public void playResource(Context context, Resource resource, String  songName, boolean newTask) {
        SampleSongInfo songInfo = SampleSongInfo.fromResource(resource,songName);
        List<SampleSongInfo> songList;
        songList = new ArrayList<SampleSongInfo>();
        songList.add(songInfo);
        application = (WinsharemusicApplication) this.context.getApplicationContext();
        this.playlist = songList;
        this.currentSong = songInfo;
        restartQueue = true;
        launchPlayer(context, newTask, false);

    }
    /**
     * downloadable false makes launchPlayer log the online-play event, unless the entry's category
     * is "ShortWorks".
     */
    public void playOnlineSong(Context context,String worksId,String name, boolean newTask) {
        SampleSongInfo songInfo = new SampleSongInfo();
        songInfo.title = name;
        songInfo.downloadable = false;
        songInfo.type = "Works";
        songInfo.worksId = worksId;
        List<SampleSongInfo> songList;
        songList = new ArrayList<SampleSongInfo>();
        songList.add(songInfo);
        application = (WinsharemusicApplication) this.context.getApplicationContext();
        this.playlist = songList;
        this.currentSong = songInfo;
        restartQueue = true;
        launchPlayer(context, newTask, false);
    }

    /**
     * Differs from playOnlineSong only in type "ShortWorks". launchPlayer reads category, not
     * type, when deciding on the ShortWorks extra.
     */
    public void playShortSong(Context context,String worksId,String name, boolean newTask) {
        SampleSongInfo songInfo = new SampleSongInfo();
        songInfo.title = name;
        songInfo.downloadable = false;
        songInfo.type = "ShortWorks";
        songInfo.worksId = worksId;
        List<SampleSongInfo> songList;
        songList = new ArrayList<SampleSongInfo>();
        songList.add(songInfo);
        application = (WinsharemusicApplication) this.context.getApplicationContext();
        this.playlist = songList;
        this.currentSong = songInfo;
        restartQueue = true;
        launchPlayer(context, newTask, false);
    }

    /**
     * Works of type "Lyric" open WordActivity and leave the playlist, saved state and service
     * untouched. Any other type becomes a one-song queue.
     */
    public void playWorks(Context context, SimpleWorks works, boolean newTask){
        if( works.type.equals("Lyric") ){
            WordActivity.start(context, works);
        }else{
            SampleSongInfo songInfo = SampleSongInfo.fromSimpleWorks(works);
            List<SampleSongInfo> songList;
            songList = new ArrayList<SampleSongInfo>();
            songList.add(songInfo);
            application = (WinsharemusicApplication) this.context.getApplicationContext();
            this.playlist = songList;
            this.currentSong = songInfo;
            restartQueue = true;
            launchPlayer(context, newTask, false);
        }
    }

    /**
     * Lyric entries are dropped from the queue and every remaining entry is tagged category
     * "ShortWorks". The current song is converted separately from works, without that tag, so
     * launchPlayer adds the ShortWorks extra only if fromCopyrightWorks already set that category.
     */
    public void playCopyrightWorks(Context context, List<CopyrightWorks> worksList, CopyrightWorks works, boolean newTask){
        List<SampleSongInfo> songList = new ArrayList<SampleSongInfo>();
        for(CopyrightWorks sourceWorks : worksList ){
            if( !sourceWorks.type.equals("Lyric") ){
                SampleSongInfo songInfo = SampleSongInfo.fromCopyrightWorks(sourceWorks);
                songInfo.category = "ShortWorks";
                songList.add(songInfo);
            }
        }
        application = (WinsharemusicApplication) this.context.getApplicationContext();
        this.playlist = songList;
        this.currentSong = SampleSongInfo.fromCopyrightWorks(works);
        restartQueue = true;
        launchPlayer(context, newTask, false);

    }

    /**
     * Same filtering as playCopyrightWorks, but the queued entries are tagged category "Works".
     */
    public void playCopyrightShortWorks(Context context, List<CopyrightWorks> worksList, CopyrightWorks works, boolean newTask){
        List<SampleSongInfo> songList = new ArrayList<SampleSongInfo>();
        for(CopyrightWorks sourceWorks : worksList ){
            if( !sourceWorks.type.equals("Lyric") ){
                SampleSongInfo songInfo = SampleSongInfo.fromCopyrightWorks(sourceWorks);
                songInfo.category = "Works";
                songList.add(songInfo);
            }
        }
        application = (WinsharemusicApplication) this.context.getApplicationContext();
        this.playlist = songList;
        this.currentSong = SampleSongInfo.fromCopyrightWorks(works);
        restartQueue = true;
        launchPlayer(context, newTask, false);

    }
    
    /**
     * Like playCopyrightWorks but for SimpleWorks. The current song is also tagged "ShortWorks",
     * so launchPlayer always adds the ShortWorks extra and never logs the online-play event here.
     */
    public void playWorksWithList(Context context, List<SimpleWorks> worksList, SimpleWorks works, boolean newTask){
        List<SampleSongInfo> songList = new ArrayList<SampleSongInfo>();
        for(SimpleWorks sourceWorks : worksList ){
            if( !sourceWorks.type.equals("Lyric") ){
                SampleSongInfo songInfo = SampleSongInfo.fromSimpleWorks(sourceWorks);
                songInfo.category = "ShortWorks";
                songList.add(songInfo);
            }
        }
        application = (WinsharemusicApplication) this.context.getApplicationContext();
        this.playlist = songList;
        this.currentSong = SampleSongInfo.fromSimpleWorks(works);
        this.currentSong.category = "ShortWorks";
        restartQueue = true;
        launchPlayer(context, newTask, false);

    }

    /**
     * Queues every non-lyric work without a category tag and starts at a randomly chosen one of
     * them.
     */
    public void playRandomWorks(Context context, List<SimpleWorks> worksList, boolean newTask){
        List<SampleSongInfo> songList = new ArrayList<SampleSongInfo>();
        for(SimpleWorks sourceWorks : worksList ){
            if( !sourceWorks.type.equals("Lyric") ){
                SampleSongInfo songInfo = SampleSongInfo.fromSimpleWorks(sourceWorks);
                songList.add(songInfo);
            }
        }
        application = (WinsharemusicApplication) this.context.getApplicationContext();
        // RepeatMode is written as 0 before queuing. An empty songList makes the get below throw.
        application.getPreferences().edit().putInt("RepeatMode", 0).commit();
        this.playlist = songList;
        // Math.random() is in [0,1), so the index runs from 0 to size-1. With 4 works and r = 0.99
        // the index is 3. It indexes the filtered songList, so the song is always in the queue.
        this.currentSong = songList.get((int)(Math.random()*songList.size()));
        restartQueue = true;
        launchPlayer(context, newTask, false);

    }


    /**
     * Queues the non-lyric works untagged. The start song is converted from works on its own
     * rather than picked from that list.
     */
    public void playWorksQueue(Context context, List<SimpleWorks> worksList, SimpleWorks works, boolean newTask){
        List<SampleSongInfo> songList = new ArrayList<SampleSongInfo>();
        for(SimpleWorks sourceWorks : worksList ){
            if( !sourceWorks.type.equals("Lyric") ){
                SampleSongInfo songInfo = SampleSongInfo.fromSimpleWorks(sourceWorks);
                songList.add(songInfo);
            }
        }
        application = (WinsharemusicApplication) this.context.getApplicationContext();
        this.playlist = songList;
        this.currentSong = SampleSongInfo.fromSimpleWorks(works);
        restartQueue = true;
        launchPlayer(context, newTask, false);

    }

    /**
     * The caller's list becomes the playlist as is, so saveSongList and the later setSongs receive
     * that same list object.
     */
    public void playSongList(Context context, List<SampleSongInfo> songList, SampleSongInfo song, boolean newTask) {
        application = (WinsharemusicApplication) this.context.getApplicationContext();
        this.playlist = songList;
        this.currentSong = song;
        restartQueue = true;
        launchPlayer(context, newTask, false);
    }

    /**
     * emptyQueue true means no new queue was chosen. Nothing is saved, and the player works with
     * whatever QueryBuilderHelper already holds.
     */
    private void launchPlayer(final Context context, boolean newTask, final boolean emptyQueue) {
        final Intent intent = new Intent(this.context, NowPlayingActivity.class);
        if( currentSong != null ){
            if("ShortWorks".equals(currentSong.category)){
                intent.putExtra("ShortWorks", true);
            }else if( !currentSong.downloadable && !emptyQueue){
                //在线音频播放事件
                MobclickAgent.onEvent(context, "activity_source_online", currentSong.worksId);
            }
        }

        // The short-to-all repeat preference is committed as false before the list is saved, so it
        // is already written when isRepeatSongShortToAll is read for saveSongList.
        if( !emptyQueue ){
            application.getPreferences().edit().putBoolean("REPEAT_SONG_SHORT_TO_ALL", false).commit();
            if( currentSong != null ){
                AudioPlaybackService.saveSongPlay(application, currentSong);
            }
            if( playlist != null && playlist.size()>0 ){
                AudioPlaybackService.saveSongList(application, playlist, AudioPlaybackService.isRepeatSongShortToAll(application));
            }
        }


        // With no new queue and an empty helper there is nothing to play, so only NoSongActivity
        // is opened.
        if( emptyQueue ){
            if( QueryBuilderHelper.getInstance().getSize() == 0 ){
                NoSongActivity.start(context);
            }else if( newTask ) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
            }else{
                // If the application is not marked foreground, the service is started and reports
                // back through onServiceReady. Otherwise the running service's prepare listener is
                // called directly. When that listener is this object, this reruns the query task
                // without restarting the service.
                if( application.isForeground() == false ){
                 startPlaybackService();
                }else{
                    application.getAudioService().getPrepareListener().onServiceReady(application.getAudioService());
                }
            }
        }else {
            if( newTask ){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // StartService tells the activity to start the service itself.
                intent.putExtra("StartService", true);
                this.context.startActivity(intent);
                // If a NowPlayingActivity is already alive, the service's listener is also
                // notified at once, so the new queue is built now.
                if(application.getNowPlayingActivity()!=null&&!application.getNowPlayingActivity().isFinishing()){
                    application.getAudioService().getPrepareListener().onServiceReady(application.getAudioService());
                }
            }else{
                // Same choice as in the empty-queue branch: start the service or call its listener
                // directly.
                if( application.isForeground() == false ){
                    startPlaybackService();
                }else{
                    application.getAudioService().getPrepareListener().onServiceReady(application.getAudioService());
                }
            }
        }
    }

    private void startPlaybackService() {
        Intent intent = new Intent(context, AudioPlaybackService.class);
        context.startService(intent);

    }

    /**
     * Marks the application foreground and stores the service, so later launches skip startService
     * and call the listener directly. Registering this object as the prepare listener makes those
     * direct calls come back here and rebuild the queue.
     */
    @Override
    public void onServiceReady(AudioPlaybackService audioService){
        application = (WinsharemusicApplication) context.getApplicationContext();
        application.setForeground(true);
        application.setAudioService(audioService);
        application.getAudioService().setPrepareListener(this);


        // A Boolean[] is passed as the varargs array itself, which is what lets doInBackground
        // cast params back to Boolean[].
        new AsyncBuildQueryTask().execute(new Boolean[0]);
    }

    @Override
    public void onServiceError(Exception e) {
        // Errors are only printed. No state is reset.
        e.printStackTrace();
    }

    /**
     * Does nothing until application has been set.
     */
    @Override
   public void onStartService() {
        if(application!=null){
            if( application.isForeground() == false ){
                startPlaybackService();
            }else{
                application.getAudioService().getPrepareListener().onServiceReady(application.getAudioService());
            }
        }

    }

    class AsyncBuildQueryTask extends AsyncTask<Object, Object, Object> {

        public AsyncBuildQueryTask() {}

        @Override
        protected Object doInBackground(Object... params) {

            return buildQuery((Boolean[]) params);
        }

        @Override
        public void onPostExecute(final Object result){
            onQueryBuilt((QueryBuilderHelper)result);
        }
        @Override
        public void onProgressUpdate(final Object... progress){
            updateProgress((String[]) progress);
        }
        public void updateProgress(String... values){
            getBuildQueryListener().onProgressMessage(values[0]);
        }

        protected QueryBuilderHelper buildQuery(Boolean... mode){

            final QueryBuilderHelper queryBuilder = QueryBuilderHelper.getInstance();
            // The String[] becomes the whole progress array, so onProgressUpdate can cast it back.
            // The listener receives "STOP" on the main thread before the queue is rebuilt.
            publishProgress(new String[]{"STOP"});

            // Clearing the shared singleton first means the queue ends up holding only this
            // playlist.
            queryBuilder.clear();

            // When no playlist was chosen, the saved list and song are used, and restartQueue
            // false tells the listener to resume them.
            if(playlist==null||playlist.size()==0){//恢复播放列表
                playlist = AudioPlaybackService.getSongList(application);
                currentSong = AudioPlaybackService.getSavedSongPlay(application);
                restartQueue = false;
            }

            queryBuilder.setSongs(playlist);

            return queryBuilder;
        }

        /**
         * Runs on the main thread. currentSong and restartQueue are read here, after the
         * background work, not when the task started.
         */
        public void onQueryBuilt(final QueryBuilderHelper queryBuilder){
            super.onPostExecute(queryBuilder);
            getBuildQueryListener().onQueryReady(queryBuilder,currentSong, restartQueue);
        }


    }

    public BuildQueryListener getBuildQueryListener() {
        return buildQueryListener;
    }

    /**
     * The task calls this listener from updateProgress and onQueryBuilt without a null check, so
     * it has to be set before onServiceReady runs.
     */
    public void setBuildQueryListener(BuildQueryListener buildQueryListener) {
        this.buildQueryListener = buildQueryListener;
    }

    public SampleSongInfo getCurrentSong() {
        return currentSong;
    }

    /**
     * Of these four callbacks, only onQueryReady and onProgressMessage are called from this class.
     */
    public static interface BuildQueryListener {
        public void onQueryReady(final QueryBuilderHelper queryBuilder, SampleSongInfo songInfo, boolean restarQueue);
        public void onQueryProgress(final QueryBuilderHelper queryBuilder, String query);
        public void onProgressMessage(String msg);
        public void onStatusChanged(String message);
    }

}
