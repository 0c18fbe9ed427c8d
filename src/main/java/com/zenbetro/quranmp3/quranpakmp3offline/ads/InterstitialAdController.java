/*
 * Keeps one interstitial ad for the whole life of the controller. showAd shows the ad when it is
 * loaded. Otherwise requestAd starts a load, unless one is already running or done, and restarts a
 * 3000 ms countdown that tracks the remaining time.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.ads;

import android.content.Context;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdController {

    private final InterstitialAd interstitialAd;
    private CountDownTimer timer;
    private boolean isWaiting;
    private long remainingMillis;//remaining time to wait

    public InterstitialAdController(Context context){
        interstitialAd=new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    }

    private void startCountdown(long duration){
        isWaiting=true;
        this.remainingMillis=duration;
        restartTimer(duration);
        timer.start();
    }

    /**
     * Cancels any running countdown first so that only one timer is active; the new timer ticks
     * every 50 ms.
     */
    private void restartTimer(long remainingTime){
        if(timer!=null){
            timer.cancel();
        }

        timer=new CountDownTimer(remainingTime,50) {
            @Override
            public void onTick(long millisUntilFinished) {
                //Save remaining time
                remainingMillis=millisUntilFinished;
            }

            @Override
            public void onFinish() {
                isWaiting=false;
            }
        };
    }

    public void requestAd(){
        if(!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        // Runs even when no new load was started, so each call restarts the wait from 3000 ms.
        startCountdown(3000);
    }

    public void showAd(){
        if (interstitialAd!=null && interstitialAd.isLoaded()){
            interstitialAd.show();
        } else {
            requestAd();
        }
    }

    public void cancelTimer(){
        // timer is null until requestAd has run, so this must follow at least one requestAd, or a
        // showAd that fell through to it.
        timer.cancel();
    }

}
