// Stand-in for the Google Play Billing Library com.android.billingclient.api.QueryPurchasesParams.
package com.android.billingclient.api;

/**
 * Says which kind of purchases BillingClient.queryPurchasesAsync lists.
 */
public class QueryPurchasesParams {
    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType=productType;
    }

    public String getProductType() {
        return productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType=productType;
            return this;
        }

        /**
         * This builds without a product type, where the library's build throws
         * IllegalArgumentException.
         */
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }
}
