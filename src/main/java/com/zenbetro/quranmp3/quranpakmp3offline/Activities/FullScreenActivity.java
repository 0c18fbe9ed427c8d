/*
 * Full-screen player screen that shows the current track from a saved temporary playlist and polls
 * the static player of MediaPlayerService every 100 ms to drive the time labels and seek bar.
 * Button actions (play, pause, next, previous, shuffle, repeat, playlist pick) go out as
 * broadcasts, while a seek calls seekTo on the static player directly. Two receivers bring changes
 * back: one updates title, artist and index when the song changes, and the other refreshes the
 * play icon. The progress field links polling to the seek bar listener, and seekToPosition carries
 * a dragged position to the next play or pause broadcast. Ads load only while the application's
 * adsRemoved flag is false.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.Activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenbetro.quranmp3.quranpakmp3offline.ApplicationClass;
import com.zenbetro.quranmp3.quranpakmp3offline.Audio;
import com.zenbetro.quranmp3.quranpakmp3offline.Fragments.ListSongsFragment;
import com.zenbetro.quranmp3.quranpakmp3offline.R;
import com.zenbetro.quranmp3.quranpakmp3offline.Service.MediaPlayerService;
import com.zenbetro.quranmp3.quranpakmp3offline.ads.BannerAdController;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.AnalyticsTracker;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.Messages;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.TimeFormatter;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.ViewUtils;
import com.zenbetro.quranmp3.quranpakmp3offline.listeners.ItemActionListener;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.AudioListStorage;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.PlayerSettings;

import java.util.ArrayList;

public class FullScreenActivity extends AppCompatActivity implements ListSongsFragment.OnFragmentInteractionListener, ItemActionListener {


    /**
     * Every field annotated with BindView stays null until ButterKnife.bind runs in onCreate after
     * setContentView.
     */
    @BindView(R.id.afs_playButton)
    AppCompatImageView hPlayButton;
    @BindView(R.id.afs_previousButton)
    AppCompatImageView hPreviousButton;
    @BindView(R.id.afs_nextButton)
    AppCompatImageView hNextButton;
    @BindView(R.id.afs_playListButton)
    AppCompatImageView hPlayListImageButton;
    @BindView(R.id.afs_PlayListContainer)
    FrameLayout hPlayListFrameLayout;
    @BindView(R.id.afs_shuffleButton)
    AppCompatImageView hShuffleButton;
    @BindView(R.id.afs_repeatButton)
    AppCompatImageView hRepeatButton;
    @BindView(R.id.afs_albumArtImageView)
    ImageView hAlbumArtImageView;
    @BindView(R.id.afs_titleTextView)
    AppCompatTextView hTitleTextView;
    @BindView(R.id.afs_artistTextView)
    AppCompatTextView hArtistTextView;
    @BindView(R.id.afs_songProgressBar)
    SeekBar hSeekBar;
    @BindView(R.id.afs_TotalTimeTextView)
    AppCompatTextView hTotalTimeTextView;
    @BindView(R.id.afs_currentTimeTextView)
    AppCompatTextView hCurrentTimeTextView;
    @BindView(R.id.afs_toobar)
    Toolbar hToolbar;
    @BindView(R.id.afs_ActivityLayout)
    RelativeLayout hActivityRelativeLayout;
    @BindView(R.id.app_bar_imageview)
    AppCompatImageView hDownloadAllImageView;
    @BindView(R.id.afs_currentPlaylistDisplay)
    AppCompatTextView hCurrentPlayListNumberTextView;

    /**
     * The repeat button rebuilds this on each toggle; it is shown from its own load callback.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    AdView adView;

    FragmentManager fragmentManager;

    /**
     * Shuffle and repeat settings are read here to draw the icons and are written by the two mode
     * buttons.
     */
    private PlayerSettings playbackPreferences;
    /**
     * Created only in onCreate when ads are not removed; each later use checks the same flag
     * first.
     */
    private BannerAdController adManager;
    /**
     * A single instance is reused; each send overwrites its AudioIndex extra before broadcasting.
     */
    private Intent refreshIntent;
    /**
     * Set when a seek drag ends, sent as SEEK_TO_TIME with the next play or pause broadcast, then
     * reset to 0 so that it applies only once.
     */
    private int seekToPosition;
    private boolean serviceBound;
    private AnalyticsTracker analytics;
    private ArrayList<Audio> playlist;
    /**
     * Set from storage in onCreate and then by songChangeReceiver; the next and previous refreshes
     * send this value.
     */
    private int currentIndex;
    private TimeFormatter timeFormatter;
    /**
     * Created while the activity is built on the main thread, so posted runnables run there and
     * may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Seek bar position on the 0–100 scale set in onCreate; written by both the poll loop and the
     * seek listener.
     */
    private int progress = 0;


    /**
     * Only the bound flag is recorded. Playback is driven through broadcasts and the static player
     * field, not through the binder's service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    private Runnable progressRunnable = new Runnable() {

        // Reschedules itself every 100 ms on every path until onDestroy or a drag removes it.
        @Override
        public void run() {

            // The player is null after a permanent focus loss, until a play or a focus gain
            // rebuilds it; polling goes on meanwhile.
            if (MediaPlayerService.player == null) {
                handler.postDelayed(this, 100);
                return;
            }
            long totalDuration = MediaPlayerService.player.getDuration();
            long currentDuration = MediaPlayerService.player.getCurrentPosition();

            hTotalTimeTextView.setText("" + timeFormatter.formatDuration(totalDuration));
            hCurrentTimeTextView.setText("" + timeFormatter.formatDuration(currentDuration));


            // Rescales the current position against the total length onto the bar's 0–100 range.
            progress = timeFormatter.progressPercent(currentDuration, totalDuration);
            hSeekBar.setProgress(progress);
            // The listener is attached on each tick that finds a player, so seek handling starts
            // only after the first such poll.
            hSeekBar.setOnSeekBarChangeListener(seekBarListener);

            handler.postDelayed(this, 100);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {


        // Records both user drags and the poll loop's own setProgress calls into the shared
        // progress field.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            FullScreenActivity.this.progress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops polling while the user drags, so the poll loop does not reset the bar and the
            // progress field to the playing position.
            handler.removeCallbacks(progressRunnable);
            // Previews, at the start of a drag, the time that matches the bar's current
            // percentage.
            if (MediaPlayerService.player != null)
                ViewUtils.setText(hCurrentTimeTextView, timeFormatter.formatDuration(
                        timeFormatter.percentToDuration(progress, MediaPlayerService.player.getDuration())));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Polling stays stopped until the seek is done, so the dragged position is kept.
            handler.removeCallbacks(progressRunnable);

            // Puts the bar back to the last value seen during the drag.
            hSeekBar.setProgress(progress);
            if (MediaPlayerService.player == null) {
                handler.postDelayed(progressRunnable, 100);
                return;
            }
            long totalDuration = MediaPlayerService.player.getDuration();
            // Converts the dragged percentage back into a position in the track, and keeps it for
            // the next play or pause broadcast as well.
            seekToPosition = timeFormatter.percentToDuration(progress, (int) totalDuration);
            MediaPlayerService.player.seekTo(seekToPosition);
            // Polling resumes only after the seek has been issued.
            handler.postDelayed(progressRunnable, 100);
        }

    };


    /**
     * Waits 500 ms before reading isPlaying, so the icon shows the player state half a second
     * after the broadcast.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePlayButton();
                }
            }, 500);
        }
    };

    private BroadcastReceiver songChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String artist = intent.getStringExtra("Artist");
            String title = intent.getStringExtra("Title");
            // Stores the index that the next and previous buttons later send in the refresh
            // broadcast. Unlike updateTrackInfo, this leaves the album art and mode icons
            // unchanged.
            currentIndex = intent.getExtras().getInt("CurrentIndex");

            ViewUtils.setText(hTitleTextView, title);
            ViewUtils.setText(hArtistTextView, artist);
            // The counter is 1-based: index 4 in a playlist of 114 shows "5/114".
            ViewUtils.setText(hCurrentPlayListNumberTextView, String.valueOf(currentIndex + 1) + "/" + playlist.size());
        }
    };


    /**
     * A name with no matching case leaves the current image. A null name throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    private void setArtistImage(String reciterName) {
        switch (reciterName) {
            case "Sudais":
                hAlbumArtImageView.setImageResource(R.drawable.sudais_grid_image);
                break;
            case "Alafasy":
                hAlbumArtImageView.setImageResource(R.drawable.alafasy_grid_image);
                break;
            case "Ghamidi":
                hAlbumArtImageView.setImageResource(R.drawable.ghamidi_grid_image);
                break;
            case "Abdul Basit":
                hAlbumArtImageView.setImageResource(R.drawable.abdul_basid_grid_image);
                break;
        }
    }

    private void updateTrackInfo() {
        // Requires loadPlaylist to have run and currentIndex to lie within the playlist.
        Audio receivedAudio = playlist.get(currentIndex);
        String reciterName = receivedAudio.getArtist();
        ViewUtils.setText(hCurrentPlayListNumberTextView, String.valueOf(currentIndex + 1) + "/" + playlist.size());
        ViewUtils.setText(hTitleTextView, receivedAudio.getTitle());
        ViewUtils.setText(hArtistTextView, reciterName);
        setArtistImage(reciterName);

        // The mode icons are drawn from saved preferences, so they match whatever the mode buttons
        // stored earlier.
        if (playbackPreferences.isRepeatMode()) {
            hRepeatButton.setImageResource(R.drawable.icon_repeat_green);
        } else {
            hRepeatButton.setImageResource(R.drawable.icon_repeat_cut);

        }

        if (playbackPreferences.isShuffleMode()) {
            hShuffleButton.setImageResource(R.drawable.btn_shuffle_green);
        } else {
            hShuffleButton.setImageResource(R.drawable.icon_shuffle_cut);
        }
    }

    private void loadPlaylist() {
        AudioListStorage storage = new AudioListStorage(getApplicationContext());

        playlist = storage.loadTempPlayList();
        // The index is read from the same storage as the list, so the two stay paired.
        currentIndex = storage.getTempAudioIndex();
    }

    private void setupToolbar() {
        setSupportActionBar(hToolbar);
        hToolbar.setSelected(true);
        // The same visibility helper and code are used for the playlist panes in onBackPressed.
        ViewUtils.setVisibility(hDownloadAllImageView, (short) 1);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void bindPlayerService() {
        Intent intent = new Intent(FullScreenActivity.this, MediaPlayerService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running, for as long as the
        // binding lasts.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindPlayerService() {
        unbindService(serviceConnection);
    }

    private void startProgressUpdates() {
        handler.postDelayed(progressRunnable, 100);
    }

    private void registerReceivers() {
        registerSongReceiver();
        registerRefreshReceiver();
    }

    private void registerSongReceiver() {
        // The song-change broadcast carries Artist, Title and CurrentIndex extras, which
        // songChangeReceiver reads.
        IntentFilter intentFilter = new IntentFilter("com.example.mediaplayer.mp3quran.hNextSong");
        registerReceiver(songChangeReceiver, intentFilter);
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter("com.example.mediaplayer.mp3quran.hRefreshPlayBackNFullScreen");
        registerReceiver(refreshReceiver, filter);
    }


    private void updatePlayButton() {

        // The pause icon is shown only when a player exists and is playing; any other state shows
        // the play icon. The view is null-checked because delayed callbacks call this method.
        if (MediaPlayerService.player != null && hPlayButton != null && MediaPlayerService.player.isPlaying()) {
            hPlayButton.setImageResource(R.drawable.ic_icon_pause_green);
        } else if (hPlayButton != null) {
            hPlayButton.setImageResource(R.drawable.play_icon_green);
        }
    }

    private void unregisterReceivers() {
        // Both receivers were registered in onCreate, so each is unregistered exactly once here.
        unregisterReceiver(songChangeReceiver);
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onItemAction(View view, final int position, String title, String artist) {
        // Announces the picked position, then waits 800 ms before the refresh broadcast carries
        // the same position.
        Intent intent = new Intent("com.example.mediaplayer.mp3quran.hNewSelectedSong");
        intent.putExtra("CURRENT_AUDIO_FILE_PLAYING", position);
        sendBroadcast(intent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshIntent.putExtra("AudioIndex", position);
                sendBroadcast(refreshIntent);
            }
        }, 800);
    }

    @Override
    public void onBackPressed() {
        // While the playlist pane is open, Back closes it and pops every back-stack entry instead
        // of leaving the activity.
        if (hPlayListFrameLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.setVisibility(hPlayListFrameLayout, (short) 1);
            ViewUtils.setVisibility(hActivityRelativeLayout, (short) 0);
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the bound views stay null.
        setContentView(R.layout.activity_full_screen);
        ButterKnife.bind(this);
        analytics = new AnalyticsTracker(this);
        analytics.trackScreen(this, "Main_player");
        // Built here, before any button can use it in a delayed refresh.
        refreshIntent = new Intent("RefreshPlaylistBroadcast");
        playbackPreferences = new PlayerSettings(this);

        adView = findViewById(R.id.f_adview);

        if (!((ApplicationClass) getApplication()).adsRemoved) {
            adManager = new BannerAdController(adView);
            adManager.loadAd();
        }

        // Receivers are registered before the playlist loads. Broadcasts are delivered on the main
        // thread, so they cannot run before onCreate returns.
        bindPlayerService();
        registerReceivers();
        setupToolbar();
        // Must exist before the first poll tick, which runs 100 ms after startProgressUpdates.
        timeFormatter = new TimeFormatter();
        fragmentManager = getSupportFragmentManager();
        loadPlaylist();
        hSeekBar.setProgress(0);
        hSeekBar.setMax(100);

        startProgressUpdates();
        // Runs after loadPlaylist, which fills the playlist and index that it reads.
        updateTrackInfo();
    }

    @Override
    protected void onDestroy() {
        unregisterReceivers();

        // Stops the poll loop so that it no longer touches the views of a destroyed activity.
        handler.removeCallbacks(progressRunnable);
        if (serviceConnection != null) {

            unbindPlayerService();
        }
        if (!((ApplicationClass) getApplication()).adsRemoved) {
            adManager.pause();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like Back, so it also closes an open playlist pane.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!((ApplicationClass) getApplication()).adsRemoved) {
            adManager.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the icon on return, because playback may have changed while the screen was
        // hidden.
        updatePlayButton();

        if (!((ApplicationClass) getApplication()).adsRemoved) {
            adManager.resume();
        } else {
            // With ads removed, the banner view is hidden here; the controller was never created.
            if (adView != null)
                adView.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.afs_playListButton, R.id.afs_shuffleButton, R.id.afs_previousButton,
            R.id.afs_playButton, R.id.afs_nextButton, R.id.afs_repeatButton})
    public void onViewClicked(View view) {
        ListSongsFragment playListFragment;

        // NEXT_PREV in the shared broadcast selects the action: 0 is next, 1 is previous, 2 is
        // pause and 3 is play.
        switch (view.getId()) {
            case R.id.afs_playListButton:

                ViewUtils.setVisibility(hPlayListFrameLayout, (short) 0);
                ViewUtils.setVisibility(hActivityRelativeLayout, (short) 1);


                // Clears any earlier playlist fragment first, so only one is ever stacked in the
                // container.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                playListFragment = ListSongsFragment.newInstance(playlist, currentIndex);
                fragmentManager.beginTransaction()
                        .add(R.id.afs_PlayListContainer, playListFragment, "LIST_SONGS")
                        .addToBackStack("LIST_SONGS")
                        .commit();
                analytics.trackEvent("player_button", "open_playlist");
                break;

            case R.id.afs_shuffleButton:
                // Shuffle and repeat are kept apart: turning shuffle on turns repeat off, and
                // turning it off leaves repeat as it is.
                if (!playbackPreferences.isShuffleMode()) {
                    playbackPreferences.setShuffleMode(true);
                    playbackPreferences.setRepeatMode(false);
                    Messages.showToast(this, getString(R.string.shuffle_mode_on));
                    analytics.trackEvent("player_button", "shuffle_on");
                    hRepeatButton.setImageResource(R.drawable.icon_repeat_cut);
                    hShuffleButton.setImageResource(R.drawable.btn_shuffle_green);
                } else {
                    playbackPreferences.setShuffleMode(false);
                    Messages.showToast(this, getString(R.string.shuffle_mode_off));
                    hShuffleButton.setImageResource(R.drawable.icon_shuffle_cut);
                    analytics.trackEvent("player_button", "shuffle_off");
                }

                Intent shuffleIntent = new Intent("com.example.mediaplayer.mp3quran.hShuffleSong");
                sendBroadcast(shuffleIntent);
                break;

            case R.id.afs_previousButton:
                Intent intentPreviousButton = new Intent("com.example.mediaplayer.mp3quran.hNextSongFromFragment");
                intentPreviousButton.putExtra("NEXT_PREV", 1);
                sendBroadcast(intentPreviousButton);
                // After 500 ms the refresh sends currentIndex, which songChangeReceiver may have
                // updated in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshIntent.putExtra("AudioIndex", currentIndex);
                        sendBroadcast(refreshIntent);
                    }
                }, 500);

                analytics.trackEvent("player_button", "previous");
                break;

            case R.id.afs_playButton:

                // The icon changes at once, before the player reacts; refreshReceiver corrects it
                // later.
                if (MediaPlayerService.player != null && MediaPlayerService.player.isPlaying()) {
                    hPlayButton.setImageResource(R.drawable.play_icon_green);
                    Intent pauseMusicIntent = new Intent("com.example.mediaplayer.mp3quran.hNextSongFromFragment");
                    // A pending seek position travels with the pause too, and is then cleared.
                    pauseMusicIntent.putExtra("SEEK_TO_TIME", seekToPosition);
                    pauseMusicIntent.putExtra("NEXT_PREV", 2);
                    sendBroadcast(pauseMusicIntent);
                    seekToPosition = 0;

                    analytics.trackEvent("player_button", "pause");
                } else {
                    hPlayButton.setImageResource(R.drawable.ic_icon_pause_green);
                    Intent startSong = new Intent("com.example.mediaplayer.mp3quran.hNextSongFromFragment");
                    startSong.putExtra("SEEK_TO_TIME", seekToPosition);
                    startSong.putExtra("NEXT_PREV", 3);
                    sendBroadcast(startSong);
                    seekToPosition = 0;
                    analytics.trackEvent("player_button", "play");
                }
                break;

            case R.id.afs_nextButton:
                Intent nextIntent = new Intent("com.example.mediaplayer.mp3quran.hNextSongFromFragment");
                nextIntent.putExtra("NEXT_PREV", 0);
                sendBroadcast(nextIntent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshIntent.putExtra("AudioIndex", currentIndex);
                        sendBroadcast(refreshIntent);
                    }
                }, 500);
                analytics.trackEvent("player_button", "next");
                break;

            case R.id.afs_repeatButton:
                // The mirror image of shuffle: turning repeat on turns shuffle off.
                if (!playbackPreferences.isRepeatMode()) {
                    playbackPreferences.setRepeatMode(true);
                    playbackPreferences.setShuffleMode(false);
                    hRepeatButton.setImageResource(R.drawable.icon_repeat_green);
                    hShuffleButton.setImageResource(R.drawable.icon_shuffle_cut);
                    Messages.showToast(this, getString(R.string.repeat_mode_on));
                    analytics.trackEvent("player_button", "repeat_on");
                } else {
                    playbackPreferences.setRepeatMode(false);
                    hRepeatButton.setImageResource(R.drawable.icon_repeat_cut);
                    Messages.showToast(this, getString(R.string.repeat_mode_off));
                    analytics.trackEvent("player_button", "repeat_off");
                }

                Intent intentRepeat = new Intent("com.example.mediaplayer.mp3quran.hRepeatSong");
                sendBroadcast(intentRepeat);
                // A new interstitial is built and loaded on every repeat toggle, unless ads are
                // removed; it is shown from the load callback.
                if (((ApplicationClass) getApplication()).adsRemoved) break;
                interstitialAd = new InterstitialAd(getBaseContext());
                interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                adRequest = new AdRequest.Builder().build();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        interstitialAd.show();
                    }
                });
                interstitialAd.loadAd(adRequest);
                break;

        }
    }
}
