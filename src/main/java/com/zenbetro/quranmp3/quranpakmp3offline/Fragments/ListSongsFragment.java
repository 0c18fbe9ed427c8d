package com.zenbetro.quranmp3.quranpakmp3offline.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenbetro.quranmp3.quranpakmp3offline.Audio;
import com.zenbetro.quranmp3.quranpakmp3offline.ColorDividerDecoration;
import com.zenbetro.quranmp3.quranpakmp3offline.R;
import com.zenbetro.quranmp3.quranpakmp3offline.adapters.SongAdapter;
import com.zenbetro.quranmp3.quranpakmp3offline.listeners.ItemActionListener;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.ViewUtils;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ListSongsFragment.OnFragmentInteractionListener} interface.
 * Use the {@link ListSongsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ListSongsFragment extends Fragment {

    /**
     * Static, so all instances share one list; newInstance overwrites it and also puts it in the
     * arguments Bundle, which is saved with the fragment's state and read back in onCreate.
     */
    private static  ArrayList<Audio> songs;
    Unbinder unbinder;
    @BindView(R.id.fls_recyclerView)
    RecyclerView hRecyclerView;
    @BindView(R.id.fls_totalTracksTextView)
    AppCompatTextView hTotalTracksTextView;
    private int playlistIndex;
    private OnFragmentInteractionListener listener;


    private BroadcastReceiver songChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects an int extra "AudioIndex"; an intent with no extras makes getExtras() return
            // null and this line throws.
            int index = intent.getExtras().getInt("AudioIndex");
            // Each broadcast builds a new adapter and layout manager; the divider is added once.
            setupRecyclerView(index);

            // Counter is one-based: index 4 of 10 songs shows "5/10".
            ViewUtils.setText(hTotalTracksTextView, String.valueOf(index + 1) + "/" + String.valueOf(songs.size()));
        }
    };

    public ListSongsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ListSongsFragment.
     */
    public static ListSongsFragment newInstance(ArrayList<Audio> arrayList, int index) {
        ListSongsFragment fragment = new ListSongsFragment();

        Bundle args = new Bundle();
        songs = arrayList;
        args.putSerializable("songs", arrayList);
        args.putInt("param2", index);
        fragment.setArguments(args);
        return fragment;
    }

    private void registerSongChangeReceiver() {
        IntentFilter audioChangeFilter = new IntentFilter("RefreshPlaylistBroadcast");
        // Registered in onCreate and unregistered in onDestroy, so broadcasts can arrive after
        // onDestroyView, when the bound views are null.
        getActivity().registerReceiver(songChangeReceiver, audioChangeFilter);
    }

    private void unregisterSongChangeReceiver() {
        getContext().unregisterReceiver(songChangeReceiver);
    }

    private void registerReceivers() {
        registerSongChangeReceiver();
    }

    /**
     * -1 means start from the index passed to newInstance; any other value is the highlighted
     * track from a broadcast.
     */
    private void setupRecyclerView(int index) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        if (hRecyclerView.getItemDecorationCount() == 0)
            hRecyclerView.addItemDecoration(new ColorDividerDecoration(getActivity()));
        SongAdapter songAdapter = null;
        if (index == -1) {
            songAdapter = new SongAdapter(getContext(), (ItemActionListener) getActivity(), songs, playlistIndex);
            // start at the current track
            layoutManager.scrollToPosition(playlistIndex);
        } else {
            songAdapter = new SongAdapter(getContext(), (ItemActionListener) getActivity(), songs, index);
        }
        hRecyclerView.setLayoutManager(layoutManager);
        hRecyclerView.setAdapter(songAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list_songs, container, false);
        unbinder = ButterKnife.bind(this, view);
        // songs is set by newInstance, or from the arguments in onCreate, before the view is
        // created.
        ViewUtils.setText(hTotalTracksTextView, String.valueOf(playlistIndex + 1) + "/" + String.valueOf(songs.size()));

        setupRecyclerView(-1);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement OnFragmentInteractionListener; setupRecyclerView
        // also casts it to ItemActionListener.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceivers();
        if (getArguments() != null) {
            songs = (ArrayList<Audio>) getArguments().getSerializable("songs");
            playlistIndex = getArguments().getInt("param2");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy while the context is still reachable; this matches
        // the single registration in onCreate.
        unregisterSongChangeReceiver();
        super.onDestroy();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
    }
}
