// Stand-in for the Google Play Billing Library com.android.billingclient.api.BillingClientStateListener.
package com.android.billingclient.api;

/**
 * Hears whether BillingClient.startConnection reached the store.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
