// Stand-in for the Google Play Billing library (com.android.billingclient.api): the served versions lack
// Purchase.getSku(), which the code calls, and there is no Play Store here. The stand-in answers unpaid.
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
