// Stand-in for the Google Play Billing Library com.android.billingclient.api.QueryProductDetailsParams
// and its Product.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The products BillingClient.queryProductDetailsAsync is asked about.
 */
public class QueryProductDetailsParams {
    private final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.productList=productList;
    }

    public List<Product> getProductList() {
        return productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<Product> productList=new ArrayList<Product>();

        public Builder setProductList(List<Product> productList) {
            this.productList=new ArrayList<Product>(productList);
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(productList);
        }
    }

    /**
     * One product id with its type, one of BillingClient.ProductType.
     */
    public static class Product {
        private final String productId;
        private final String productType;

        private Product(String productId, String productType) {
            this.productId=productId;
            this.productType=productType;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductType() {
            return productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private String productId;
            private String productType;

            public Builder setProductId(String productId) {
                this.productId=productId;
                return this;
            }

            public Builder setProductType(String productType) {
                this.productType=productType;
                return this;
            }

            /**
             * A missing id or type is accepted here, where the library's build throws
             * IllegalArgumentException.
             */
            public Product build() {
                return new Product(productId,productType);
            }
        }
    }
}
