// Stand-in for the Google Play Billing Library com.android.billingclient.api.ProductDetails: the id and
// type of a product the stand-in BillingClient was asked about.
package com.android.billingclient.api;

/**
 * A product the store knows, as answered by BillingClient.queryProductDetailsAsync.
 */
public class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId=productId;
        this.productType=productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }
}
