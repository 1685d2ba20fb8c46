// Stand-in for the Google Play Billing Library com.android.billingclient.api.PurchasesUpdatedListener.
package com.android.billingclient.api;

import java.util.List;

/**
 * Hears purchases that change outside a query, as set with BillingClient.Builder.setListener.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
