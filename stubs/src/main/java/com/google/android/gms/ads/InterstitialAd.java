// Stand-in for Google Mobile Ads (AdMob) com.google.android.gms.ads.InterstitialAd: nothing is
// fetched or drawn. loadAd makes it loaded, show counts the show and un-loads it.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that is loaded by loadAd and used up by show.
 */
public class InterstitialAd {
    public String adUnitId;
    private boolean loaded=false;
    /** How many times the ad was shown. */
    public int showCount=0;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId=adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded=true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded=false;
        showCount++;
    }
}
