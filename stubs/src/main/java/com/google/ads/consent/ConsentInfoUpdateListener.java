// Stand-in for the Google consent SDK com.google.ads.consent.ConsentInfoUpdateListener.
package com.google.ads.consent;

/**
 * Hears the answer to ConsentInformation.requestConsentInfoUpdate.
 */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);
    void onFailedToUpdateConsentInfo(String errorDescription);
}
