/*
 * Reads a purchase flag from the PurchasePrefs file opened in private mode; isPurchased stays
 * false until true is stored under is_purchased, and the public editor lets other code write it.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PurchasePrefs {
    public final int flags;
    public final Context context;
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;
    public PurchasePrefs(Context context) {
        flags = Context.MODE_PRIVATE;
        this.context = context;
        prefs = this.context.getSharedPreferences("PurchasePrefs", flags);
        editor = prefs.edit();
    }
    public boolean isPurchased() {
        return prefs.getBoolean("is_purchased", false);
    }
}
