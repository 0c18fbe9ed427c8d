package com.zenbetro.quranmp3.quranpakmp3offline.listeners;

import android.view.View;

/**
 * Single callback where the action string tells the handler what was chosen.
 */
public interface ItemActionListener {
    void onItemAction(View v, int itemIndex, String payload, String action);
}
