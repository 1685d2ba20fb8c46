// Stand-in for Google Mobile Ads (AdMob) com.google.android.gms.ads.AdView: a plain, empty banner
// view. Nothing is fetched; loadAd only records the request.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty banner view that remembers its unit id, size and the ad requests made to it.
 */
public class AdView extends View {
    public String adUnitId;
    public AdSize adSize;
    /** The last request passed to loadAd, and how many were made. */
    public AdRequest lastRequest=null;
    public int loadCount=0;
    public boolean destroyed=false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId=adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize=adSize;
    }

    public void loadAd(AdRequest request) {
        lastRequest=request;
        loadCount++;
    }

    public void destroy() {
        destroyed=true;
    }
}
