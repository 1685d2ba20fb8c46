// Stand-in for the Google consent SDK com.google.ads.consent.ConsentStatus: the states AndPrivacy
// reads and sets.
package com.google.ads.consent;

/**
 * The user's ad consent as stored by ConsentInformation.
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED
}
