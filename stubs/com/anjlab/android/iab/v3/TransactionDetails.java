// Stand-in for the anjlab Android In-App Billing library: the details of a purchase. This stand-in
// never completes a purchase, so it never creates one.
package com.anjlab.android.iab.v3;

public class TransactionDetails {

    public final String productId;

    public TransactionDetails(String productId) {
        this.productId = productId;
    }
}
