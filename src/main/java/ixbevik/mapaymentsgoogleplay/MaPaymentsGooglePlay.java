/*
 * Connects Google Play Billing to the MaPayments base class. The constructor builds a
 * BillingClient and connects at once. A successful setup runs queryProducts, which caches details
 * for every id in the managed and unmanaged lists and then queries the in-app purchases the user
 * owns. handlePurchase processes each purchase, whether it comes from that query or from the
 * purchase flow: it acknowledges and records managed items in purchased, and consumes all other
 * items, adding them to consumed. purchase() can launch the flow only for ids whose details are
 * already cached. A failed detail query marks the client disconnected and reconnects after 15
 * seconds.
 */
package ixbevik.mapaymentsgoogleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ixbevik.libande.MaPayments;
import ixbevik.libese.Logg;

public class MaPaymentsGooglePlay extends MaPayments {
    //----------------------------------------------------------------------------------------------

    public BillingClient billingClient;
    /**
     * Starts true and becomes false only when setup succeeds; a service disconnect or a failed
     * product query sets it true again.
     */
    public boolean disconnected=true;

    /**
     * Receives the outcome of flows started by purchase(); lastResult becomes "success" or
     * "failure" and is logged afterwards.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Both an OK code and a non-null list are required, so an OK result with a null list
            // still takes the failure branch.
            if (billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK && purchases!=null) {
                lastResult="success";
                for (Purchase purchase : purchases) {
                    purchased.clear();
                    // Each purchase is sorted by handlePurchase into a managed item or a
                    // consumable.
                    handlePurchase(purchase);
                    wasUpdated=true;
                    inventoryLoaded=true;
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // User cancellation and every other error code both end as "failure".
                lastResult="failure";
            } else {
                // Handle any other error codes.
                lastResult="failure";
            }

            Logg.always("billing:"+lastResult);
        }
    };
    /**
     * Cache from product id to details, filled by queryProducts and read by purchase(); an id
     * missing here cannot be bought.
     */
    HashMap<String,ProductDetails> productDetails=new HashMap<String, ProductDetails>();

    //----------------------------------------------------------------------------------------------
    public MaPaymentsGooglePlay(Context _app, String _publicKeyString) {
        super(_app);
        billingClient = BillingClient.newBuilder(_app)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        // Connecting in the constructor means product details and inventory load without any
        // further call.
        startConnection();
    }
    //----------------------------------------------------------------------------------------------
    public void queryProducts() {

        // Ids from both lists are requested as INAPP products, so an id listed in both lists is
        // requested twice.
        ArrayList<QueryProductDetailsParams.Product> productList=new ArrayList<>();

        for(String prod: managed){
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(prod)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }
        for(String prod: unmanaged){
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(prod)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // The callback runs asynchronously, so productDetails stays empty until the first OK
        // response arrives.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                Logg.always("billing:query:"+billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for(ProductDetails prod : list){
                        String progId= prod.getProductId();
                        Logg.always("billing:found:"+progId);
                        productDetails.put(progId,prod);
                        managed.contains(progId);
                    }
                    // Process the result.
                    // Check inventory
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                                    // Owned purchases are queried only after the details arrive;
                                    // purchased is cleared before it is rebuilt, so it mirrors the
                                    // owned list, while consumed is never cleared here.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list!=null) {
                                        // Process the result.
                                        purchased.clear();
                                        for (Object purchase_ : list) {
                                            Purchase purchase = (Purchase) purchase_;
                                            handlePurchase(purchase);
                                        }
                                        wasUpdated=true;
                                        inventoryLoaded = true;
                                    }
                                }
                            });

                } else {
                    // A failed detail query schedules a full reconnect 15 seconds later, which
                    // repeats setup and this query.
                    startConnectionLater();
                    disconnected=true;
                }
            }
        });

    }
    //----------------------------------------------------------------------------------------------
    public void startConnectionLater(){
        // Each call creates its own Timer that runs startConnection once, after 15000 ms.
        Timer t=new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                startConnection();
            }
        }, 15000);
    }
    //----------------------------------------------------------------------------------------------
    public void startConnection(){
        Logg.always("billing:starting connection");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // storeWorks becomes true only on an OK setup, and only then are products queried.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Logg.always("billing:setup finished");
                    storeWorks=true;
                    disconnected=false;
                    queryProducts();
                } else {
                    Logg.always("billing:no store");
                    storeWorks=false;
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // This listener only records the state; it does not reconnect by itself.
                disconnected=true;
                Logg.always("billing:disconnected");
            }
        });
    }
    //----------------------------------------------------------------------------------------------
    @Override
    public void purchase(String _sku) {
        Logg.always("PURCHASE:"+_sku);
        // Without cached details, no flow is launched and lastResult is set to "failed", a
        // different string from the "failure" that the listener writes.
        if(!productDetails.containsKey(_sku)){
            Logg.always("PURCHASE:"+_sku+":no details, sorry");
            lastResult="failed";
            return;
        }

        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails.get(_sku))
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // app must be an Activity, otherwise this cast throws ClassCastException.
        Activity act=(Activity)app;
        billingClient.launchBillingFlow(act, billingFlowParams);
    }
    //----------------------------------------------------------------------------------------------
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false because Play Billing reports results through purchasesUpdatedListener, not
        // through activity results.
        return false;
    }
    //----------------------------------------------------------------------------------------------
    @Override
    public void destroy() {
    }
    //----------------------------------------------------------------------------------------------
    void handlePurchase(Purchase purchase) {

        // Only the first product id of a purchase decides how it is handled.
        final String sku=(String)(purchase.getProducts().get(0));

        if (managed.contains(sku)) {
            Logg.always("billing:managed:" + sku);
            // Only PURCHASED items count, so a pending managed purchase is neither acknowledged
            // nor added to purchased.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Acknowledge the purchase if it hasn't already been acknowledged.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // The acknowledgement result is ignored, and the sku is added to purchased
                    // whether or not the acknowledgement succeeds.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        }
                    });
                }
                purchased.add(sku);
            }
        } else {
            Logg.always("billing:unmanaged:" + sku);
            // Any id not in managed is consumed, whatever its purchase state.
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    // consumed is extended only after a successful consume, so an unconsumed
                    // purchase comes back in the next owned-purchases query and is consumed again.
                    if (billingResult.getResponseCode() ==BillingClient.BillingResponseCode.OK ) {
                        Logg.always("billing:newconsumable"+sku);
                        consumed.add(sku);
                        wasUpdated = true;
                        inventoryLoaded = true;
                    }
                }
            };
            billingClient.consumeAsync(consumeParams,listener);
        }
    }

    //----------------------------------------------------------------------------------------------
}
