package com.telmerex.winsharemusic.player.Services;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.event.FileDownloadEvent;
import com.telmerex.winsharemusic.event.SongInfoEvent;
import com.telmerex.winsharemusic.event.WorkDotGoodEvent;
import com.telmerex.winsharemusic.event.WorksCommentChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdSongView;
import com.telmerex.winsharemusic.network.dataType.SongInfo;
import com.telmerex.winsharemusic.player.Helpers.AudioManagerHelper;
import com.telmerex.winsharemusic.player.Helpers.EqualizerHelper;
import com.telmerex.winsharemusic.player.Helpers.QueryBuilderHelper;
import com.telmerex.winsharemusic.player.Helpers.SampleSongInfo;
import com.telmerex.winsharemusic.player.Helpers.SongHelper;
import com.telmerex.winsharemusic.player.NowPlayingActivity.NowPlayingActivity;
import com.telmerex.winsharemusic.player.PlaybackKickstarter.PlaybackKickstarter;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.user.LoginActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class AudioPlaybackService extends Service {

    public static final String ACTION_LAUNCH_NOW_PLAYING = "com.jams.music.player.LAUNCH_NOW_PLAYING_ACTION";
    public static final String ACTION_PREVIOUS = "com.jams.music.player.PREVIOUS_ACTION";
    public static final String ACTION_PLAY_PAUSE = "com.jams.music.player.PLAY_PAUSE_ACTION";
    public static final String ACTION_NEXT = "com.jams.music.player.NEXT_ACTION";
    public static final String ACTION_STOP_SERVICE = "com.jams.music.player.STOP_SERVICE";

    public static final int NOTIFICATION_ID = 1080;
    public static int STATE_PLAYING = 0;
    public static int STATE_PREPARING = 1;
    public static int STATE_PAUSED = 2;
    public static int STATE_STOPPED = 3;

    public static final Uri PLACEHOLDER_URI = Uri.parse("uri_being_loaded");

    private MediaPlayer mediaPlayer;
    private SongHelper currentSong;

    private Service selfService;
    Context context;
    private int position;
    private PrepareServiceListener prepareListener;
    private NotificationCompat.Builder notificationBuilder;
    private EqualizerHelper equalizer;

    AudioManagerHelper audioManagerHelper;
    AudioManager audioManager;
    Handler handler;
    WinsharemusicApplication app;
    String errorCode;
    SampleSongInfo lastFailedSong;

    boolean pendingStart = true;
    boolean prepared = false;
    private boolean preparing = false;

    int bufferedSeconds;
    float volumeScale = 1.0f;
    float volumeOffset = 0.0f;

    private boolean transitioning = false;
    private int skipCount = 0;

    public int getBufferedSeconds() {
        return bufferedSeconds;
    }

    private AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {

                    //Audio focus lost temporarily. Pause playback.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        try {
                            getMediaPlayer().pause();

                            refreshPlaybackState();
                            setPlaybackState(STATE_PAUSED);

                            // Clearing the flag makes the next resume request focus again.
                            audioManagerHelper.setMuted(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        audioManagerHelper.setPaused(true);
                        // The floor of 5 and step of 1 set how far and how fast fadeOutRunnable
                        // ducks. The starting level is saved with setVolume so that regaining
                        // focus can fade back up to it.
                        audioManagerHelper.setMinVolume(5);
                        audioManagerHelper.setStepSize(1);
                        audioManagerHelper.setMaxVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                        audioManagerHelper.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                        //Lower the volume while maintaining playback
                        handler.post(fadeOutRunnable);

                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        if (audioManagerHelper.isPaused()) {
                            // The target is the volume saved before ducking. The fade starts from
                            // the current, lowered volume.
                            audioManagerHelper.setMinVolume(audioManagerHelper.getVolume());
                            audioManagerHelper.setStreamType(AudioManager.ADJUST_RAISE);
                            audioManagerHelper.setMaxVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                            handler.post(fadeInRunnable);

                            //Ensure we don't make this action again if audio focus is gained at some point
                            audioManagerHelper.setPaused(false);
                        } else {
                            // Focus was gained without an earlier duck, so only the focus-held
                            // flag is set again.
                            audioManagerHelper.setMuted(true);
                        }

                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        getMediaPlayer().pause();

                        refreshPlaybackState();
                        setPlaybackState(STATE_PAUSED);

                        audioManagerHelper.setMuted(false);
                    }
                }
            };

    Runnable fadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Lowers the stream by one step every 50 ms until it reaches the floor set on duck.
            // Example: volume 12, floor 5, step 1 gives 7 steps, about 350 ms. getMaxVolume tracks
            // the current stream volume after each step.
            if(audioManagerHelper.getMaxVolume() > audioManagerHelper.getMinVolume()) {
                //Fade out the volume for a duck effect
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        (audioManagerHelper.getMaxVolume() - audioManagerHelper.getStepSize()),
                        0);
                audioManagerHelper.setMaxVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                handler.postDelayed(this, 50);
            }
        }
    };

    Runnable fadeInRunnable = new Runnable() {
        @Override
        public void run() {
            // Raises the stream every 50 ms until it reaches the level that was saved through
            // setVolume when ducking began. The amount added each step is whatever was stored with
            // setStreamType, which here is AudioManager.ADJUST_RAISE.
            if(audioManagerHelper.getMaxVolume() < audioManagerHelper.getMinVolume()) {
                //Fade in the volume
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        (audioManagerHelper.getMaxVolume() + audioManagerHelper.getStreamType()),
                        0);
                audioManagerHelper.setMaxVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                handler.postDelayed(this, 50);
            }
        }
    };

    //Starts playback once the MediaPlayer is prepared, polling until then.
    private Runnable startPlaybackRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPrepared()) {
                startPlayback();
            } else {
                // Re-posts itself every 100 ms and stops only once the player is prepared.
                handler.postDelayed(this, 100);
            }
        }
    };

    public AudioPlaybackService() {}

    public AudioPlaybackService(Context context){
        this.context = context;
    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Order matters here. context must be set before resetMediaPlayer (setWakeMode). app must
        // be set before getRepeatMode. handler must exist before focus changes post fade
        // runnables.
        this.context = this;
        selfService = this;
        handler = new Handler();
        app = (WinsharemusicApplication) getApplicationContext();
        app.setAudioService(this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        //This is where our service initializes and starts listening for incoming commands.
        resetMediaPlayer();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManagerHelper = new AudioManagerHelper();
        // The "muted" flag is used here to mean "audio focus is currently held". It is true once
        // focus is granted. hasAudioFocus() asks for focus again only when it is false. The
        // focus-loss branches set it to false so the next resume asks again.
        audioManagerHelper.setMuted(requestAudioFocus());

        initEqualizer();

        //Listen for results from the PlaybackKickstarter. This is how we will
        //know what action was taken and what song we should play out of the new queue.
        app.getPlaybackKickstarter().setBuildQueryListener(queryListener);
        setPrepareListener(app.getPlaybackKickstarter());

        getPrepareListener().onServiceReady(this); //Notify the listener that the service is ready
        
        // onStartCommand can run more than once. EventBus throws if the same subscriber registers
        // twice, so that failure is swallowed.
        try{
            EventBus.getDefault().register(this);
        }catch(Exception e){}

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    //Re-initialize the MediaPlayer object to default values.
    private void resetMediaPlayer() {
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }//if

        //Create a new MediaPlayer object to use...
        mediaPlayer = new MediaPlayer();
        getPlayer().reset();

        // Mode 2 is repeat-one, so the new player loops.
        if(getRepeatMode() == 2) getPlayer().setLooping(true);

        //Hold a partial wake lock while the MediaPlayer is playing.
        try {
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        } catch(Exception playerException) {
            mediaPlayer = new MediaPlayer();
        }//try-catch

        //Standard MediaPlayer configurartion...
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    //Request audio focus
    private boolean requestAudioFocus() {
        boolean hasFocus = true;
        int result = audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // A denied focus request shuts the service down. selfService must already be set,
            // which onStartCommand does before calling this.
            selfService.stopSelf();
            hasFocus = false;
        }//if
        return hasFocus;
    }

    public void initEqualizer() {
        try {
            equalizer = new EqualizerHelper(context, mediaPlayer.getAudioSessionId(), false);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }//try-catch
    }

    //Perform some task once the PlaybackKickstarter has an updated collection of songs.
    public PlaybackKickstarter.BuildQueryListener queryListener =
            new PlaybackKickstarter.BuildQueryListener() {

                @Override
                public void onQueryReady(QueryBuilderHelper query, SampleSongInfo song, boolean shouldPlay) {
                    int currentPosition;
                    if(song != null) {
                        // The position comes from the song's index in the new query. A null song
                        // leaves playback untouched, but INIT_VIEW is still broadcast.
                        currentPosition = (song !=null) ? query.indexOfSong(song) : 0;
                        setPosition(currentPosition);

                        //INITIALIZE THE MUSIC PLAYER HERE
                        new SongHelper().init(context, currentPosition);

                        //This is if we intend to use our notifications when scrolling our MusicPager
                        pendingStart = true;

                        // shouldPlay decides whether playSongAt starts preparing.
                        setPreparing(shouldPlay);
                        playSongAt(currentPosition);
                    }//if

                    if(app != null) app.broadcastUpdate(new String[] {"INIT_VIEW"}, new String[]{""});

                }

                //If our update is to stop current playback completly.
                @Override
                public void onProgressMessage(String placeHolder) {
                    if("STOP".equals(placeHolder)){
                        try {
                        	stop();
                            prepared = false;
                            app.broadcastUpdate(new String[] {"UpdatePlabackControls"}, new String[]{""});
                        } catch(Exception e) {
                            //Just to be safe, since null pointers crash are the devil.
                        }
                    }//if
                }

                @Override
                public void onStatusChanged(String message){
                    // A failed query stops the service.
                    stopSelf();
                }

                //Nothing happens yet
                @Override
                public void onQueryProgress(QueryBuilderHelper query, String message) {
                }

            };

    /** This service does not support binding. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //The index of the song to play after the current one.
    public int getNextSongIndex() {

        // Checks run in this order. Repeat-all at the last song wraps to 0. Repeat-one (mode 2)
        // returns the current position. Shuffle (mode 0) picks a random index. Otherwise the index
        // moves forward by one, which can run past the end.
        if((isLastPosition() && getRepeatMode() == 1)) {
            return 0;

        } else if(getRepeatMode() == 2) {
            return getPosition();

        } else if(getRepeatMode() == 0) {
            return randomIndex();

        } else return getPosition() + 1;
    }

    //Starts the MediaPlayer for the track found at the passed in index position
    public boolean playSongAt(final int index) {
        boolean successful = true;
        try {
            bufferedSeconds = 0;
            EventBus.getDefault().post(new SongInfoEvent(false, null));
            // Index -1 skips loading entirely, but bufferedSeconds is still zeroed and the cleared
            // SongInfoEvent is still posted.
            if (index != -1) {
                setPrepared(false);
                // The reset is required before setDataSource below. prepared stays false until
                // preparedListener runs, so getCurrentPosition and getDuration return -1
                // meanwhile.
                getPlayer().reset();

                if (getRepeatMode() == 2)
                    getPlayer().setLooping(true);
                
                //This is if we intend to use our notifications when scrolling our MusicPager
                pendingStart = true;
                
                SongHelper song = new SongHelper();
                setPosition(index);
                if (pendingStart) {
                    song.init(context, index);
                    setCurrentSong(song);

                    /*
                     * Setup up builder for displaying our notifications.
                     */
                    notificationBuilder = new NotificationCompat.Builder(context);
                    notificationBuilder.setOngoing(true);
                    notificationBuilder.setAutoCancel(false);
                    notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
                    
                    Intent notificationActionIntent = new Intent(context, NowPlayingActivity.class);
                     notificationActionIntent.setAction(ACTION_LAUNCH_NOW_PLAYING);
                     PendingIntent notificationActionPendingIntent =
                             PendingIntent.getActivity(context.getApplicationContext(),0, notificationActionIntent, PendingIntent.FLAG_IMMUTABLE);

                    notificationBuilder.setContentIntent(notificationActionPendingIntent);
                   
                    startForeground(NOTIFICATION_ID, notificationBuilder.build());
                    
                } else {
                    song.init(context, index);
                    setCurrentSong(song);
                }//else
                
                saveSongPlay(app, getCurrentSong());
               
                app.broadcastUpdate(new String[] {"INIT_SAMPLESONGINFO"}, new String[]{""});
                
                if (getCurrentSong().downloadable) {
                	errorCode = null;
                	String playSongUri = getCurrentSong().lyricUrl;
                	
                	pendingStart = true;
                    // For downloadable songs the data source is lyricUrl. Other songs wait for
                    // playUrl from the CmdSongView response below.
                    getPlayer().setDataSource(context, Uri.parse(playSongUri));
                    getPlayer().setOnBufferingUpdateListener(bufferingListener);

                    // Preparation starts only when the preparing flag is set. Otherwise the data
                    // source is set, but the player is not prepared.
                    if (isPreparing()) {
                    	getPlayer().setOnPreparedListener(preparedListener);
                    	getPlayer().setOnErrorListener(errorListener);
                    	getPlayer().prepareAsync();
                    }
                }

                // The song-info request is sent for every song. For downloadable songs it only
                // updates song info. For other songs it also supplies the play URL.
                CmdSongView req = new CmdSongView();
                req.req.workId = getCurrentSong().worksId;
                req.req.type = getCurrentSong().category;
                req.sendAsync(CmdSongView.Res.class, this.toString())
                .subscribe(new Action1<CmdSongView.Res>() {
                        @Override
                        public void call(CmdSongView.Res res) {
                            if (res.isSuccess()) {
                            	errorCode = null;
                            	if (res.result != null && res.result.songInfo != null) {
                            		getSongHelper().setSongInfo(res.result.songInfo);
                            		
                            		app.broadcastUpdate(new String[] {"INIT_SONGINFO"}, new String[]{""});
                                    
                                	boolean downloadable = getCurrentSong().downloadable;
                                    if (!downloadable) {
                                    	if (res.result.songInfo.canPlay) {
                                    		// When playback is allowed but there is no URL, the
                                    		// user is told and preparing is cleared, so the
                                    		// controls leave the loading state.
                                    		if (TextUtils.isEmpty(getCurrentSongInfo().playUrl)) {
                                    			Toast.makeText(app, "抱歉未获取到该作品播放地址", Toast.LENGTH_SHORT).show();
                    	                        
                    	                        setPreparing(false);
                    	                        app.broadcastUpdate(new String[] { "UpdatePlabackControls", "mediaPlayerPrepared"},
                    	                                new String[]{"", ""});
                    	                        
                    	                        return;
                                    		}
                                    		try {
                                    			pendingStart = true;
                                    			getPlayer().setDataSource(context, Uri.parse(getCurrentSongInfo().playUrl));
                                    			getPlayer().setOnBufferingUpdateListener(bufferingListener);
                                    			
                                    			if (isPreparing()) {
                                                	getPlayer().setOnPreparedListener(preparedListener);
                                                	getPlayer().setOnErrorListener(errorListener);
                                                	getPlayer().prepareAsync();
                                                }
                                    		} catch (Exception e) {
                                    			if (!isLastIndex(index)) {
                                                    playSongAt(index + 1);
                                                }
                                    		}
                                    	} else {
                        					String[] action2 = { "UpdatePlabackControls", "mediaPlayerPrepared"};
                	                        String[] data2 = { "", "" };
                	                        
                	                        setPreparing(false);
                	                        app.broadcastUpdate(action2, data2);
                	                        
                                            
                        					// A logged-in user gets an informational dialog with
                        					// the unplayable reason. Otherwise a confirm dialog
                        					// offers to log in.
                        					if(UserManager.isLoggedIn()){
                        						DialogManager.createBuilder(context)
                        						.setTitle(getResources().getString(R.string.prompt))
                        						.setMessage(res.result.songInfo.unplayReasons)
                        						.setPositiveText("我知道了").setPositiveListener(new View.OnClickListener() {
        											@Override
        											public void onClick(View v) {
        												DialogManager.dismissDialog();
        												
        											}
        										}).show();
                        					}else{
                        						DialogManager.showConfirmDialog(context, res.result.songInfo.unplayReasons, new View.OnClickListener() {
        											@Override
        											public void onClick(View v) {
        												if(!UserManager.isLoggedIn()){
        													Intent intent = new Intent(context, LoginActivity.class);
        													// The context is the service, and starting an
        													// activity from a non-activity context requires
        													// FLAG_ACTIVITY_NEW_TASK.
        													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        									                context.startActivity(intent);
        												}
        											}
        										});
        				
                        					}
                                        }
                                    } 
                                }
                            } else {
                            	
                            	if (!getCurrentSong().downloadable) {

                                    String[] action = { "UpdatePlabackControls", "mediaPlayerPrepared"};
                                    String[] data = { "", "" };
                                    
                                    setPreparing(false);
                                    app.broadcastUpdate(action, data);
                                    
                                    // The response code is kept in errorCode. The toast and
                                    // lastFailedSong are skipped only when the code is non-empty
                                    // and is a suffix of the literal.
                                    errorCode = res.resCode;
                                    if (TextUtils.isEmpty(errorCode) || !"10000001".endsWith(errorCode)) {
                                    	lastFailedSong = getCurrentSong();
                                    	
                                    	Toast.makeText(app, "抱歉获取播放地址出错", Toast.LENGTH_SHORT).show();
                                    } 
                    	        }
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        	if (!getCurrentSong().downloadable) {

                            String[] action = { "UpdatePlabackControls", "mediaPlayerPrepared"};
                            String[] data = { "", "" };
                            
                            setPreparing(false);
                            app.broadcastUpdate(action, data);
                            
                            if (throwable instanceof ConnectException) {
                				Toast.makeText(app, getString(R.string.msg_network_connection_error), Toast.LENGTH_SHORT).show();
                        	} else {
                    			Toast.makeText(app, "抱歉获取播放地址出错", Toast.LENGTH_SHORT).show();
                        	}
                        }
                        }
                    });
            }//if
        } catch (Exception e) {
            e.printStackTrace();
            handlePlaybackFailure();

            // When a song fails, the next one is tried, with preparing forced on. Each consecutive
            // failure nests one more call. At the last index only the controls are refreshed, and
            // false is returned.
            if(!isLastIndex(index)) {
                setPreparing(true);
                playSongAt(index + 1);
                successful = false;

            } else {
                app.broadcastUpdate(new String[] { "UpdatePlabackControls" }, new String[]{""});
                successful = false;
            }//ifelse
        }//try-catch

        return successful;
    }

    public SampleSongInfo getCurrentSong() {
        return getSongHelper().getCurrentSong();
    }
    
    public SongInfo getCurrentSongInfo() {
        return getSongHelper().getSongInfo();
    }

    /** Gets called when this service goes into the background (swiping a task away from the screen) */
    @Override
    public void onTaskRemoved(Intent rootIntent) { stopSelf(); }

    //Hook for handling a failed playback attempt.
    private void handlePlaybackFailure(){

    }

    //Hook for refreshing the current playback state.
    public void refreshPlaybackState(){}

    //Hook for changing the current playback state.
    public void setPlaybackState(int state){}

    //Try to gain audio focus and if granted retrieve focus
    //change events.
    final boolean hasAudioFocus() {
        boolean hasFocus = true;

        // Focus is requested only when the muted flag (which here means focus is held) is false. A
        // denied request also stops the service through requestAudioFocus().
        if(!audioManagerHelper.isMuted()){
            hasFocus = requestAudioFocus();
        }//if

        return hasFocus;
    }

    //Increment the current playlist position by + 1;
    public int advancePosition() {
        // The position is clamped, so at the last song it stays unchanged.
        if((getPosition() + 1) < getQueue().getSize()) position = position + 1;
        return position;
    }

    //Decrease the current playlist position by - 1;
    public int retreatPosition() {
        // The position is clamped at 0.
        if((getPosition() - 1) > -1) position = position - 1;
        return position;
    }

    //Increment the skip count with +1
    public int incrementSkipCount() {
        skipCount += 1;
        return position;
    }

    //Decrement the skip count with -1
    public int decrementSkipCount() {
        skipCount -= 1;
        return position;
    }

    //Start the MediaPlayer object.
    final void startPlayback() throws IllegalStateException {
        getPlayer().start();
        
        // The position is resynced from the queue's current index before it is broadcast.
        setPosition(QueryBuilderHelper.getInstance().getCurrentIndex());
        // Action and data arrays pair by index. The seekbar duration is -1 if the player is not
        // prepared.
        app.broadcastUpdate(new String[] {"UpdatePagerPosition","UpdatePlabackControls","HideStreamingBar", "UpdateSeekbarDuration", "UpdateEQFragment"},
                new String[] {getPosition() + "","", "", getDuration()+"", ""});

        loadCurrentSong(getCurrentSongHelper());
    }

    //Resume playback if we have already loaded a file before. Also request audio focus. If
    //all steps are successful this will return TRUE.
    public boolean resume() {
    	boolean success = true;
        try {
            // Without focus nothing is loaded, and false is returned. A null current song only
            // refreshes the controls.
            if(hasAudioFocus()){
            	if (getCurrentSong() != null) {
            		if (getCurrentSong().downloadable) {
            			setPreparing(true);
            			loadUrl(getCurrentSong().lyricUrl);
            		} else if (getCurrentSongInfo() != null && !TextUtils.isEmpty(getCurrentSongInfo().playUrl)) {
                		setPreparing(true);
                		loadUrl(getCurrentSongInfo().playUrl);
                	} else{
                		setPreparing(true);
                		playSongAt(getPosition());
                	}
            	}
                
                app.broadcastUpdate(new String[] { "UpdatePlabackControls"}, 
                        new String[] { "" });
                
                refreshPlaybackState();
                setPlaybackState(STATE_PLAYING);
            } else {
                success = false; //Failed to gain audio focus.
            }//ifelse
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }
    
    private void loadUrl(String url) {
    	// A prepared player (paused) just restarts from where it stopped. Otherwise the player is
    	// reset and the URL is prepared again asynchronously.
    	if(prepared){
    		setPreparing(true);
    		getMediaPlayer().start();
    	}
    	else{
    		// Set up the MediaPlayer data source using the passed in Uri.

    		setPreparing(true);
    		pendingStart = true;

    		String[] streamingAction = { "mediaPlayerPreparing" };
    		String[] streamingData = { "" };

    		//Lets update our views & sliding panel
    		app.broadcastUpdate(streamingAction, streamingData);

    		// setDataSource is only accepted from the idle state, so the player is reset first.
    		getMediaPlayer().reset();

    		try {
    			getPlayer().setDataSource(context, Uri.parse(url));
    			getPlayer().setOnBufferingUpdateListener(bufferingListener);
    			getPlayer().setOnPreparedListener(preparedListener);
    			getPlayer().setOnErrorListener(errorListener);
    			getPlayer().prepareAsync();

    		} catch (Exception e) {
    			e.printStackTrace();
    		}//try-catch
    	
    	}//if
    }

    //Pause playback. If the statement is successful this will return TRUE.
    public boolean pause() {
        boolean success = true;
        try {
            getMediaPlayer().pause();
            app.broadcastUpdate(new String[] { "UpdatePlabackControls"},
                            new String[] { ""});
            refreshPlaybackState();
            setPlaybackState(STATE_PAUSED);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }
   
    public boolean stop() {
    	

        boolean success = true;
        try {       
        	getMediaPlayer().stop();
        	// A stopped MediaPlayer must be prepared again before start(). Clearing prepared makes
        	// loadUrl reload instead of calling start().
        	prepared = false;
        	app.broadcastUpdate(new String[] { "UpdatePlabackControls"},
                    new String[] { ""});
            refreshPlaybackState();
            setPlaybackState(STATE_PAUSED);
        } catch (Exception e) {
            e.printStackTrace();
           success = false;
        }

        return success;
    }

    //Loop around to the next song in the queue. If the statement is successful
    //this will return TRUE.
    public boolean playNext(){
        boolean success = true;
        try {
            getPlayer().reset();
            if(getRepeatMode() == 2)
                getPlayer().setLooping(true);

            getPlayer().setVolume(1.0f,1.0f);
            // At the last song in repeat-all mode the queue wraps around to the first song.
            if (isLastPosition() && getRepeatMode() == 1) position = 0;
            else advancePosition();

            app.broadcastUpdate(new String[] {"UpdatePagerPosition"},
                    new String[] {getPosition() + ""});

            pendingStart = true;
            setPreparing(true);
            playSongAt(getPosition());

        } catch(Exception e){
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    //Loop around to the previous song in the queue. If the statement is successful
    //this will return TRUE.
    public boolean playPrevious() {
        boolean success = true;
        try {
            // Past 3 seconds, "previous" restarts the current song. getCurrentPosition() returns
            // -1 when the player is not prepared, so an unprepared player always steps back.
            if (getCurrentPosition() > 3000) getMediaPlayer().seekTo(0);
            else {
                getPlayer().reset();

                if(getRepeatMode() == 2)
                    getPlayer().setLooping(true);

                retreatPosition();
                app.broadcastUpdate(new String[] {"UpdatePagerPosition"},
                        new String[] {getPosition() + ""});
                pendingStart = true;
                setPreparing(true);
                playSongAt(getPosition());
           
            }
        } catch(Exception e){
            e.printStackTrace(); success = false;
        }

        return success;
    }

    //Updates the associated playlist and stops playback.
    public boolean clearQueueAndStop(){
        boolean success = true;

        try {
            QueryBuilderHelper.getInstance().clear();
            stop();
        } catch(Exception e){
            success = false;
        }

        return success;
    }
    
    
    
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(FileDownloadEvent event) {
        if (event.status == 1) {
        	if (getQueue().getSize() > 0 && getCurrentSong() != null && getCurrentSong().downloadable) {
        		// The finished download's event.url is matched against the current song's worksId.
        		// When the status is 1 and it matches, that song is dropped from the queue.
        		if (getCurrentSong().worksId.equals(event.url)) {
        			int index = QueryBuilderHelper.getInstance().indexOfId(event.url);
                 	if (index >= 0) {
                 		removeSongAt(index);
                 	}
                }
            }
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(WorksCommentChangedEvent event) {
        if (event != null && !TextUtils.isEmpty(event.commentId)) {
        	
        	if (getCurrentSongInfo() != null) {
        		if (getCurrentSong() != null) {
        			// The event's commentId is matched against the current works id, and its
        			// workId value becomes commentTotal.
        			if (event.commentId.equals(getCurrentSong().worksId)) {
        				getCurrentSongInfo().commentTotal = event.workId;
        			}
        		}
            }
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(WorkDotGoodEvent event) {
        if (event != null && !TextUtils.isEmpty(event.workId)) {
        	
        	if (getCurrentSongInfo() != null) {
        		if (getCurrentSong() != null) {
        			// The event's workId is matched against the current works id, and its userId
        			// value becomes dotGood.
        			if (event.workId.equals(getCurrentSong().worksId)) {
        				getCurrentSongInfo().dotGood = event.userId;
        			}
        		}
            }
        }
    }

    //Removes a song from the associated playlist. If the statement is successful
    //TRUE is returned.
    public boolean removeSongAt(int index){
        boolean success = true;
        try {
            // Removing the only song stops playback and closes the now-playing screen.
            if (QueryBuilderHelper.getInstance().getSize() == 1) {
                QueryBuilderHelper.getInstance().removeAt(0);
                stop();
                if(app.getNowPlayingActivity() != null) app.getNowPlayingActivity().finish();

            } else {
                // When the playing song is removed, repeat modes keep the same index, clamped to
                // the new last index, and shuffle picks a random one. Then playback switches to
                // it.
                if(index == position){
                    QueryBuilderHelper.getInstance().removeAt(index);
                    if(getRepeatMode() != 0) {

                        if(position >= QueryBuilderHelper.getInstance().getSize()){
                            position = QueryBuilderHelper.getInstance().getSize()-1;
                        }

                    } else position = randomIndex(); //this will re-adjust the position correctly

                    switchToIndex(position);
                } else {
                    QueryBuilderHelper.getInstance().removeAt(index);
                    // Removing a song before the current one shifts the current one down by one
                    // index.
                    if(index < position) setPosition(position-1);
                    app.broadcastUpdate(new String[] {"UpdatePagerPosition"},
                            new String[] {getPosition() + ""});
                }
            }//if

            // After any removal the saved list is rewritten, or cleared when the list is empty.
            List<SampleSongInfo> songList = QueryBuilderHelper.songs;
            if (songList != null && songList.size() > 0) {
            	saveSongList(app, QueryBuilderHelper.songs, isRepeatSongShortToAll(app));
            } else {
            	clearSavedSongs(app);
            }
        } catch(Exception e){
            e.printStackTrace(); success = false;
        }

        return success;
    }

    //Kick start a new playlist starting at a specific index. If the statement is successful
    //this will return TRUE.
    public boolean switchToIndex(int index){
        boolean success = true;

        try{
            getPlayer().reset();

            if(getRepeatMode() == 2)
                getPlayer().setLooping(true);

            getPlayer().setVolume(1.0f, 1.0f);
            setPosition(index);
            app.broadcastUpdate(new String[] {"UpdatePagerPosition"},
                    new String[] {getPosition() + ""});
            pendingStart = true;
            setPreparing(true);
            playSongAt(index);

        } catch(Exception e){
            e.printStackTrace(); success = false;
        }

        return  success;
    }
    
    public void playAll() {
    	if(isPlaying()) {
    		pause();
    	}
		// The current queue is saved as the short list before playback switches to the full list,
		// which is saved with repeat-all set and played from index 0.
		saveShortSongList(app, getQueue().songs);
		getQueue().selectSong(getPosition());
		saveSongList(app, getQueue().songs, true);
		
    	
    	setPreparing(true);
		position = 0;
    	playSongAt(position);
    	DialogManager.showToast(context, context.getString(R.string.to_play_all));
    }
    
    public void playShortList() {
    	if(isPlaying()) {
    		pause();
    	}
		List<SampleSongInfo> shortList = getShortSongList(app);
		if (shortList == null) shortList = new ArrayList<SampleSongInfo>();
		// With no saved short list, the current song alone becomes the short list, tagged
		// "ShortWorks".
		if (shortList.size() == 0) {
			getCurrentSong().category = "ShortWorks";
			shortList.add(getCurrentSong());
		}
		getQueue().setSongs(shortList);
		// Playback resumes at the current song's index in the short list, which is saved with
		// repeat-all cleared.
		position = getQueue().indexOfId(getCurrentSong().worksId);
		// When the current song is not in the short list, playback starts at its first song.
		if (position < 0) position = 0;
		
		saveSongList(app, getQueue().songs, false);
		setPreparing(true);
    	playSongAt(position);
    	DialogManager.showToast(context, context.getString(R.string.close_play_all));
    }

    //Play or pause based on the current audio playback state.
    public boolean togglePlayPause() {
        if(isPlaying()) pause();
        else resume();
        return isPlaying();
    }

    //Get the upcoming position in the queue
    public int getUpcomingIndex() {
        int index = 0;
        // This differs from getNextSongIndex. Here repeat-one at the last song returns 0 instead
        // of the current position.
        if(isLastPosition() && getRepeatMode() == 1) {
            index = 0;

        } else if(isLastPosition() && getRepeatMode() == 2) {
            index = 0;

        } else if(getRepeatMode() == 0) {
            index = randomIndex();

        } else {
            index = getPosition() + 1;
        }

        return index;
    }

    //Generate a random index based on the size of the queue.
    private int randomIndex() {
        int newRandomInt = 0;

        if(QueryBuilderHelper.getInstance().getSize() > 1) {
            newRandomInt = (int)(Math.random() * QueryBuilderHelper.getInstance().getSize());
            // The function draws again until the index differs from the current position, so
            // shuffle never repeats the same song back to back. Example: size 4, position 2 gives
            // 0, 1 or 3. With one song or an empty queue it always returns 0.
            if(newRandomInt == getPosition()) newRandomInt = randomIndex();
        }

        return newRandomInt;
    }

    //Get the previous song in the queue
    public int getPreviousIndex() {
        int index = 0;

        // At position 0, both repeat-all and repeat-one wrap to the last index. Shuffle ignores
        // position and picks at random.
        if(getPosition() == 0 && getRepeatMode() == 1) {
            index = QueryBuilderHelper.getInstance().getSize() - 1;

        } else if (getPosition() == 0 && getRepeatMode() == 2) {
            index = QueryBuilderHelper.getInstance().getSize() - 1;

        } else if(getRepeatMode() == 0){
            index =  randomIndex();

        } else {
            index = getPosition() - 1;
        }

        return index;
    }

    //Start playing the next track
    public void playUpcoming() {
        setPreparing(true);
        playSongAt(getUpcomingIndex());
    }

    //Allow us to change the repeat mode.
    public void setRepeatMode(int modeId){

        // Only 0, 1 and 2 are stored. Any other value is saved as 0 (shuffle), although looping
        // still follows the value passed in. commit() writes synchronously.
        if (modeId == 0 ||
                modeId == 1 ||
                modeId == 2) {

            app.getPreferences().edit().putInt("RepeatMode", modeId).commit();

        } else{
            app.getPreferences().edit().putInt("RepeatMode", 0).commit();
        }

        try {
            if (modeId == 2)
            {getPlayer().setLooping(true); }
            else  {
                getPlayer().setLooping(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //This listener triggers when the MediaPlayer object has
    //finished buffering.
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            setPrepared(true);
            // The completion listener is attached only after a successful prepare, so a song that
            // never prepares never triggers auto-advance.
            getPlayer().setOnCompletionListener(completionListener); //Start listening for song completion here

            if(hasAudioFocus()) {
                app.broadcastUpdate(new String[]{"mediaPlayerPrepared"}, new String[]{""});
                if(getCurrentSong() != null && getCurrentSong().downloadable){
                	// A downloadable song is read in full from its source, so the whole duration
                	// counts as buffered. Example: 245000 ms reports 245 seconds.
                	bufferedSeconds = mp.getDuration()/1000; app.broadcastUpdate(new String[] {"UpdateBufferingProgress"}, new String[]{bufferedSeconds+""});
                }
                
                // Playback starts here only while pendingStart is set, and the flag is then
                // cleared. A later prepare that does not set pendingStart again leaves the player
                // prepared but not started. If focus is not granted,
                // the player also stays prepared without starting.
                if (pendingStart) {
                	startPlayback();
                    pendingStart = false;
                }//if
            }//if
        }
    };

    //This listener triggers for when we've hit the end of the currently loaded song
    //and moves us on to the next song.
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Volume fade state is reset before the next song so it starts at full volume.
            volumeOffset = 0.0f; volumeScale = 1.0f; getPlayer().setVolume(1.0f, 1.0f); //To ensure that fading and unfading works as expected
            setPreparing(true);
            // In repeat-one mode the next song is not loaded, and only looping is switched on
            // again.
            if(getRepeatMode() == 2){
                getPlayer().setLooping(true);

            } else { 
                playSongAt(getNextSongIndex()); 
            }//ifelse
        }
    };

    //This listener tracks our buffer progress.
    public MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percentage) {
            // Updates from a player that has since been replaced, or from one not yet playing, are
            // ignored.
            if(mp == getMediaPlayer() && getMediaPlayer().isPlaying()) {
            	// The duration is divided down to whole seconds before scaling, so the result
            	// truncates. Example: 245000 ms gives 245 / 100 = 2.45 per percent, and 40 %
            	// buffered gives 98 seconds.
            	float scale = (getMediaPlayer().getDuration() / 1000) / 100.0F;
            	bufferedSeconds = (int) (scale * percentage);
            	app.broadcastUpdate(new String[] {"UpdateBufferingProgress"}, new String[]{bufferedSeconds+""});

            }//if
        }
    };

    //Tracks 'catastrophic' errors for our MediaPlayer object.
    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra){
            // Returning true tells MediaPlayer the error was handled, so MediaPlayer does not go
            // on to call the completion listener. A playback error therefore never auto-advances
            // the queue.
            boolean errorHandled = true;
            return errorHandled;
        }
    };

    //Audio Service Getters & Setters.
    public MediaPlayer getMediaPlayer(){ return mediaPlayer; }

    //The current timestamp in milliseconds of our music
    public int getCurrentPosition(){ return prepared ? mediaPlayer.getCurrentPosition() : -1; }

    //The total length in milliseconds of our music
    public int getDuration(){ return prepared ? mediaPlayer.getDuration() : -1; }

    //Simply calls for the MediaPlayer itself. Better for similiar naming schemes.
    public MediaPlayer getPlayer() { return mediaPlayer; }

    //True if our MediaPlayer has finished loading the file we passed to it.
    public boolean isPrepared(){ return prepared; }

    //True if our MediaPlayer is still loading a file.
    public boolean isPreparing(){ return preparing; }

    //True if the MediaPlayer is currently playing music
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            if(getMediaPlayer().isPlaying()) isPlaying = true;
        } catch(Exception e){
            e.printStackTrace();
        }
        return isPlaying;
    }

    //Useful for getting data associated with the current playing song.
    public SongHelper getCurrentSongHelper() {return currentSong; }

    //Gets the last loaded song.
    public SongHelper getSongHelper() { return currentSong; }

    //The current queue of songs waiting to be played.
    public QueryBuilderHelper getQueue(){
        return QueryBuilderHelper.getInstance();
    }

    //The current position the MediaPlayer is using the play files.
    public int getPosition(){ return position; }

    //True if we are transistioning from one song to another gradually
    public boolean isTransitioning(){ return transitioning; }

    //Contains some basic audio manager helpers for controlling volume levels.
    public AudioManagerHelper getAudioManagerHelper() {return audioManagerHelper; }

    //A global handler for our Service to post audio updates to.
    public Handler getHandler(){ return handler; }

    //How many times we have skipped forward in a playable queue.
    public int getSkipCount(){ return skipCount; }

    //Checks for our previously saved repeat mode type (0 = shuffle, 1 = repeat all, 2 = repeat current song).
    public int getRepeatMode() { return app.getPreferences().getInt("RepeatMode", 1); }

    //Checks for our previously saved shuffle state.
    public boolean isShuffleOn() { return app.getPreferences().getBoolean("ShuffleOn", false); }

    //Check if the current position is the last from the bottom.
    public boolean isLastPosition(){
        return getPosition() == (getQueue().getSize() - 1);
    }

    //Check if the current index is the last one from the bottom.
    public boolean isLastIndex(int index){
        return index == (getQueue().getSize() - 1);
    }

    //Check if the current position is the first from the top.
    public boolean isFirstPosition(){
        return getPosition() == 0;
    }

    /*Setters*/
    public void setPrepared(boolean ready){ prepared = ready; }
    public void setPreparing(boolean isPreparing){ preparing = isPreparing; }
    public void setTransitioning(boolean transitionState){ transitioning = transitionState; }
    /**
     * Every index change that other code reads must go through here, because the queue keeps its
     * own current index. Assigning the position field directly (advancePosition, retreatPosition,
     * removeSongAt, playAll, playShortList) leaves the queue's index unchanged. startPlayback
     * later copies the queue's index back into position.
     */
    public void setPosition(int newPosition) {
        position = newPosition;
        QueryBuilderHelper.getInstance().setCurrentIndex(position);
    }
    public void setSkipCount(int newCount){ skipCount = newCount; }

    //True if we are currently playing just one song.
    public boolean isSingleSong(){
        return getPosition() == 0 && getQueue().getSize() == 1;
    }

    //True if we are playing back the first track in a collection.
    public boolean isFirstOfMany(){
        return getPosition() == 0 && getQueue().getSize() > 1;
    }

    //True if we are playing back the last track in a collection.
    public boolean isLastOfMany(){
        return getPosition() == getQueue().getSize()-1;
    }

    /** Prepare Service Listener Callback */
    public interface PrepareServiceListener{
        public void onServiceReady(AudioPlaybackService service);
        /**
         * onServiceReady is called at the end of every onStartCommand.
         */
        public void onServiceError(Exception error);
    }//PrepareServiceListener Class

    //Retrieve the service listener responses.
    public PrepareServiceListener getPrepareListener(){ return prepareListener; }

    //Setup a listener for this callback interface
    public void setPrepareListener(PrepareServiceListener listener){ prepareListener = listener; }
    
    //Set our current song
    public void setCurrentSong(SongHelper song) { currentSong = song; }

    //Set the current song and call cancel() on it.
    private void loadCurrentSong(SongHelper song) {
        currentSong = song;
        currentSong.cancel();
    }
    
    @Override
    public void onDestroy() {
	    try{
	    	 EventBus.getDefault().unregister(this);
	    }catch(Exception e){}
        app.broadcastUpdate(new String[] {"ServiceStopping"}, new String[]{""});

        refreshPlaybackState();

        try {
            // getCurrentPosition() is -1 when the player is not prepared, so -1 can be saved. 0 is
            // saved only when reading the position throws.
            app.getPreferences().edit().putLong("LAST_SONG_TRACK_POSITION", getCurrentPosition()).commit();
        } catch (Exception e) {
            e.printStackTrace();
            app.getPreferences().edit().putLong("LAST_SONG_TRACK_POSITION", 0).commit();
        }//try-catch

        //Stop the repeat-current-song command if we quit our app.
        if(getRepeatMode() == 2) setRepeatMode(0);

        volumeOffset = 0.0f; volumeScale = 1.0f;

        //Clear ongoing notifications
        ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);

        //Shutdown equalizer
        try {
            // equalizer is null if initEqualizer failed. The resulting exception is caught, and
            // the field is cleared either way.
            equalizer.release();
            equalizer = null;
        } catch (Exception e) {
            e.printStackTrace();
            equalizer = null;
        }//try-catch

        //Release the wakelock and shutdown our MediaPlayer object.
        if(mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;

    	setPlaybackState(STATE_PAUSED);
        handler.removeCallbacks(fadeOutRunnable);
        handler.removeCallbacks(fadeInRunnable);
        audioManagerHelper.setMuted(false);
        //Give up audio focus.
        audioManager.abandonAudioFocus(audioFocusListener);
        audioManager = null;

        app.setAudioService(null);
        app.setForeground(false);
        // app is cleared last because the steps above read preferences and broadcast through it.
        app = null;
    }
    
    public static List<SampleSongInfo> getSongList(WinsharemusicApplication application) {
    	// Returns null when nothing is saved or the saved string is empty.
    	String json = application.getPreferences().getString("SongList", null);
    	List<SampleSongInfo> songs = null;
    	if (!TextUtils.isEmpty(json)) {
    		Gson gson = new Gson();
        	TypeToken<List<SampleSongInfo>> typeToken = new TypeToken<List<SampleSongInfo>>() {};
        	songs = gson.fromJson(json, typeToken.getType());
    	}
    	return songs;
    }
    public static List<SampleSongInfo> getShortSongList(WinsharemusicApplication application) {
    	String json = application.getPreferences().getString("ShortSongList", null);
    	List<SampleSongInfo> songs = null;
    	if (!TextUtils.isEmpty(json)) {
    		Gson gson = new Gson();
        	TypeToken<List<SampleSongInfo>> typeToken = new TypeToken<List<SampleSongInfo>>() {};
        	songs = gson.fromJson(json, typeToken.getType());
    	}
    	return songs;
    }
    
    
    public static SampleSongInfo getSavedSongPlay(WinsharemusicApplication application) {
    	String json = application.getPreferences().getString("SongPlay", null);
    	SampleSongInfo song = null;
    	if (!TextUtils.isEmpty(json)) {
    		Gson gson = new Gson();
        	song = gson.fromJson(json, SampleSongInfo.class);
    	}
    	return song;
    }
    public static void saveShortSongList(WinsharemusicApplication application, List<SampleSongInfo> songs) {
    	Gson gson = new Gson();
        String json = gson.toJson(songs);
        application.getPreferences().edit().putString("ShortSongList", json).commit();
    }
    public static void saveSongList(WinsharemusicApplication application, List<SampleSongInfo> songs, boolean repeatAll) {
    	Gson gson = new Gson();
        String json = gson.toJson(songs);
        // The list and the repeat flag are committed separately, so they are not written
        // atomically.
        application.getPreferences().edit().putString("SongList", json).commit();
        application.getPreferences().edit().putBoolean("REPEAT_SONG_SHORT_TO_ALL", repeatAll).commit();
    }
    
    public static void saveSongPlay(WinsharemusicApplication application, SampleSongInfo song) {
    	Gson gson = new Gson();
        String json = gson.toJson(song);
        application.getPreferences().edit().putString("SongPlay", json).commit();
    }
    
    public static boolean isRepeatSongShortToAll(WinsharemusicApplication application) {
    	return application.getPreferences().getBoolean("REPEAT_SONG_SHORT_TO_ALL", false);
    }
    public static void clearSavedSongs(WinsharemusicApplication application) {
    	// Putting null removes the key, so the getters afterwards return null.
    	application.getPreferences().edit().putString("SongList", null).commit();
        application.getPreferences().edit().putString("SongPlay", null).commit();
        application.getPreferences().edit().putString("SongPos", null).commit();
        application.getPreferences().edit().putBoolean("REPEAT_SONG_SHORT_TO_ALL", false).commit();
    }
}
