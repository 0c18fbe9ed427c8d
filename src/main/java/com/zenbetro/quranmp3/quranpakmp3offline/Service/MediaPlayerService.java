/*
 * Plays a playlist of Audio items through one shared static MediaPlayer. It keeps an ongoing
 * foreground notification with play, pause, next, previous and close buttons, and publishes track
 * metadata through a MediaSessionCompat. The first onStartCommand loads the stored temporary
 * playlist and index, requests audio focus, creates the session and prepares the player. It then
 * sends the intent's action through handleIntent to the session's transport controls, whose
 * callbacks drive pausePlayer, resumePlayer and the skip methods. Broadcast receivers registered
 * in onCreate let other screens change track, pause, resume, seek or update shuffle and repeat.
 * Track changes reset the player and prepare it asynchronously, and onPrepared starts playback.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import com.zenbetro.quranmp3.quranpakmp3offline.Activities.FullScreenActivity;
import com.zenbetro.quranmp3.quranpakmp3offline.Audio;
import com.zenbetro.quranmp3.quranpakmp3offline.R;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.Messages;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.AudioListStorage;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.PlayerSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class MediaPlayerService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener {
    /**
     * Chooses the notification's middle button (pause icon while playing, play icon while paused)
     * and the code sent with the refresh broadcast.
     */
    public enum hPlaybackStatus {
        H_PLAYING,
        H_PAUSED
    }

    public static boolean active = false;

    /**
     * Returned from onBind, so in-process clients can reach this instance through
     * LocalBinder.getService.
     */
    private final IBinder binder = new LocalBinder();
    //Handle incoming phone calls
    private boolean pausedByCall = false;
    /**
     * Filled from AudioListStorage in onStartCommand and by playNewFileReceiver. It is null until
     * then, which is why newSelectedReceiver checks for null.
     */
    private ArrayList<Audio> playlist;
    /**
     * Position of currentAudio in playlist. -1 is what storage reports when no track is chosen,
     * and onStartCommand then stops the service.
     */
    private int currentIndex = -1;
    private Audio currentAudio;
    /**
     * Static, so it is shared by every instance of the service. It is null until
     * prepareMediaPlayer runs, and is set back to null after a permanent focus loss and in
     * onDestroy.
     */
    public static MediaPlayer player;
    private AudioManager audioManager;
    private MediaSessionCompat mediaSession;
    private MediaControllerCompat.TransportControls transportControls;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * ACTION_AUDIO_BECOMING_NOISY arrives when audio output is about to move to the speaker, for
     * example when headphones are unplugged. Playback is paused before that happens.
     */
    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //pause music
            pausePlayer();
            updateNotification(hPlaybackStatus.H_PAUSED);
        }
    };
    /**
     * Created in onCreate before the receivers are registered, because the shuffle and repeat
     * receivers read it as soon as they fire.
     */
    private PlayerSettings settings;
    /**
     * Saved by pausePlayer and read back by resumePlayer, which seeks here before starting again.
     */
    private int pausedPosition;

    //Shuffle mode
    private boolean shuffle = false;
    private BroadcastReceiver shuffleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast only signals a change; the new value is read from the stored settings,
            // not from the intent's extras.
            shuffle = settings.isShuffleMode();
        }
    };

    //Repeat mode
    private boolean repeat = false;
    private BroadcastReceiver repeatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            repeat = settings.isRepeatMode();
        }
    };

    //Play new file
    private BroadcastReceiver playNewFileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the index and the list are read from storage, so the sender must save them
            // before broadcasting. An index outside the list stops the whole service.
            currentIndex = new AudioListStorage(getApplicationContext()).getTempAudioIndex();

            playlist = new AudioListStorage(getApplicationContext()).loadTempPlayList();
            if (currentIndex != -1 && currentIndex < playlist.size()) {
                currentAudio = playlist.get(currentIndex);
                settings.saveAudio(currentAudio);
            } else {
                stopSelf();
                return;
            }

            stopPlayer();
            // setDataSource is only valid on an idle MediaPlayer. Resetting the existing player
            // first lets prepareMediaPlayer load the new path.
            if (player != null) player.reset();
            prepareMediaPlayer();
            // Writes title and artist without the album field, and needs mediaSession to have been
            // created by an earlier onStartCommand.
            updateMediaMetadata();

            updateNotification(hPlaybackStatus.H_PLAYING);
        }
    };

    /**
     * NEXT_PREV codes: 0 is next, 1 is previous, 2 is pause and 3 is resume or seek. Bundle.getInt
     * returns 0 for a missing key, so extras without NEXT_PREV act as next.
     */
    private BroadcastReceiver nextPrevReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() == null) {
                return;
            }
            if (intent.getExtras().getInt("NEXT_PREV") == 0) {
                // With shuffle on, next and previous both jump to a random track. playRandomTrack
                // sends its own hNextSong and notification update, which are then sent again
                // below.
                if (shuffle) {
                    playRandomTrack();
                } else {
                    skipToNext();
                }
                updateMediaMetadataWithAlbum();
                updateNotification(hPlaybackStatus.H_PLAYING);


                // Tells the UI which track is now current, by title, artist and playlist index.
                Intent nextIntent = new Intent("com.example.mediaplayer.mp3quran.hNextSong");
                nextIntent.putExtra("Title", currentAudio.getTitle());
                nextIntent.putExtra("Artist", currentAudio.getArtist());
                nextIntent.putExtra("CurrentIndex", currentIndex);

                sendBroadcast(nextIntent);
            }
            if (intent.getExtras().getInt("NEXT_PREV") == 1) {
                if (shuffle) {
                    playRandomTrack();
                } else {
                    skipToPrevious();
                }
                updateMediaMetadataWithAlbum();
                updateNotification(hPlaybackStatus.H_PLAYING);

                Intent nextIntent = new Intent("com.example.mediaplayer.mp3quran.hNextSong");
                nextIntent.putExtra("Title", currentAudio.getTitle());
                nextIntent.putExtra("Artist", currentAudio.getArtist());

                nextIntent.putExtra("CurrentIndex", currentIndex);
                sendBroadcast(nextIntent);
            }
            if (intent.getExtras().getInt("NEXT_PREV") == 3) {
                int seekTime = 0;
                // The time is in milliseconds, as MediaPlayer.seekTo expects. For example,
                // SEEK_TO_TIME 30000 seeks to 30 s and starts there. A missing or zero value falls
                // through to resumePlayer, which returns to pausedPosition or rebuilds a released
                // player.
                if (intent.hasExtra("SEEK_TO_TIME")) {
                    seekTime = intent.getExtras().getInt("SEEK_TO_TIME");
                }
                if (seekTime > 0 && player != null) {
                    player.seekTo(seekTime);
                    player.start();
                } else
                    resumePlayer();
                updateNotification(hPlaybackStatus.H_PLAYING);
            }

            if (intent.getExtras().getInt("NEXT_PREV") == 2) {
                pausePlayer();
                updateNotification(hPlaybackStatus.H_PAUSED);
            }
        }
    };

    private BroadcastReceiver newSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() == null) {
                return;
            }
            // A missing extra reads as 0, which selects the first track. The range check below
            // drops indexes that do not fit the current playlist.
            int selectedIndex = intent.getExtras().getInt("CURRENT_AUDIO_FILE_PLAYING");
            if (playlist == null || selectedIndex < 0 || selectedIndex >= playlist.size()) {
                return;
            }
            currentIndex = selectedIndex;
            currentAudio = playlist.get(currentIndex);
            settings.saveAudio(currentAudio);
            // Persisting the index keeps storage in step, so a later onStartCommand or
            // playNewFileReceiver reads the same track.
            new AudioListStorage(getApplicationContext()).setTempAudioIndex(currentIndex);
            updateMediaMetadataWithAlbum();
            stopPlayer();
            if (player != null) player.reset();
            prepareMediaPlayer();

            Intent nextIntent = new Intent("com.example.mediaplayer.mp3quran.hNextSong");
            nextIntent.putExtra("Title", currentAudio.getTitle());
            nextIntent.putExtra("Artist", currentAudio.getArtist());
            nextIntent.putExtra("CurrentIndex", currentIndex);

            sendBroadcast(nextIntent);
            updateNotification(hPlaybackStatus.H_PLAYING);
        }
    };


    /**
     * Maps 0 play, 1 pause, 2 next, 3 previous and 4 cancel to actions that onStartCommand passes
     * to handleIntent. The action number doubles as the request code. Any other number returns
     * null.
     */
    private PendingIntent createActionIntent(int action) {
        PendingIntent pendingIntent = null;
        Intent intent = new Intent(this, MediaPlayerService.class);
        switch (action) {
            case 0:
                intent.setAction("H_ACTION_PLAY");
                pendingIntent = PendingIntent.getService(this, action, intent, 0);
                return pendingIntent;

            case 1:
                intent.setAction("H_ACTION_PAUSE");
                pendingIntent = PendingIntent.getService(this, action, intent, 0);
                return pendingIntent;

            case 2:
                intent.setAction("H_ACTION_NEXT");
                pendingIntent = PendingIntent.getService(this, action, intent, 0);
                return pendingIntent;

            case 3:
                intent.setAction("H_ACTION_PREVIOUS");
                pendingIntent = PendingIntent.getService(this, action, intent, 0);
                return pendingIntent;

            case 4:
                intent.setAction("H_ACTION_CANCEL");
                pendingIntent = PendingIntent.getService(this, action, intent, 0);
                return pendingIntent;
        }
        return pendingIntent;
    }

    /**
     * Rebuilds the whole notification on each call and broadcasts hRefreshPlayBackNFullScreen,
     * with extra 2 while playing and 3 while paused. currentAudio must be set, because its title
     * and artist fill the text views.
     */
    private void updateNotification(hPlaybackStatus status) {
        Intent notificationBroadIntent = new Intent("com.example.mediaplayer.mp3quran.hRefreshPlayBackNFullScreen");

        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notifications_layout);
        views.setViewVisibility(R.id.nl_status_bar_imageView, View.VISIBLE);
        Intent fullScreenAct = new Intent(this, FullScreenActivity.class);
        fullScreenAct.setAction("H_MAIN_ACTION");
        fullScreenAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the notification body opens FullScreenActivity in a fresh task, clearing any
        // earlier one.
        PendingIntent fullScreenActivityStarter = PendingIntent.getActivity(this, 0, fullScreenAct, 0);
        PendingIntent playPauseIntent;
        PendingIntent prevIntent = createActionIntent(3);
        // While playing, the middle button shows a pause icon and sends pause. While paused, it
        // shows a play icon and sends play.
        if (status == hPlaybackStatus.H_PLAYING) {
            playPauseIntent = createActionIntent(1);
            views.setImageViewResource(R.id.nl_play_imageButton, R.drawable.ic_icon_pause_green);
            notificationBroadIntent.putExtra("RefreshPlayBackNFullScreen", 2);
            sendBroadcast(notificationBroadIntent);

        } else {
            playPauseIntent = createActionIntent(0);
            views.setImageViewResource(R.id.nl_play_imageButton, R.drawable.play_icon_green);
            notificationBroadIntent.putExtra("RefreshPlayBackNFullScreen", 3);
            sendBroadcast(notificationBroadIntent);
        }
        PendingIntent nextIntent = createActionIntent(2);
        PendingIntent closeIntent = createActionIntent(4);

        views.setOnClickPendingIntent(R.id.nl_play_imageButton, playPauseIntent);
        views.setOnClickPendingIntent(R.id.nl_next_imageButton, nextIntent);
        views.setOnClickPendingIntent(R.id.nl_previous_imageButton, prevIntent);
        views.setOnClickPendingIntent(R.id.nl_close_imageButton, closeIntent);

        views.setImageViewResource(R.id.nl_previous_imageButton, R.drawable.icon_previous_green);
        views.setTextViewText(R.id.nl_song_name_textView, currentAudio.getTitle());
        views.setTextViewText(R.id.nl_artist_name_textView, currentAudio.getArtist());

        // The builder only supplies a base notification. The custom layout, ongoing flag, icon and
        // tap action are set directly on its fields.
        Notification notification = new Notification.Builder(this).build();
        notification.contentView = views;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.mipmap.ic_launcher;
        notification.contentIntent = fullScreenActivityStarter;
        // Calling startForeground again with the same id replaces the notification in place.
        // cancelNotification removes it using the same id 1989.
        startForeground(1989, notification);
    }

    /**
     * Registers six receivers. unregisterReceivers must unregister exactly these, because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private void registerReceivers() {
        registerBecomingNoisyReceiver();
        registerPlayNewFileReceiver();
        registerNextPrevReceiver();
        registerRepeatReceiver();
        registerShuffleReceiver();
        registerNewSelectedReceiver();
    }

    private void registerNewSelectedReceiver() {
        IntentFilter filter = new IntentFilter("com.example.mediaplayer.mp3quran.hNewSelectedSong");
        registerReceiver(newSelectedReceiver, filter);

    }

    private void registerShuffleReceiver() {
        IntentFilter filter = new IntentFilter("com.example.mediaplayer.mp3quran.hShuffleSong");
        registerReceiver(shuffleReceiver, filter);

    }

    private void registerRepeatReceiver() {
        IntentFilter filter = new IntentFilter("com.example.mediaplayer.mp3quran.hRepeatSong");
        registerReceiver(repeatReceiver, filter);
    }

    private void registerNextPrevReceiver() {
        IntentFilter filter = new IntentFilter("com.example.mediaplayer.mp3quran.hNextSongFromFragment");
        registerReceiver(nextPrevReceiver, filter);

    }

    private void registerPlayNewFileReceiver() {
        // The action string includes the trailing semicolon, so a sender must broadcast that exact
        // string.
        IntentFilter filter = new IntentFilter("com.example.mediaplayer.mp3quran.hPlayNewFile;");
        registerReceiver(playNewFileReceiver, filter);
    }

    private void registerBecomingNoisyReceiver() {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomingNoisyReceiver, filter);
    }

    private boolean requestAudioFocus() {
        // Stores audioManager because abandonAudioFocus needs the same manager later.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Returns false if focus was never requested, leaving audioManager null, or if the system did
     * not grant the release.
     */
    private boolean abandonAudioFocus() {
        boolean successful = true;
        int result = 0;
        if (audioManager != null) {
            result = audioManager.abandonAudioFocus(this);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
                successful = false;

        } else {
            successful = false;
        }
        return successful;
    }


    /*********** Override methods listeners ******************************/
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // If the player was released, it is rebuilt and onPrepared starts it. Either way, full
            // volume is restored after any duck.
            case AudioManager.AUDIOFOCUS_GAIN:
                if (player == null) {
                    prepareMediaPlayer();
                } else if (!player.isPlaying()) {
                    player.start();
                }
                player.setVolume(1.0f, 1.0f);
                break;


            case AudioManager.AUDIOFOCUS_LOSS:
                if (player.isPlaying()) {
                    player.stop();
                }
                // After release the field is set to null. pausePlayer and the track changes then
                // skip the player, and a play or a focus gain rebuilds it.
                player.release();
                player = null;
                break;

            // Pauses directly rather than through pausePlayer, so pausedPosition is not updated.
            // On focus gain, start continues from the player's own position.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (player.isPlaying()) {
                    player.pause();
                }
                break;

            // Ducking lowers both channels to 10% until AUDIOFOCUS_GAIN sets them back to 1.0.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (player.isPlaying()) {
                    player.setVolume(0.1f, 0.1f);
                }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }

    /**
     * Branches are tried in order: repeat, then shuffle, then a one-track list, then advance, then
     * stop. With 5 tracks, index 2 moves to 3 and index 4 stops. The last branch handles an index
     * past the end.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (repeat) {
            replayCurrentTrack();
        } else if (shuffle) {
            playRandomTrack();
        } else if (playlist.size() == 1) {
            replayCurrentTrack();
        } else if (currentIndex < playlist.size() - 1 && !repeat){
            skipToNext();
            updateMediaMetadataWithAlbum();
            updateNotification(hPlaybackStatus.H_PLAYING);

            Intent nextIntent = new Intent("com.example.mediaplayer.mp3quran.hNextSong");
            nextIntent.putExtra("Title", currentAudio.getTitle());
            nextIntent.putExtra("Artist", currentAudio.getArtist());
            nextIntent.putExtra("CurrentIndex", currentIndex);

            sendBroadcast(nextIntent);
            // The Handler posts to the thread that created it. currentIndex is read when the
            // Runnable runs, 500 ms later, not when it is posted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent refreshPlistIntent = new Intent("RefreshPlaylistBroadcast");
                    refreshPlistIntent.putExtra("AudioIndex", currentIndex);
                    sendBroadcast(refreshPlistIntent);
                }
            }, 500);
        } else if (currentIndex == playlist.size() - 1) {
            //stop
            stopPlayer();
            cancelNotification();
            //stop the service
            stopSelf();
            // stopSelf only requests the stop. This method still posts the delayed refresh and the
            // paused notification with its refresh broadcast.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("com.example.mediaplayer.mp3quran.hRefreshPlayBackNFullScreen");
                    sendBroadcast(intent);
                }
            }, 500);
            updateNotification(hPlaybackStatus.H_PAUSED);
        } else {
            stopPlayer();
            cancelNotification();
            //stop the service
            stopSelf();
            updateNotification(hPlaybackStatus.H_PAUSED);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new PlayerSettings(getApplicationContext());
        // Records RUNNING in settings; onDestroy writes NOT_RUNNING.
        settings.syncServiceState("RUNNING");
        //Assign the listener for receiving incoming calls
        registerPhoneStateListener();
        registerReceivers();


    }

    @Override
    public void onDestroy() {
        settings.syncServiceState("NOT_RUNNING");
        // Stops, resets and releases the shared player, then clears the static field so that no
        // code uses the released instance.
        if (player != null) {
            stopPlayer();
            player.reset();
            player.release();
            player = null;
        }
        if (mediaSession != null)
            mediaSession.release();
        abandonAudioFocus();
        // LISTEN_NONE removes the call-state listener that was registered in onCreate.
        if (phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        cancelNotification();
        unregisterReceivers();

        // Clears the stored temporary list that onStartCommand and the receivers load from.
        new AudioListStorage(getApplicationContext()).clearTempList();
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Messages.logDebug("MediaPlayer Error", "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Messages.logDebug("MediaPlayer Error", "MEDIA ERROR SERVER DIED " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Messages.logDebug("MediaPlayer Error", "MEDIA ERROR UNKNOWN " + extra);
                break;
        }
        // Returning false makes MediaPlayer call onCompletion after an error, so a failed track
        // moves on like a finished one.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // prepareAsync ends here, so this is where playback of every newly loaded track starts.
        play();
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    //Sets up the media session and its transport callbacks
    private void initMediaSession() throws RemoteException {
        // Runs once per service instance. The transport controls come from the session's own
        // controller, so calls made through them in handleIntent arrive at the callback below.
        if (mediaSession != null) return;

        ComponentName componentName = new ComponentName(getApplicationContext(), MediaPlayerService.class);

        mediaSession = new MediaSessionCompat(getApplicationContext(),"AudioPlayer",componentName,null);

        transportControls = mediaSession.getController().getTransportControls();

        mediaSession.setActive(true);

        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Needs currentAudio, which onStartCommand sets before calling this method.
        updateMediaMetadataWithAlbum();

        mediaSession.setCallback(new MediaSessionCompat.Callback(){
            @Override
            public void onPlay() {
                super.onPlay();
                resumePlayer();
                updateNotification(hPlaybackStatus.H_PLAYING);
            }

            @Override
            public void onSeekTo(long pos) {
                // Seeking through the session is not acted on beyond the base callback. Seeks
                // arrive through nextPrevReceiver code 3 instead.
                super.onSeekTo(pos);
            }

            @Override
            public void onPause() {
                super.onPause();
                pausePlayer();
                updateNotification(hPlaybackStatus.H_PAUSED);
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                skipToNext();
                updateMediaMetadataWithAlbum();
                updateNotification(hPlaybackStatus.H_PLAYING);

                Intent nextIntent = new Intent("com.example.mediaplayer.mp3quran.hNextSong");
                nextIntent.putExtra("Title", currentAudio.getTitle());
                nextIntent.putExtra("Artist", currentAudio.getArtist());
                nextIntent.putExtra("CurrentIndex", currentIndex);
                sendBroadcast(nextIntent);
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                skipToPrevious();
                updateMediaMetadataWithAlbum();
                updateNotification(hPlaybackStatus.H_PLAYING);

                Intent nextIntent = new Intent("com.example.mediaplayer.mp3quran.hNextSong");
                nextIntent.putExtra("Title", currentAudio.getTitle());
                nextIntent.putExtra("Artist", currentAudio.getArtist());
                nextIntent.putExtra("CurrentIndex", currentIndex);
                sendBroadcast(nextIntent);
            }

            @Override
            public void onStop() {
                super.onStop();
                // Playback is not stopped here. Player release happens in onDestroy once the
                // service actually stops.
                cancelNotification();
                //stop the service
                stopSelf();
            }
        });
    }

    /*Binded methods for the player */
    public Audio getCurrentAudio() {
        // Returns null until onStartCommand or a receiver has chosen a track.
        return currentAudio;
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1989);
    }



    /**
     * Only called from onPrepared, where player is always non-null.
     */
    private void play() {
        if (!player.isPlaying())
            player.start();
    }

    /**
     * Only a playing player is stopped; a paused one is left paused. Callers that change track
     * reset it afterwards either way.
     */
    private void stopPlayer() {
        if (player != null)
        if (player.isPlaying())
            player.stop();
    }

    private void pausePlayer() {
        if (player != null && player.isPlaying()){
            player.pause();
            // Saves the position so that resumePlayer can seek back to it.
            pausedPosition = player.getCurrentPosition();
        }
    }

    private void resumePlayer() {
        // After a permanent focus loss the player is rebuilt, as a focus gain does.
        if (player == null) {
            prepareMediaPlayer();
        } else if (!player.isPlaying()) {
            player.seekTo(pausedPosition);
            player.start();
        }
    }

    private void skipToNext() {
        // Wraps around: with 3 tracks, index 2 goes to 0. An index below the last one just
        // increments.
        if (currentIndex == playlist.size() - 1) {
            currentIndex = 0;
            currentAudio = playlist.get(currentIndex);
            settings.saveAudio(currentAudio);
        } else {
            currentAudio = playlist.get(++currentIndex);
            settings.saveAudio(currentAudio);
        }
        new AudioListStorage(getApplicationContext()).setTempAudioIndex(currentIndex);
        stopPlayer();
        if (player != null) player.reset();
        prepareMediaPlayer();
    }

    private void skipToPrevious() {
        // Wraps around: with 3 tracks, index 0 goes to 2.
        if (currentIndex == 0) {
            currentIndex = playlist.size() - 1;
            currentAudio = playlist.get(currentIndex);
            settings.saveAudio(currentAudio);
        } else {
            currentAudio = playlist.get(--currentIndex);
            settings.saveAudio(currentAudio);
        }
        new AudioListStorage(getApplicationContext()).setTempAudioIndex(currentIndex);
        stopPlayer();
        if (player != null) player.reset();
        prepareMediaPlayer();
    }

    /**
     * Receives the actions attached to the notification buttons, compared case-insensitively. Any
     * other non-null action stops the service. transportControls must already exist, which the
     * first onStartCommand ensures.
     */
    public void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null)
            return;

        String action = intent.getAction();

        if (action.equalsIgnoreCase("H_ACTION_PLAY")) {
            transportControls.play();
        } else if (action.equalsIgnoreCase("H_ACTION_PAUSE")) {
            transportControls.pause();
        } else if (action.equalsIgnoreCase("H_ACTION_NEXT")) {
            transportControls.skipToNext();
        } else if (action.equalsIgnoreCase("H_ACTION_PREVIOUS")) {
            transportControls.skipToPrevious();
        } else if (action.equalsIgnoreCase("H_ACTION_CANCEL")) {

            transportControls.stop();
        } else {
            stopSelf();
        }
    }


    private void prepareMediaPlayer() {
        // Reuses the shared player if there is one. Listeners are set again every time because a
        // rebuilt player has none.
        if (player == null)
            player = new MediaPlayer();

        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnInfoListener(this);

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            // Callers reset an existing player first, since setDataSource needs the idle state. A
            // path that cannot be opened stops the service.
            player.setDataSource(currentAudio.getPath());
        } catch (IOException ex) {
            ex.printStackTrace();
            stopSelf();
            return;
        }
        // Returns immediately; onPrepared starts playback once loading finishes.
        player.prepareAsync();
    }

    private void updateMediaMetadata() {
        // The same bundled image is decoded on every call and used as album art for all tracks.
        Bitmap albumArt = BitmapFactory.decodeResource(getResources(), R.drawable.test_image);

        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentAudio.getArtist())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentAudio.getTitle())
                .build() );
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The shuffle and repeat flags are refreshed from settings on every start, not only on
            // the first.
            shuffle = settings.isShuffleMode();
            repeat = settings.isRepeatMode();
            AudioListStorage storage = new AudioListStorage(getApplicationContext());
            // A null playlist makes size() throw. The catch below turns that into a stop instead
            // of a crash.
            playlist =  storage.loadTempPlayList();
            currentIndex = storage.getTempAudioIndex();
            if (currentIndex != -1 && currentIndex < playlist.size()) {
                currentAudio = playlist.get(currentIndex);
                settings.saveAudio(currentAudio);
            } else {
                stopSelf();
                return START_NOT_STICKY;
            }
        } catch (NullPointerException ex) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // stopSelf only requests the stop. Session setup and intent handling still run below.
        if (!requestAudioFocus()) {
            stopSelf();
        }
        // The session is null only on the first start. Later starts keep the reloaded playlist and
        // index but do not re-prepare the player; changes come through handleIntent or the
        // receivers.
        if (mediaSession == null) {
            try {
                initMediaSession();
                prepareMediaPlayer();
            } catch (RemoteException ex) {
                ex.printStackTrace();
                stopSelf();
            }
            updateNotification(hPlaybackStatus.H_PLAYING);
        }
        handleIntent(intent);
        // The base Service implementation returns START_STICKY.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (mediaSession != null) {
            // A started service plays on after the last client unbinds, so the media session is
            // released in onDestroy.
            cancelNotification();
        }
        return super.onUnbind(intent);
    }

    /**
     * Only works for clients in the same process, since it hands out the service object directly.
     */
    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    private void registerPhoneStateListener() {
        // Registered in onCreate, so calls can pause playback before any track is prepared.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Both an active call and a ringing phone pause playback. The flag is set only
                    // when a call paused it, so only that pause is undone when the call ends.
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (player != null && player.isPlaying()) {
                            pausePlayer();
                            pausedByCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (player != null && pausedByCall) {
                            pausedByCall = false;
                            resumePlayer();
                        }
                        break;
                }
            }
        };
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void playRandomTrack() {
        // Bounds give nextInt(size) + 0, so with 5 tracks the index is 0 to 4, and it may repeat
        // the current one. An empty playlist makes nextInt(0) throw.
        final int max = playlist.size() - 1;
        int min = 0;
        final Random random = new Random();
        currentIndex = random.nextInt((max - min) + 1) + min;
        new AudioListStorage(getApplicationContext()).setTempAudioIndex(currentIndex);
        currentAudio = playlist.get(currentIndex);
        settings.saveAudio(currentAudio);
        updateMediaMetadataWithAlbum();
        settings.saveAudio(currentAudio);
        stopPlayer();
        if (player != null) player.reset();
        prepareMediaPlayer();

        Intent nextIntent = new Intent("com.example.mediaplayer.mp3quran.hNextSong");
        nextIntent.putExtra("Title", currentAudio.getTitle());
        nextIntent.putExtra("Artist", currentAudio.getArtist());
        nextIntent.putExtra("CurrentIndex", currentIndex);
        // Also announces the track and refreshes the notification itself, unlike skipToNext and
        // skipToPrevious, whose callers do that.
        sendBroadcast(nextIntent);
        updateNotification(hPlaybackStatus.H_PLAYING);
    }

    /**
     * Reloads the same path from scratch through reset and prepareAsync, rather than seeking to 0.
     */
    private void replayCurrentTrack() {
        new AudioListStorage(getApplicationContext()).setTempAudioIndex(currentIndex);
        currentAudio = playlist.get(currentIndex);
        settings.saveAudio(currentAudio);
        updateMediaMetadataWithAlbum();
        stopPlayer();
        if (player != null) player.reset();
        prepareMediaPlayer();
    }

    private void unregisterReceivers() {
        // Mirrors registerReceivers. Called once from onDestroy, since a second unregister would
        // throw.
        unregisterReceiver(becomingNoisyReceiver);
        unregisterReceiver(playNewFileReceiver);
        unregisterReceiver(nextPrevReceiver);
        unregisterReceiver(repeatReceiver);
        unregisterReceiver(shuffleReceiver);
        unregisterReceiver(newSelectedReceiver);
    }

    /**
     * Like updateMediaMetadata, but it also puts the Audio's number in the album field. Needs
     * mediaSession, which initMediaSession creates on the first start.
     */
    private void updateMediaMetadataWithAlbum() {
        Bitmap albumArt = BitmapFactory.decodeResource(getResources(), R.drawable.test_image);

        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentAudio.getArtist())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentAudio.getNumber())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentAudio.getTitle())
                .build() );
    }

}
