/*
 * Runs playback end to end: audio files are placed under a "Basit" reciter, MainActivity is
 * started and a surah is tapped. The tests then check MediaPlayerService's static player, the
 * stored temp playlist and index, and the full-screen player, mini player and notification. play
 * and playWith fill the main and service fields that the later helpers use. Completion, audio
 * focus, calls and headphone unplugging are driven through Robolectric shadows, and repeat and
 * shuffle changes through the app's broadcasts. SessionRegistry and ControlsToSession carry
 * transport commands from a MediaController into the app's MediaSession for the one test that
 * applies them.
 */
package com.zenbetro.quranmp3.quranpakmp3offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbetro.quranmp3.quranpakmp3offline.Activities.FullScreenActivity;
import com.zenbetro.quranmp3.quranpakmp3offline.Activities.MainActivity;
import com.zenbetro.quranmp3.quranpakmp3offline.Fragments.ListSongsFragment;
import com.zenbetro.quranmp3.quranpakmp3offline.Fragments.PlayBackFragment;
import com.zenbetro.quranmp3.quranpakmp3offline.Service.MediaPlayerService;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.AudioListStorage;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.PlayerSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Playing, the full-screen player, the mini player, the notification, the rules. */
public class PlaybackTest extends AppTest {

    /**
     * Set by playWith. miniPlayer and pressNotification read these fields, so a test must call
     * play or playWith before using them.
     */
    private MainActivity main;
    private MediaPlayerService service;

    /** Three Basit surahs on storage; the user opens Basit's list and taps the surah at index. */
    private void play(int index) throws Exception {
        // The files are added out of order (10, 2, then 1 in playWith), so the sorted playlist is
        // 1_b, 2_b, 10_b. Index 0 is Al-Fatihah, index 1 is Al-Baqarah and index 2 is the 300000
        // track.
        audioFile("Basit", "10_b.mp3", 300000);
        audioFile("Basit", "2_b.mp3", 200000);
        playWith(index);
    }

    private void playWith(int index) throws Exception {
        // Called on its own, playWith leaves a one-track playlist.
        audioFile("Basit", "1_b.mp3", 100000);
        main = startMain();
        service = playSurah(main, 0, index);
    }

    @Test
    public void tappingADownloadedSurahPlaysItsSortedPlaylistAndOpensTheFullScreenPlayer() throws Exception {
        play(1);

        assertTrue(MediaPlayerService.player.isPlaying());
        assertEquals("Al-Baqarah", service.getCurrentAudio().getTitle());
        AudioListStorage storage = new AudioListStorage(app());
        assertEquals(1, storage.getTempAudioIndex());
        // Index 2 holding 10_b shows numeric ordering: sorted as plain text, "10_b" would come
        // before "2_b".
        assertTrue(storage.loadTempPlayList().get(2).getPath().endsWith("/10_b.mp3"));
        // The foreground notification's custom content view is inflated with apply so that its
        // title TextView can be read.
        assertEquals("Al-Baqarah", ((TextView) shadowOf(service).getLastForegroundNotification().contentView
                .apply(app(), null).findViewById(R.id.nl_song_name_textView)).getText().toString());
        idleFor(100);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), opened.getComponent().getClassName());
    }

    private FullScreenActivity openFullScreen() {
        // setup() runs create, start and resume. The idle() after it lets posted work settle
        // before views are read.
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class,
                new Intent(app(), FullScreenActivity.class)).setup().get();
        idle();
        return full;
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the persisted index fresh each time, so it reflects whatever the service last wrote.
     */
    private int storedIndex() {
        return new AudioListStorage(app()).getTempAudioIndex();
    }

    @Test
    public void fullScreenPlayerButtonsSeekBarModesAndPlaylistOverlay() throws Exception {
        play(0);
        FullScreenActivity full = openFullScreen();
        View screen = full.getWindow().getDecorView();
        assertEquals("1/3", text(screen, R.id.afs_currentPlaylistDisplay));
        assertEquals("Al-Fatihah", text(screen, R.id.afs_titleTextView));

        // Next moves 1/3 to 2/3. Previous twice then goes 2/3 to 1/3 and on to 3/3, so previous
        // wraps from the first track to the last.
        click(full.findViewById(R.id.afs_nextButton));
        assertEquals("2/3", text(screen, R.id.afs_currentPlaylistDisplay));
        assertEquals("Al-Baqarah", text(screen, R.id.afs_titleTextView));
        click(full.findViewById(R.id.afs_previousButton));
        click(full.findViewById(R.id.afs_previousButton));
        assertEquals("3/3", text(screen, R.id.afs_currentPlaylistDisplay));
        idle();
        assertTrue(MediaPlayerService.player.isPlaying());

        // The play button toggles: the first click pauses and the second resumes.
        click(full.findViewById(R.id.afs_playButton));
        assertFalse(MediaPlayerService.player.isPlaying());
        click(full.findViewById(R.id.afs_playButton));
        assertTrue(MediaPlayerService.player.isPlaying());

        idleFor(100);
        SeekBar bar = full.findViewById(R.id.afs_songProgressBar);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        // Acts out a user drag: start tracking, a user-made progress of 50, 300 ms passing, then
        // release. The current track is the 300000 one at 3/3, so 50 percent lands at 150000 ms,
        // checked to within 1000 ms.
        seek.onStartTrackingTouch(bar);
        seek.onProgressChanged(bar, 50, true);
        idleFor(300);
        seek.onStopTrackingTouch(bar);
        idle();
        assertEquals(150000, MediaPlayerService.player.getCurrentPosition(), 1000);

        PlayerSettings settings = new PlayerSettings(app());
        // Repeat and shuffle exclude each other: turning shuffle on clears repeat. The test then
        // turns shuffle off and repeat back on.
        click(full.findViewById(R.id.afs_repeatButton));
        assertTrue(settings.isRepeatMode());
        click(full.findViewById(R.id.afs_shuffleButton));
        assertTrue(settings.isShuffleMode());
        assertFalse(settings.isRepeatMode());
        click(full.findViewById(R.id.afs_shuffleButton));
        click(full.findViewById(R.id.afs_repeatButton));
        assertTrue(settings.isRepeatMode());
        // With repeat on, completion of the last track (index 2) replays it, so the stored index
        // stays 2 instead of moving or stopping.
        shadowOf(MediaPlayerService.player).invokeCompletionListener();
        idle();
        assertEquals(2, storedIndex());

        click(full.findViewById(R.id.afs_playListButton));
        // The overlay's counter reads position over total, here 3/3 for index 2. Tapping row 1
        // plays that track, giving 2/3 and a stored index of 1.
        assertEquals(View.VISIBLE, full.findViewById(R.id.afs_PlayListContainer).getVisibility());
        assertEquals("3/3", text(screen, R.id.fls_totalTracksTextView));
        tap((RecyclerView) full.findViewById(R.id.fls_recyclerView), 1);
        idle();
        assertEquals("2/3", text(screen, R.id.afs_currentPlaylistDisplay));
        assertEquals(1, storedIndex());
        // While the overlay is open, back closes it and shows the player layout rather than
        // leaving the activity.
        full.onBackPressed();
        idle();
        assertEquals(View.INVISIBLE, full.findViewById(R.id.afs_PlayListContainer).getVisibility());
        assertEquals(View.VISIBLE, full.findViewById(R.id.afs_ActivityLayout).getVisibility());
    }

    /**
     * Returns the view of the last PlayBackFragment among the activity's fragments, or null when
     * none is attached.
     */
    private View miniPlayer() {
        View mini = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayBackFragment) {
                mini = fragment.getView();
            }
        }
        return mini;
    }

    @Test
    public void miniPlayerShowsTheTrackAndSkipsBothWays() throws Exception {
        play(0);
        View mini = miniPlayer();
        assertEquals("Al-Fatihah", text(mini, R.id.fpc_title_textView));
        // The mini player shows the reciter's full display name, not the folder name.
        assertEquals("Abdul Basit", text(mini, R.id.fpc_reciter_textView));

        click(mini.findViewById(R.id.fpc_next_Button));
        assertEquals("Al-Baqarah", text(mini, R.id.fpc_title_textView));
        click(mini.findViewById(R.id.fpc_previous_Button));
        assertEquals("Al-Fatihah", text(mini, R.id.fpc_title_textView));
        idle();
        click(mini.findViewById(R.id.fpc_play_pause_Button));
        assertFalse(MediaPlayerService.player.isPlaying());

        // Drops starts queued earlier, such as the full-screen launch after playback began, so the
        // next read is the one caused by tapping the mini player.
        shadowOf(main).clearNextStartedActivities();
        mini.performClick();
        idleFor(100);
        assertEquals(FullScreenActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMiniPlayerShowsThePlayedSurahBeforeItsBindCompletes() throws Exception {
        audioFile("Basit", "1_b.mp3", 100000);
        // Marking the service unbindable keeps the bind from ever completing. The mini player must
        // still show the tapped surah's title without a bound service.
        shadowOf(app()).declareComponentUnbindable(new ComponentName(app(), MediaPlayerService.class));
        main = startMain();
        answerPermissions(main, true);
        // Taps reciter 0 and then surah 0 directly in the two lists instead of going through
        // playSurah.
        tap((RecyclerView) main.findViewById(R.id.fm_recyclerView), 0);
        idle();
        tap((RecyclerView) main.findViewById(R.id.fpl_recyclerView), 0);
        idle();
        assertEquals("Al-Fatihah", text(miniPlayer(), R.id.fpc_title_textView));
    }

    /** A media index that fails its queries. */
    public static class FailingIndex extends MediaIndex {
        /**
         * Every query throws, as a media index that is not ready yet would.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            throw new IllegalStateException("the media index is not ready");
        }
    }

    @Test
    public void aDownloadedSurahThatTheMediaIndexDoesNotListYetIsNotPlayed() throws Exception {
        audioFile("Basit", "1_b.mp3", 100000);
        // Built directly, with waitForLibrary, instead of through startMain.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForLibrary();
        answerPermissions(main, true);
        tap((RecyclerView) main.findViewById(R.id.fm_recyclerView), 0);
        idle();
        RecyclerView surahs = main.findViewById(R.id.fpl_recyclerView);
        // The surah is tapped once with the normal index. The media provider is then replaced by
        // FailingIndex and the surah tapped again, and afterwards no temp playlist is stored.
        tap(surahs, 0);
        idle();
        Robolectric.setupContentProvider(FailingIndex.class, MediaStore.AUTHORITY);
        tap(surahs, 0);
        idleFor(100);
        assertNull(new AudioListStorage(app()).loadTempPlayList());
    }

    @Test
    public void thePlaylistOverlayKeepsItsSongsWhenTheKilledProcessRestoresIt() throws Exception {
        play(0);
        ActivityController<FullScreenActivity> full = Robolectric.buildActivity(FullScreenActivity.class,
                new Intent(app(), FullScreenActivity.class)).setup();
        idle();
        click(full.get().findViewById(R.id.afs_playListButton));
        Bundle state = new Bundle();
        // The controller is kept so the test can drive pause, stop, saving state and destroy in
        // the order Android uses before a process is killed.
        full.pause().stop().saveInstanceState(state).destroy();
        // Clearing the static songs list copies what a killed process loses. The restored overlay
        // must still show "1/3" without that field.
        ReflectionHelpers.setStaticField(ListSongsFragment.class, "songs", null);
        FullScreenActivity restored = Robolectric.buildActivity(FullScreenActivity.class,
                new Intent(app(), FullScreenActivity.class)).setup(state).get();
        idle();
        assertEquals("1/3", text(restored.getWindow().getDecorView(), R.id.fls_totalTracksTextView));
    }

    /** Android's part when a notification button is pressed: its PendingIntent starts the service. */
    private void pressNotification(int requestCode, String action) {
        // FLAG_NO_CREATE only returns an existing PendingIntent that matches this request code and
        // intent, so the test finds the one the notification registered. Its saved intent is then
        // handed straight to onStartCommand. The request codes used are 0 play, 1 pause, 2 next, 3
        // previous and 4 cancel.
        PendingIntent pending = PendingIntent.getService(app(), requestCode,
                new Intent(app(), MediaPlayerService.class).setAction(action), PendingIntent.FLAG_NO_CREATE);
        service.onStartCommand(shadowOf(pending).getSavedIntent(), 0, 1);
        idle();
    }

    @Test
    @Config(shadows = {SessionRegistry.class, ControlsToSession.class})
    public void notificationActionsDriveTheSession() throws Exception {
        play(0);
        FullScreenActivity full = openFullScreen();
        View screen = full.getWindow().getDecorView();
        service.onUnbind(new Intent(app(), MediaPlayerService.class));

        pressNotification(1, "H_ACTION_PAUSE");
        assertFalse(MediaPlayerService.player.isPlaying());
        pressNotification(0, "H_ACTION_PLAY");
        assertTrue(MediaPlayerService.player.isPlaying());
        // From index 0, next twice reaches 3/3 and previous returns to index 1 (2/3). Cancel makes
        // the service stop itself.
        pressNotification(2, "H_ACTION_NEXT");
        pressNotification(2, "H_ACTION_NEXT");
        assertEquals("3/3", text(screen, R.id.afs_currentPlaylistDisplay));
        pressNotification(3, "H_ACTION_PREVIOUS");
        assertEquals(1, storedIndex());
        assertEquals("2/3", text(screen, R.id.afs_currentPlaylistDisplay));
        pressNotification(4, "H_ACTION_CANCEL");
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void completionRepeatsShufflesAdvancesAndStopsAtTheEnd() throws Exception {
        play(0);
        PlayerSettings settings = new PlayerSettings(app());
        // Completion without any mode set advances from index 0 to 1.
        shadowOf(MediaPlayerService.player).invokeCompletionListener();
        idle();
        assertEquals(1, storedIndex());
        assertEquals("Al-Baqarah", service.getCurrentAudio().getTitle());

        settings.setRepeatMode(true);
        // Each mode change is first written to PlayerSettings and then announced with the app's
        // broadcast. The next completion shows the effect: repeat keeps index 1, and repeat off
        // moves it to 2.
        app().sendBroadcast(new Intent("com.example.mediaplayer.mp3quran.hRepeatSong"));
        idle();
        shadowOf(MediaPlayerService.player).invokeCompletionListener();
        idle();
        assertEquals(1, storedIndex());

        settings.setRepeatMode(false);
        app().sendBroadcast(new Intent("com.example.mediaplayer.mp3quran.hRepeatSong"));
        idle();
        shadowOf(MediaPlayerService.player).invokeCompletionListener();
        idle();
        assertEquals(2, storedIndex());

        settings.setShuffleMode(true);
        app().sendBroadcast(new Intent("com.example.mediaplayer.mp3quran.hShuffleSong"));
        idle();
        // With shuffle on, completing the last track neither stops the service nor halts playback.
        shadowOf(MediaPlayerService.player).invokeCompletionListener();
        idle();
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertTrue(MediaPlayerService.player.isPlaying());

        settings.setShuffleMode(false);
        app().sendBroadcast(new Intent("com.example.mediaplayer.mp3quran.hShuffleSong"));
        idle();
        // Shuffle may have left the index anywhere, so completions are fired until it reaches 2,
        // the last track. One more completion there, with both modes off, stops the service.
        while (storedIndex() != 2) {
            shadowOf(MediaPlayerService.player).invokeCompletionListener();
            idle();
        }
        shadowOf(MediaPlayerService.player).invokeCompletionListener();
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aSingleTrackLoops() throws Exception {
        playWith(0);
        // With one track, completing the last track restarts index 0 and keeps playing, unlike the
        // three-track case, which stops.
        shadowOf(MediaPlayerService.player).invokeCompletionListener();
        idle();
        assertEquals(0, storedIndex());
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertTrue(MediaPlayerService.player.isPlaying());
    }

    @Test
    public void focusCallsAndUnpluggedHeadphonesPauseAndResume() throws Exception {
        play(0);
        openFullScreen();
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // A transient loss pauses and a gain resumes. Ducking drops the volume to 0.1 and a gain
        // restores 1.0. A permanent loss releases the player, leaving the static field null, and a
        // later gain brings playback back even after a noisy broadcast arrives with no player.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(MediaPlayerService.player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(MediaPlayerService.player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, shadowOf(MediaPlayerService.player).getLeftVolume(), 0.001f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(MediaPlayerService.player).getLeftVolume(), 0.001f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertNull(MediaPlayerService.player);
        app().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idleFor(200);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertTrue(MediaPlayerService.player.isPlaying());

        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses and idle resumes, but only when the call made the pause. After a pause
        // from unplugged headphones, a ring followed by idle leaves playback paused.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(MediaPlayerService.player.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(MediaPlayerService.player.isPlaying());

        app().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertFalse(MediaPlayerService.player.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(MediaPlayerService.player.isPlaying());

        // After a permanent loss, the next-track broadcast with NEXT_PREV 0 starts a player again
        // and moves from Al-Fatihah to Al-Baqarah.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        app().sendBroadcast(new Intent("com.example.mediaplayer.mp3quran.hNextSongFromFragment").putExtra("NEXT_PREV", 0));
        idle();
        assertEquals("Al-Baqarah", service.getCurrentAudio().getTitle());
        assertTrue(MediaPlayerService.player.isPlaying());
    }

    @Test
    public void withNoPlaylistTheServiceStopsItself() {
        // The service stops itself both when no playlist has been stored and when the stored
        // playlist is empty with index 0.
        ServiceController<MediaPlayerService> none = Robolectric.buildService(MediaPlayerService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(none.get()).isStoppedBySelf());
        none.destroy();
        new AudioListStorage(app()).saveTempPlayList(new ArrayList<Audio>());
        new AudioListStorage(app()).setTempAudioIndex(0);
        assertTrue(shadowOf(Robolectric.buildService(MediaPlayerService.class).create().startCommand(0, 1).get())
                .isStoppedBySelf());
    }

    @Test
    public void anUnreadableTrackStopsTheServiceWithoutPreparingIt() throws Exception {
        play(0);
        // An IOException is registered for the next track's data source, whose path is the current
        // one with "1_b" replaced by "2_b". The ASSERT behavior makes any call in an invalid state
        // fail, so the test passing shows the service stops without preparing the failed source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(service.getCurrentAudio().getPath()
                .replace("1_b", "2_b")), new IOException("unreadable"));
        shadowOf(MediaPlayerService.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        app().sendBroadcast(new Intent("com.example.mediaplayer.mp3quran.hNextSongFromFragment").putExtra("NEXT_PREV", 0));
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Keeps the media sessions that the app creates, so that their controllers can reach them. */
    @Implements(MediaSession.class)
    public static class SessionRegistry extends ShadowMediaSession {
        /**
         * The list is static, so sessions from earlier tests stay in it. send matches by token, so
         * stale entries are passed over.
         */
        static final List<MediaSession> sessions = new ArrayList<>();
        @RealObject
        MediaSession session;

        @Override
        @Implementation
        protected void __constructor__(Context context, String tag) {
            // Runs the normal shadow constructor first, then records the real session so
            // controllers can find it.
            super.__constructor__(context, tag);
            sessions.add(session);
        }
    }

    /**
     * Android's part that Robolectric lacks: a controller's transport command reaches its session
     * through the session's callback binder.
     */
    @Implements(className = "android.media.session.MediaController$TransportControls")
    public static class ControlsToSession {
        @RealObject
        Object controls;

        /**
         * Reaches the owning MediaController through the inner class's outer-instance field
         * this$0. For each registered session with the same token, it calls the named method on
         * that session's mCbStub callback binder, with a caller package string and two zero ints.
         */
        private void send(String command) {
            MediaController controller = ReflectionHelpers.getField(controls, "this$0");
            for (MediaSession session : SessionRegistry.sessions) {
                if (session.getSessionToken().equals(controller.getSessionToken())) {
                    ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(session, "mCbStub"), command,
                            ClassParameter.from(String.class, "com.android.systemui"),
                            ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
                }
            }
        }

        /**
         * Each transport method forwards to the callback binder method of the matching name, such
         * as onPlay.
         */
        @Implementation
        protected void play() {
            send("onPlay");
        }

        @Implementation
        protected void pause() {
            send("onPause");
        }

        @Implementation
        protected void stop() {
            send("onStop");
        }

        @Implementation
        protected void skipToNext() {
            send("onNext");
        }

        @Implementation
        protected void skipToPrevious() {
            send("onPrevious");
        }
    }
}
