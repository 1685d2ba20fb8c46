// Stand-in for the Google Play Billing Library com.android.billingclient.api.AcknowledgePurchaseResponseListener.
package com.android.billingclient.api;

/**
 * Hears the answer to BillingClient.acknowledgePurchase.
 */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
