// Stand-in for the Google Play Billing Library com.android.billingclient.api.ConsumeResponseListener.
package com.android.billingclient.api;

/**
 * Hears the answer to BillingClient.consumeAsync.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
