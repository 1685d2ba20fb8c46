// Stand-in for the Google Play Billing Library com.android.billingclient.api.BillingClient: no
// store is reached. Like the real client it reports the connection later, on the main thread; it
// knows every product it is asked about, and answers unpaid: the only purchases it reports are
// those a test recorded with recordPurchaseForTest. launchBillingFlow buys nothing. Every other
// answer comes at once, on the calling thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The billing connection. Purchases are kept for the whole process, shared by every client.
 */
public class BillingClient {
    public static class BillingResponseCode {
        public static final int OK=0;
        public static final int USER_CANCELED=1;
        public static final int ITEM_NOT_OWNED=8;
    }

    public static class ProductType {
        public static final String INAPP="inapp";
    }

    private static final List<Purchase> purchases=new ArrayList<Purchase>();
    private static int lastToken=0;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener=listener;
    }

    /**
     * Test hook: records a purchase of productId, not yet acknowledged, which queryPurchasesAsync
     * reports from now on until it is consumed.
     */
    public static Purchase recordPurchaseForTest(String productId) {
        Purchase purchase=new Purchase(productId,"token-"+(++lastToken));
        purchases.add(purchase);
        return purchase;
    }

    /** Test hook: forgets every recorded purchase. */
    public static void clearPurchasesForTest() {
        purchases.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> list=new ArrayList<ProductDetails>();
        for (QueryProductDetailsParams.Product product : params.getProductList())
            list.add(new ProductDetails(product.getProductId(),product.getProductType()));
        detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK),list);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK),new ArrayList<Purchase>(purchases));
    }

    /**
     * Nobody can pay here, so the flow ends without a purchase and the listener hears nothing.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        Purchase purchase=find(params.getPurchaseToken());
        if (purchase!=null) purchase.acknowledged=true;
        ackListener.onAcknowledgePurchaseResponse(new BillingResult(purchase!=null?BillingResponseCode.OK:BillingResponseCode.ITEM_NOT_OWNED));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Purchase purchase=find(params.getPurchaseToken());
        if (purchase!=null) purchases.remove(purchase);
        consumeListener.onConsumeResponse(new BillingResult(purchase!=null?BillingResponseCode.OK:BillingResponseCode.ITEM_NOT_OWNED),params.getPurchaseToken());
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : purchases)
            if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase;
        return null;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener=listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
