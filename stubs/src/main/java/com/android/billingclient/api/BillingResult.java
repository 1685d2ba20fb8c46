// Stand-in for the Google Play Billing Library com.android.billingclient.api.BillingResult.
package com.android.billingclient.api;

/**
 * The answer code of a billing call, one of BillingClient.BillingResponseCode.
 */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode=responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
