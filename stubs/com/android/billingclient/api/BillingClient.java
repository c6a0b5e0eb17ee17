// Stand-in for the Google Play Billing library (com.android.billingclient.api): the served versions lack
// Purchase.getSku(), which the code calls, and there is no Play Store here. The stand-in answers unpaid: the
// connection is set up, there are no purchases, SKU details come back for the three SKUs the app sells, and a
// purchase flow ends with no purchase (USER_CANCELED). Answers come on the main looper, as the store's do.
// Only test code calls setTestPurchase, which lets a test act as the store with a purchase of its own making.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    private static final String TAG = "BillingStandIn";

    public static final class SkuType {
        public static final String SUBS = "subs";
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    /** The products the stand-in store offers: id, type, subscription period, price. */
    private static final String[][] PRODUCTS = {
            {"month_subsription", SkuType.SUBS, "P1M", "$2.99"},
            {"year_subscription", SkuType.SUBS, "P1Y", "$19.99"},
            {"life_subscription", SkuType.INAPP, "", "$39.99"},
    };

    /** Purchases put in by tests alone; empty in the app. */
    private static final List<Purchase> testPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: from now on the store lists this purchase, and a purchase flow for its SKU ends with it.
     * Null clears what was put in.
     */
    public static void setTestPurchase(Purchase purchase) {
        testPurchases.clear();
        if (purchase != null) {
            testPurchases.add(purchase);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String[] product : PRODUCTS) {
            if (product[1].equals(params.type) && params.skus.contains(product[0])) {
                try {
                    details.add(new SkuDetails(new JSONObject().put("productId", product[0]).put("type", product[1])
                            .put("subscriptionPeriod", product[2]).put("price", product[3]).toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : testPurchases) {
            if (skuType.equals(typeOf(purchase.getSku()))) {
                owned.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(owned);
    }

    /** Nothing can be paid here: the flow ends with no purchase, unless a test put one in for this SKU. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.getSku();
        Log.i(TAG, "Purchase flow for " + sku + ": no store here");
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Purchase purchase : testPurchases) {
                    if (purchase.getSku().equals(sku)) {
                        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                                Collections.singletonList(purchase));
                        return;
                    }
                }
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    private static String typeOf(String sku) {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(sku)) {
                return product[1];
            }
        }
        return null;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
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
