// Stand-in for the Google Play Billing Library com.android.billingclient.api.PurchasesResponseListener.
package com.android.billingclient.api;

import java.util.List;

/**
 * Hears the answer to BillingClient.queryPurchasesAsync.
 */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
