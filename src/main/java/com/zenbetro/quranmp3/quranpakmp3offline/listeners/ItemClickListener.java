/*
 * Callback for a tap or long press on a list item, with its position and a string payload.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.listeners;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View v, int itemIndex, String payload);
    void onItemLongClick(View v, int itemIndex, String payload);

}
