// Stand-in for the Google Play Billing Library com.android.billingclient.api.Purchase: a purchase a test
// recorded with BillingClient.recordPurchaseForTest.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * One bought product, with the token that acknowledges or consumes it.
 */
public class Purchase {
    public static class PurchaseState {
        public static final int PURCHASED=1;
    }

    private final String productId;
    private final String purchaseToken;
    boolean acknowledged=false;

    Purchase(String productId, String purchaseToken) {
        this.productId=productId;
        this.purchaseToken=purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
