// Stand-in for the Google Play Billing library (com.android.billingclient.api): the served versions lack
// Purchase.getSku(), which the code calls, and there is no Play Store here. The stand-in answers unpaid.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
