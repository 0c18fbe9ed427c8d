/*
 * Lists one reciter's tracks in a RecyclerView, with the reciter chosen by a short list type
 * passed in the arguments. When DownloadManager reports a finished download, the receiver shows a
 * progress dialog and reloads AudioLibrary on a background thread. It then posts message 20 to
 * refreshHandler, which dismisses the dialog and rebuilds the list scrolled to the last clicked
 * position. currentPosition and progressDialog are shared between the receiver and the handler.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.Fragments;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenbetro.quranmp3.quranpakmp3offline.ApplicationClass;
import com.zenbetro.quranmp3.quranpakmp3offline.ColorDividerDecoration;
import com.zenbetro.quranmp3.quranpakmp3offline.R;
import com.zenbetro.quranmp3.quranpakmp3offline.adapters.PlaylistAdapter;
import com.zenbetro.quranmp3.quranpakmp3offline.listeners.ItemClickListener;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.PlayerSettings;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.AudioLibrary;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.Messages;

import java.util.ArrayList;

public class PlayListFragment extends Fragment {
    Unbinder unbinder;
    @BindView(R.id.fpl_recyclerView)
    RecyclerView hPlayListRecyclerView;


    /**
     * 0 to 3 select a library collection; any other value leaves that collection null. It stays 0
     * when there are no arguments.
     */
    private  short listType;


    /**
     * Written by the download receiver and read later by refreshHandler.
     */
    private int currentPosition;

    ProgressDialog progressDialog;

    String[] surahNames;

   /**
    * Runs on the main thread, so only the dialog is handled here and the slow load goes to a
    * worker thread.
    */
   private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
       @Override
       public void onReceive(Context context, Intent intent) {

           PlayerSettings playerSettings = new PlayerSettings(context);
           currentPosition = playerSettings.getLastClickPosition();

           // Non-cancelable, so it stays on screen until message 20 dismisses it; a completion
           // that comes meanwhile keeps the one dialog.
           if (progressDialog == null || !progressDialog.isShowing())
               progressDialog = ProgressDialog.show(getActivity(), "Refreshing playlist",
                       "please Wait..", true, false);

           // Views cannot be touched from this thread, so the result reaches the UI only through
           // refreshHandler.
           Thread thread = new Thread(new Runnable() {
               @Override
               public void run() {

                   AudioLibrary library = AudioLibrary.getInstance(context);
                   library.load();

                   Messages.logDebug("stll",String.valueOf(library.getBasitDurations()));

                   // 20 is the only code refreshHandler acts on.
                   refreshHandler.sendEmptyMessage(20);
               }
           });

           thread.start();


       }
   };

    /**
     * A no-argument Handler uses the looper of the thread that creates the fragment, and
     * handleMessage runs there.
     */
    private Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what){
               case 20:
                   // A screen that was left during the load has nothing to refresh.
                   if (!isAdded()) break;
                   progressDialog.dismiss();
                   loadPlaylist(currentPosition);
                   break;
           }

        }
    };


    /**
     * The "param1" key is read back in onCreate().
     */
    public static PlayListFragment newInstance(Short listType) {
        PlayListFragment fragment = new PlayListFragment();
        Bundle args = new Bundle();
        args.putShort("param1", listType);
        fragment.setArguments(args);
        return fragment;
    }

    private void registerReceivers() {

        registerDownloadReceiver();
    }

    private void registerDownloadReceiver() {

        IntentFilter intentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered with the activity from onCreate() and unregistered in onDestroy(); both calls must use the
        // same context.
        getActivity().registerReceiver(downloadCompleteReceiver, intentFilter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_play_list,
                container, false);

        unbinder = ButterKnife.bind(this, view);

        // Position 0 means the list starts at the top with no scroll.
        loadPlaylist(0);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerReceivers();
        surahNames = getResources().getStringArray(R.array.surah_names);
        if (getArguments() != null) {
            listType = getArguments().getShort("param1");
        }
    }

    /**
     * Builds a new adapter on every call. The collection is copied into a new list, so later
     * library reloads do not change the list shown until the next call.
     */
    public void loadPlaylist(int currentPosition){


           try {

               ApplicationClass applicationClass = (ApplicationClass) getActivity().getApplication();
               if (!applicationClass.adsRemoved) {

               }

               AudioLibrary audioLibrary = AudioLibrary.getInstance(getActivity());
               Messages.logDebug("stll",String.valueOf(audioLibrary.getBasitDurations()));

               ArrayList collection = null;
               switch (listType) {

                   case 0:

                       collection = new ArrayList<>(audioLibrary.getBasitDurations());
                       break;
                   case 1:
                       collection = new ArrayList<>(audioLibrary.getAlafasyDurations());
                       break;

                   case 2:
                       collection = new ArrayList<>(audioLibrary.getGhamidiDurations());
                       break;

                   case 3:

                       collection = new ArrayList<>(audioLibrary.getSudaisDurations());
                       break;

               }

               PlaylistAdapter adapter = new PlaylistAdapter(getActivity(),
                       (ItemClickListener)getActivity(), collection);
               RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

               // The divider is added on the first load only, so reloads do not stack dividers.
               if (hPlayListRecyclerView.getItemDecorationCount() == 0)
                   hPlayListRecyclerView.addItemDecoration(new ColorDividerDecoration(getContext()));
               hPlayListRecyclerView.setLayoutManager(mLayoutManager);
               hPlayListRecyclerView.setAdapter(adapter);

               // A value of 0 is skipped because a new layout manager already starts at the top;
               // for example, 12 scrolls to the thirteenth row.
               if(currentPosition != 0) {
                   mLayoutManager.scrollToPosition(currentPosition);
               }
           } catch (Exception e) {

           }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Uses the activity, like the registration in onCreate(); unregistering through another
        // context would not find the receiver.
        getActivity().unregisterReceiver(downloadCompleteReceiver);
        super.onDestroy();
    }
}
