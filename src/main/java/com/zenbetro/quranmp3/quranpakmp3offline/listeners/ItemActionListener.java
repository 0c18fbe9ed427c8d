package com.zenbetro.quranmp3.quranpakmp3offline.listeners;

import android.view.View;

/**
 * Callback for a tap on a track, with the track's position, title and artist.
 */
public interface ItemActionListener {
    void onItemAction(View v, int itemIndex, String title, String artist);
}
