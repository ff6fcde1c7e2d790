// Stand-in for the anjlab Android In-App Billing library: this build is unpaid, so no purchase ever
// succeeds; a purchase attempt reports billing as unavailable.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BillingProcessor {

    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private final IBillingHandler handler;

    private BillingProcessor(IBillingHandler handler) {
        this.handler = handler;
    }

    public static BillingProcessor newBillingProcessor(Context context, String licenseKey,
            IBillingHandler handler) {
        return new BillingProcessor(handler);
    }

    public void initialize() {
        if (handler != null) {
            handler.onBillingInitialized();
        }
    }

    /** Never succeeds: reports BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE and returns false. */
    public boolean purchase(Activity activity, String productId) {
        if (handler != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null));
        }
        return false;
    }

    /** Always false: no billing flow is ever started, so no result belongs to this processor. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface IBillingHandler {

        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }
}
