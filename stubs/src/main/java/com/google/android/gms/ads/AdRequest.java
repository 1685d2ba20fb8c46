// Stand-in for Google Mobile Ads (AdMob) com.google.android.gms.ads.AdRequest and its Builder:
// holds the test device ids it was built with.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad request, as handed to AdView.loadAd or InterstitialAd.loadAd.
 */
public class AdRequest {
    public final List<String> testDevices;

    AdRequest(List<String> testDevices) {
        this.testDevices=testDevices;
    }

    public static class Builder {
        private final List<String> testDevices=new ArrayList<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<String>(testDevices));
        }
    }
}
