/*
 * Wraps a banner AdView. pause and resume forward lifecycle calls, and loadAd requests a banner,
 * showing the view while an ad is loaded and hiding it after a failed load or when the ad is
 * closed.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.ads;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BannerAdController {

    private final AdView adView;

    public BannerAdController(AdView adView){
        this.adView=adView;
    }

    public void pause(){
        if(adView!=null){
            adView.pause();
        }
    }

    public void resume(){
        if (adView!=null){
            adView.resume();
        }
    }

    /**
     * Unlike pause and resume, this needs a non-null adView.
     */
    public void loadAd(){
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // INVISIBLE keeps the banner's layout space, so the surrounding views do not
                // shift.
                adView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adView.setVisibility(View.INVISIBLE);
            }
        });
    }


}
