/*
 * Application entry point that reads the ads-removed purchase flag once at startup and loads the
 * audio library on a background thread. The handler is created on the main thread, so when the
 * worker finishes it posts message 20 there, and the main thread then clears the library's loaded
 * flag.
 */
package com.zenbetro.quranmp3.quranpakmp3offline;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.facebook.appevents.AppEventsLogger;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.AudioLibrary;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.PurchasePrefs;

public class ApplicationClass extends Application {
    public PurchasePrefs settings;
    /**
     * Read by activities before creating or using any ad objects; set once in onCreate.
     */
    public boolean adsRemoved = false;

    private AudioLibrary audioLibrary;


    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 20:
                    audioLibrary.setLoaded(false);
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        settings = new PurchasePrefs(getApplicationContext());
        adsRemoved = settings.isPurchased();
        AppEventsLogger.activateApp(this);

        audioLibrary = AudioLibrary.getInstance(this);

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                // The flag is set true before load starts and set false on the main thread after
                // load ends.
                audioLibrary.setLoaded(true);
                audioLibrary.load();
                loadHandler.sendEmptyMessage(20);
            }
        });
        thread.start();
    }
}
