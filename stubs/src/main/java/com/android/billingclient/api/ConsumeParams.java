// Stand-in for the Google Play Billing Library com.android.billingclient.api.ConsumeParams.
package com.android.billingclient.api;

/**
 * Names the purchase that BillingClient.consumeAsync consumes.
 */
public class ConsumeParams {
    private final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken=purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken=purchaseToken;
            return this;
        }

        /**
         * This builds even when no token was set, whereas the library's build throws
         * IllegalArgumentException.
         */
        public ConsumeParams build() {
            return new ConsumeParams(purchaseToken);
        }
    }
}
