// Stand-in for the Google consent SDK com.google.ads.consent.ConsentInformation: nothing is
// fetched. One instance per process keeps the consent status (UNKNOWN at first) and whether the
// user is in the EEA or at an unknown place (true at first); an update request answers at once
// with the stored status.
package com.google.ads.consent;

import android.content.Context;

/**
 * The stored ad consent of this device.
 */
public class ConsentInformation {
    private static ConsentInformation instance=null;

    private ConsentStatus consentStatus=ConsentStatus.UNKNOWN;
    private boolean requestLocationInEeaOrUnknown=true;

    public static ConsentInformation getInstance(Context context) {
        if (instance==null) instance=new ConsentInformation();
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(consentStatus);
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus=consentStatus;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return requestLocationInEeaOrUnknown;
    }

    /** Test hook: false makes the user count as outside the EEA. */
    public void setRequestLocationInEeaOrUnknown(boolean inEeaOrUnknown) {
        requestLocationInEeaOrUnknown=inEeaOrUnknown;
    }
}
