/*
 * Wraps the Play Billing library so the app can sell and check its premium options: one
 * recurring-plan SKU list and one one-time SKU list are built, the client connects, and SKU
 * details are fetched to launch purchase flows or to test purchases the device already owns. One
 * of the two newBillingClient methods must run before anything else, since they alone assign
 * mBillingClient and the query params that every later call reads. Connecting through
 * newBillingConnection checks, and acknowledges, owned purchases; connecting through
 * newBillingConnectionForPremium fills skuDetailsArrayList for display. Valid purchases are stored
 * in the shared static CurrentPurchase.current_purchase and announced on EventBus, while failed
 * checks call subscriptionEnd to reset premium settings.
 */
package com.ralvotix.quicknote.activities.vault.premium;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.models.PremiumUser;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.MessageEvent;
import com.ralvotix.quicknote.activities.vault.utils.Security;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TimeLookup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The class-level onPurchasesUpdated is empty: purchase updates are handled by the anonymous
 * listeners passed to the builder in the two newBillingClient methods.
 */
public class SelfBillingClient implements PurchasesUpdatedListener {

    private String TAG = SelfBillingClient.class.getCanonicalName();
    /**
     * Process-wide singleton, created lazily by getInstance and shared by every screen that
     * touches billing.
     */
    private static SelfBillingClient instance;
    public static final String IAP_TAG = "IAP";
    /**
     * Null until newBillingClient or newBillingClientForPremium runs, and not connected until a
     * newBillingConnection method is called.
     */
    public BillingClient mBillingClient;
    public List<String> subs_skuList;
    public List<String> inap_skuList;
    /**
     * Holds subscription details followed by one-time details, filled by getSubscInfo then
     * getInapInfo; it is cleared only at the start of getSubscInfo.
     */
    public ArrayList<SkuDetails> skuDetailsArrayList = new ArrayList<>();
    private SkuDetailsParams subs_params;
    public SkuDetailsParams inap_params;

    /**
     * The first call creates the instance and calls execute() on a new TimeLookup; later calls
     * return the same object and start nothing more.
     */
    public static SelfBillingClient getInstance() {
        if (instance == null) {
            instance = new SelfBillingClient();
            new TimeLookup().execute();
        }
        return instance;
    }

    /**
     * Rebuilds both SKU lists and their params, then a client whose purchase listener posts a
     * plain "premium" event for each verified purchase. Calling it again replaces mBillingClient,
     * so any earlier connection is no longer used by this class.
     */
    public void newBillingClient(Context context) {
        subs_skuList = new ArrayList<>();
        inap_skuList = new ArrayList<>();
        inap_skuList.add("life_subscription");
        inap_params = SkuDetailsParams.newBuilder().setSkusList(inap_skuList).setType(BillingClient.SkuType.INAPP).build();
        subs_skuList.add("month_subsription");
        subs_skuList.add("year_subscription");
        subs_params = SkuDetailsParams.newBuilder().setSkusList(subs_skuList).setType(BillingClient.SkuType.SUBS).build();

        mBillingClient = BillingClient
                .newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        // Results other than OK, such as a user cancel, and a null list are
                        // ignored here, leaving the current premium state as it is.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                // An unverified purchase resets premium settings and stops the
                                // whole loop, so purchases later in the same list are not
                                // processed.
                                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature(), context)) {
                                    subscriptionEnd();
                                    Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                                    return;
                                }
                                // Subscribers learn of the purchase before current_purchase is
                                // set, so a handler that reads current_purchase at once may still
                                // see the old value.
                                EventBus.getDefault().post(new MessageEvent("premium"));
                                CurrentPurchase.current_purchase = purchase;
                            }
                        }
                    }

                })
                .enablePendingPurchases()
                .build();
    }

    /**
     * Same setup as newBillingClient, except that the posted event names the SKU: a verified
     * purchase of "year_subscription" posts "premium_year_subscription".
     */
    public void newBillingClientForPremium(Context context) {
        subs_skuList = new ArrayList<>();
        inap_skuList = new ArrayList<>();
        inap_skuList.add("life_subscription");
        inap_params = SkuDetailsParams.newBuilder().setSkusList(inap_skuList).setType(BillingClient.SkuType.INAPP).build();
        subs_skuList.add("month_subsription");
        subs_skuList.add("year_subscription");
        subs_params = SkuDetailsParams.newBuilder().setSkusList(subs_skuList).setType(BillingClient.SkuType.SUBS).build();

        mBillingClient = BillingClient
                .newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature(), context)) {
                                    subscriptionEnd();
                                    Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                                    return;
                                }
                                // Lets listeners tell which product was bought, which the plain
                                // "premium" event of newBillingClient does not.
                                EventBus.getDefault().post(new MessageEvent("premium_" + purchase.getSku()));
                                CurrentPurchase.current_purchase = purchase;
                            }
                        }
                    }

                })
                .enablePendingPurchases()
                .build();
    }

    /**
     * Starts the connection and, once setup finishes, loads SKU details for display; command is
     * run on the UI thread only after both detail queries succeed.
     */
    public void newBillingConnectionForPremium(final Runnable command, final Activity activity) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Runs for any setup result, including failures, so getSubscInfo sends its query
                // even if setup did not succeed.
                getSubscInfo(command, activity);
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Connects, then on setup finishing checks subscriptions and the one-time purchase and
     * acknowledges all owned purchases of both kinds.
     */
    public void newBillingConnection() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The two check calls only queue async queries, so both acknowledge calls can run
                // before the checks report back; an exception in any step skips the steps after it
                // and is only logged.
                try {
                    checkSubscription();
                    checkInapp();
                    confirmSubscriptionPurchase();
                    confirmInappSPurchase();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Returns false when reading the key or checking the signature throws an IOException, so a
     * failed check counts the same as a bad signature.
     */
    private boolean verifyValidSignature(String data, String signature, Context context) {
        boolean verify = false;
        try {
            // To verify purchase signature
            String base64Key = context.getResources().getString(R.string.base64EncodedPublicKey);
            // The public key comes from a string resource and is handed to Security.verifyPurchase
            // with the raw purchase JSON and its signature.
            verify = Security.verifyPurchase(base64Key, data, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
        }
        return verify;
    }

    /**
     * Fetches details for both subscription SKUs and tests each against owned subscriptions, which
     * may end premium or set current_purchase.
     */
    public void checkSubscription() {
        mBillingClient.querySkuDetailsAsync(subs_params, new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // getSubscriptionRenewingDate runs once per returned SKU, so owned
                        // subscriptions are queried and verified again on each pass.
                        getSubscriptionRenewingDate(skuDetails, true);
                    }
                }
            }
        });
    }

    /**
     * Confirms the one-time purchase by taking the first owned item that is PURCHASED and has a
     * valid signature.
     */
    public void checkInapp() {
        mBillingClient.querySkuDetailsAsync(inap_params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // Owned items are re-queried for every SKU detail returned, though the
                        // result does not depend on that detail.
                        Purchase.PurchasesResult inAppResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                        Purchase currentPurchase = null;
                        if (inAppResult.getPurchasesList() != null) {
                            for (Purchase purchase : inAppResult.getPurchasesList()) {
                                // Each item checked before the first valid one, such as a PENDING
                                // purchase, calls subscriptionEnd before the search moves on.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                        && verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature(), Main_App.getInstance().getContext())) {
                                    currentPurchase = purchase;
                                    break;
                                } else {
                                    subscriptionEnd();
                                }
                            }
                        }

                        // When no valid item is found, current_purchase keeps its old value unless
                        // subscriptionEnd cleared it above.
                        if (currentPurchase != null) {
                            CurrentPurchase.current_purchase = currentPurchase;
                        }
                    }

                }
            }
        });
    }

    /**
     * Returns the end of the current paid period for the first valid owned subscription, or null
     * when there is none or it is for a different SKU than skuDetails. With checkPremium true it
     * also applies the result to premium state.
     */
    public Date getSubscriptionRenewingDate(SkuDetails skuDetails, boolean checkPremium) {
        Purchase.PurchasesResult subResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        Purchase currentPurchase = null;
        if (subResult.getPurchasesList() != null) {
            for (Purchase purchase : subResult.getPurchasesList()) {
                // The first PURCHASED and correctly signed subscription is used; every earlier one
                // that fails either test calls subscriptionEnd.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature(), Main_App.getInstance().getContext())) {
                    currentPurchase = purchase;
                    break;
                } else {
                    subscriptionEnd();
                }
            }
        }

        // A purchase of "year_subscription" checked against the details of "month_subsription"
        // returns null here, so only the matching pass of checkSubscription acts.
        if (currentPurchase != null && skuDetails != null && currentPurchase.getSku().equals(skuDetails.getSku())) {
            Date startDate = new Date(currentPurchase.getPurchaseTime());

            final Calendar c = Calendar.getInstance();
            c.setTime(startDate);

            Date finishDate = new Date();
            // The period is added only when the purchase time is before now; a purchase time that
            // is not in the past is returned as is.
            if (c.getTime().before(finishDate)) {

                // Any period string other than these five leaves c at the purchase time, so the
                // check below finds now already past it.
                switch (skuDetails.getSubscriptionPeriod()) {
                    case "P1W":
                        // One week, expressed as 168 hours.
                        c.add(Calendar.HOUR, 168);
                        break;
                    case "P1M":
                        c.add(Calendar.MONTH, 1);
                        break;
                    case "P3M":
                        c.add(Calendar.MONTH, 3);
                        break;
                    case "P6M":
                        c.add(Calendar.MONTH, 6);
                        break;
                    case "P1Y":
                        c.add(Calendar.YEAR, 1);
                        break;
                }

            }

            // Example: a P1W purchase made ten days ago gives an end three days ago, so premium
            // ends unless getVipPremiumUser is true; one made two days ago sets current_purchase.
            if (checkPremium) {
                finishDate = new Date();
                if (finishDate.after(c.getTime()) && !PremiumUser.getInstance().getVipPremiumUser()) {
                    subscriptionEnd();
                } else {
                    CurrentPurchase.current_purchase = currentPurchase;
                }
            }

            // Returned whether or not checkPremium is set, so a caller can show the renewal date
            // without changing premium state.
            return c.getTime();
        } else {
            return null;
        }
    }

    /**
     * Looks up the subscription details again and starts the purchase flow only for the SKU equal
     * to packageSku; an unknown SKU or a failed query shows nothing.
     */
    public void launchSubscriptions(final String packageSku, final Activity activity) {
        mBillingClient.querySkuDetailsAsync(subs_params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (skuDetails.getSku().equals(packageSku)) {
                            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
                            mBillingClient.launchBillingFlow(activity, builder.build());
                        }
                    }

                }
            }
        });
    }

    /**
     * One-time counterpart of launchSubscriptions, matching packageSku against the in-app SKU
     * list.
     */
    public void launchInapPurchase(final String packageSku, final Activity activity) {
        mBillingClient.querySkuDetailsAsync(inap_params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (skuDetails.getSku().equals(packageSku)) {
                            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
                            mBillingClient.launchBillingFlow(activity, builder.build());
                        }
                    }

                }
            }
        });
    }

    /**
     * Starts a two-step load: subscription details are gathered here and one-time details are
     * appended by getInapInfo.
     */
    public void getSubscInfo(final Runnable command, final Activity activity) {
        // Clearing here, and not in getInapInfo, stops repeated loads from piling up entries while
        // keeping subscriptions ahead of the one-time item.
        skuDetailsArrayList.clear();
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(subs_skuList).setType(BillingClient.SkuType.SUBS);


        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails oSkuDetails : skuDetailsList) {
                        skuDetailsArrayList.add(oSkuDetails);
                    }
                    // getInapInfo is reached only after a successful subscription query, so a
                    // failure here means command never runs.
                    getInapInfo(command, activity);
                }
            }
        });
    }

    /**
     * Appends the one-time SKU details and then runs command on the activity's UI thread, because
     * the query callback may not be on that thread.
     */
    public void getInapInfo(final Runnable command, final Activity activity) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(inap_skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails oSkuDetails : skuDetailsList) {
                        skuDetailsArrayList.add(oSkuDetails);
                    }
                    if (command != null)
                        activity.runOnUiThread(command);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }


    /**
     * Clears current_purchase, sets each premium setting stored in SharedPref to 0, and switches
     * the launcher icon to index 0.
     */
    public void subscriptionEnd() {
        CurrentPurchase.current_purchase = null;
        SharedPref.set_IntruderAccess(0);
        SharedPref.set_ScreenShot_Prohibed(0);
        SharedPref.set_Animation_Between_Screens(0);
        SharedPref.set_App_Icon(0);
        SharedPref.set_Pin_Type(0);

        // The second-account setting is kept when getFakeAccPremiumUser reports that the user
        // holds that feature separately.
        if (!PremiumUser.getInstance().getFakeAccPremiumUser()) {
            SharedPref.setSecondAccountEnabled(0);
        }
        //Change to Default App Icon
        BaseUtils.getInstance().changeAppIconDynamically(Main_App.getInstance().getContext(), 0);
    }

    /**
     * Asks Play to acknowledge every owned subscription, already acknowledged ones included; the
     * empty callback means results, errors among them, are not examined.
     */
    public void confirmSubscriptionPurchase() {
        Purchase.PurchasesResult purchases = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);

        if (purchases.getPurchasesList() != null) {
            for (Purchase purchase : purchases.getPurchasesList()) {
                // Each purchase is identified to the acknowledge call only by its purchase token.
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                    }
                };
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    /**
     * Same as confirmSubscriptionPurchase for one-time purchases, with any exception thrown here
     * caught and logged.
     */
    public void confirmInappSPurchase() {
        try {
            Purchase.PurchasesResult purchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (purchases.getPurchasesList() != null) {
                for (Purchase purchase : purchases.getPurchasesList()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                        }
                    };
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }


}
