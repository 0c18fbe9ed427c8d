/*
 * Drives a compact playback bar with previous, play/pause and next buttons, the current title, the
 * reciter and album art. In onCreate() it registers four broadcast receivers and binds to
 * MediaPlayerService, and it releases both in onDestroy(), so they outlive each recreated view.
 * Button taps go out as one broadcast that carries a NEXT_PREV code. Incoming broadcasts update
 * the text, the art or the play icon. The play state is read from the static
 * MediaPlayerService.player, not from the binding. A tap elsewhere on the bar opens
 * FullScreenActivity after a short delay.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.Fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenbetro.quranmp3.quranpakmp3offline.Activities.FullScreenActivity;
import com.zenbetro.quranmp3.quranpakmp3offline.Audio;
import com.zenbetro.quranmp3.quranpakmp3offline.R;
import com.zenbetro.quranmp3.quranpakmp3offline.Service.MediaPlayerService;
import com.zenbetro.quranmp3.quranpakmp3offline.listeners.ItemMarker;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.AudioListStorage;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.ViewUtils;

import java.util.ArrayList;

public class PlayBackFragment extends Fragment implements ItemMarker {
    Unbinder unbinder;
    @BindView(R.id.fpc_previous_Button)
    ImageView hPreviousbutton;
    @BindView(R.id.fpc_play_pause_Button)
    ImageView hPlayButton;
    @BindView(R.id.fpc_next_Button)
    ImageView hNextButton;
    @BindView(R.id.fpc_title_textView)
    TextView hTitleTextView;
    @BindView(R.id.fpc_reciter_textView)
    TextView hArtistTextView;
    @BindView(R.id.fpc_album_art_imageView)
    ImageView hAlbumImageView;

    /**
     * Position in queue of the track shown. It is -1 after each view creation until updateReceiver
     * reads it from storage.
     */
    private int index;
    /**
     * Replaced as a whole on every update broadcast, never edited in place.
     */
    private ArrayList<Audio> queue;
    /**
     * Set only by serviceConnection once the bind completes. The play state is read from the
     * static player instead.
     */
    private MediaPlayerService mediaService;

    /**
     * Goes false again when the service connection is lost without an unbind.
     */
    private boolean isBound;
    private AudioListStorage playQueue;


    /**
     * Created on the main thread in onCreate(), so posted runnables run on the UI thread.
     */
    private Handler handler;

    /**
     * Posted 100 ms after a tap on the bar, not started directly from the click.
     */
    private Runnable openFullScreenRunnable = new Runnable() {

        @Override
        public void run() {

            Intent intent = new Intent(getActivity(), FullScreenActivity.class);
            startActivity(intent);
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            mediaService = binder.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
        }
    };

    /**
     * Reloads the queue and index from storage, where the new track was saved before this
     * broadcast, and shows that track; the bind may not have completed yet.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            queue = playQueue.loadTempPlayList();
            index = playQueue.getTempAudioIndex();
            updateTrackInfo();

        }
    };

    /**
     * Updates only the two text views from the "Artist" and "Title" extras. Unlike
     * updateTrackInfo(), it leaves the album art unchanged.
     */
    private BroadcastReceiver songChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String reciter = intent.getStringExtra("Artist");
            String title = intent.getStringExtra("Title");

            ViewUtils.setText(hArtistTextView, reciter);
            ViewUtils.setText(hTitleTextView, title);


        }
    };

    /**
     * Requires the broadcast to carry a serialized Audio under "H_AUDIO_FILE", because getExtras()
     * and getTitle() are called without checks.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Audio audiofile = (Audio) intent.getExtras().getSerializable("H_AUDIO_FILE");

            ViewUtils.setText(hTitleTextView, audiofile.getTitle());
            ViewUtils.setText(hArtistTextView, audiofile.getArtist());


        }
    };

    /**
     * Ignores the intent's contents and re-reads the live player state.
     */
    private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updatePlayButton();
        }
    };

    /**
     * Shows pause only while a player exists and is playing, and play in every other case,
     * including before any player exists. The hPlayButton checks skip the update while the view is
     * unbound, which happens before ButterKnife.bind and after onDestroyView(), because the
     * receivers outlive the view.
     */
    private void updatePlayButton() {

        if (MediaPlayerService.player != null && hPlayButton != null) {
            if (MediaPlayerService.player.isPlaying()) {
                hPlayButton.setImageResource(R.drawable.ic_icon_pause_green);
            } else {
                hPlayButton.setImageResource(R.drawable.play_icon_green);
            }
        } else if (hPlayButton != null) {
            hPlayButton.setImageResource(R.drawable.play_icon_green);
        }

    }

    /**
     * Requires index to be a valid position in queue; updateReceiver loads both from storage just
     * before calling this.
     */
    private void updateTrackInfo() {

        Audio audioFile = queue.get(index);
        String artist = audioFile.getArtist();
        ViewUtils.setText(hTitleTextView, audioFile.getTitle());
        ViewUtils.setText(hArtistTextView, artist);

        setAlbumArt(artist);

    }

    /**
     * Each receiver registered here is paired with an unregister in unregisterReceivers(); a
     * receiver left registered is leaked by its context.
     */
    private void registerReceivers() {

        registerUpdateReceiver();
        registerSongChangeReceiver();
        registerRefreshReceiver();
        registerPlayStateReceiver();
    }

    private void registerRefreshReceiver() {
        // The action string is the only link to the sender, so the two must match exactly.
        IntentFilter intentFilter = new IntentFilter(
                ("com.example.mediaplayer.mp3quran.hRefresh"));
        getContext().registerReceiver(refreshReceiver, intentFilter);
    }

    private void registerPlayStateReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                ("com.example.mediaplayer.mp3quran.hRefreshPlayBackNFullScreen"));
        getContext().registerReceiver(playStateReceiver, intentFilter);
    }

    private void unregisterReceivers() {

        getContext().unregisterReceiver(updateReceiver);
        getContext().unregisterReceiver(songChangeReceiver);
        getContext().unregisterReceiver(refreshReceiver);
        getContext().unregisterReceiver(playStateReceiver);


    }

    private void registerSongChangeReceiver() {

        IntentFilter intentFilter = new IntentFilter(
                ("com.example.mediaplayer.mp3quran.hNextSong"));
        getContext().registerReceiver(songChangeReceiver, intentFilter);

    }

    /**
     * Matches the artist name exactly. Any other name, including one with different case, keeps
     * the previous image, and a null artist throws from the string switch.
     */
    private void setAlbumArt(String artist) {

        switch (artist) {
            case "Abdul Basit":
                hAlbumImageView.setImageResource(R.drawable.abdul_basid_grid_image);
                break;
            case "Sudais":
                hAlbumImageView.setImageResource(R.drawable.sudais_grid_image);
                break;

            case "Alafasy":
                hAlbumImageView.setImageResource(R.drawable.alafasy_grid_image);
                break;
            case "Ghamidi":
                hAlbumImageView.setImageResource(R.drawable.ghamidi_grid_image);
                break;
        }
    }

    private void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                "com.example.mediaplayer.mp3quran.hUpdateFragment;");
        getContext().registerReceiver(updateReceiver, intentFilter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_playback_controls,
                container, false);

        // Set on the root view, so taps on the three buttons go to their own listeners and only
        // taps elsewhere on the bar open the full screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // handler is created in onCreate(), which runs before the view exists, so it is set by
                // the time a click arrives.
                handler.postDelayed(openFullScreenRunnable, 100);
            }
        });


        // Runs before ButterKnife.bind, so hPlayButton is still null here and the call does
        // nothing; the icon is set later by onResume().
        updatePlayButton();
        // Reset on each view creation even though the receivers persist, so the track data is
        // empty again until the next update broadcast.
        queue = new ArrayList<>();
        index = -1;
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receivers are registered here and unregistered in onDestroy(), so they stay active while the
        // view is destroyed and recreated.
        registerReceivers();
        handler = new Handler();
        // Uses the application context, which outlives the hosting activity.
        playQueue = new AudioListStorage(getActivity().getApplicationContext());

        Intent mediaIntent = new Intent(getContext(), MediaPlayerService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running; the binding lasts
        // until onDestroy().
        getContext().bindService(mediaIntent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields to null; updatePlayButton() checks for that because
        // broadcasts can still arrive while the view is gone.
        unbinder.unbind();
    }

    @OnClick({R.id.fpc_previous_Button, R.id.fpc_play_pause_Button, R.id.fpc_next_Button})
    public void onViewClicked(View view) {

        // One action for all three buttons; the receiver tells them apart by the NEXT_PREV extra.
        Intent actionIntent = new Intent("com.example.mediaplayer.mp3quran.hNextSongFromFragment");

        // NEXT_PREV: 0 = next, 1 = previous, 2 = pause, 3 = play
        switch (view.getId()) {
            case R.id.fpc_previous_Button:
                actionIntent.putExtra("NEXT_PREV", 1);
                getActivity().sendBroadcast(actionIntent);
                break;
            case R.id.fpc_play_pause_Button:

                // The icon flips at once from the state at tap time, before the service reacts: a
                // playing player shows the play icon and sends 2, and otherwise the pause icon
                // shows and 3 is sent.
                if (MediaPlayerService.player != null && MediaPlayerService.player.isPlaying()) {
                    hPlayButton.setImageResource(R.drawable.play_icon_green);
                    actionIntent.putExtra("NEXT_PREV", 2);
                    getActivity().sendBroadcast(actionIntent);
                } else {
                    hPlayButton.setImageResource(R.drawable.btn_pause);
                    actionIntent.putExtra("NEXT_PREV", 3);
                    getActivity().sendBroadcast(actionIntent);
                }
                break;
            case R.id.fpc_next_Button:
                actionIntent.putExtra("NEXT_PREV", 0);
                getActivity().sendBroadcast(actionIntent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs the icon whenever the fragment returns to the foreground, and is also the first
        // call made after the view is bound.
        updatePlayButton();
    }

    @Override
    public void onDestroy() {
        // Must undo exactly the registrations made in onCreate(); unregistering a receiver that is
        // not registered throws.
        unregisterReceivers();
        if (serviceConnection != null) {

            getActivity().unbindService(serviceConnection);
        }
        super.onDestroy();
    }
}
