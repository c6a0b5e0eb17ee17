package com.ralvotix.quicknote.activities.vault.premium;

import com.android.billingclient.api.Purchase;

/**
 * Null means nothing is owned, so purchase flows launch instead of thanks.
 */
public class CurrentPurchase {

    //this Variable is purchased use current_purchase.getSku() to check which product is
    //which one was purchased by you
    public static Purchase current_purchase;
}
