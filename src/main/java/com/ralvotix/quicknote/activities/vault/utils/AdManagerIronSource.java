/*
 * Wraps the IronSource SDK as a single shared instance for interstitial, rewarded video and banner
 * ads, and reports every ad impression to Firebase Analytics. getInstance builds the object once;
 * later calls only swap in the caller's Activity and, in the two-argument form, the rewarded
 * listener. A caller stores a Runnable through showInterstitial or showRewarded. It runs once on
 * the UI thread when an interstitial closes or fails to show, or when a rewarded video grants its
 * reward, and is then cleared. The host must relay onPause, onResume and onDestroy so the SDK can
 * follow the lifecycle and the banner is destroyed.
 */
package com.ralvotix.quicknote.activities.vault.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.dialog.GoPremiumDialog;
import com.ralvotix.quicknote.activities.vault.models.PremiumUser;
import com.ralvotix.quicknote.activities.vault.premium.CurrentPurchase;

public class AdManagerIronSource implements InterstitialListener, RewardedVideoListener, ImpressionDataListener {


    /**
     * Callback fired after a rewarded video grants its reward, once any pending commandAfterAd has
     * run.
     */
    public static interface AdManagerRewarded
    {
        public void onRewarded();
    }
    public final String TAG = AdManagerIronSource.class.getCanonicalName();
    Activity act;
    IronSourceBannerLayout banner;

    /**
     * Pending action to run after the ad. A new show call overwrites any command that has not run
     * yet.
     */
    private Runnable commandAfterAd;
    private AdManagerRewarded rewardedListener;

    /**
     * Static, and reset to false only when the singleton is first built.
     */
    private static boolean show_Ad_On_Resume;
    private static AdManagerIronSource instance;



    /**
     * Starts at -99999. It is set to System.currentTimeMillis() each time an interstitial closes,
     * so once an ad has closed it holds that moment in milliseconds.
     */
    long lastTime = -99999;

    private AdManagerIronSource(Activity act) {
        this.act = act;
        createAdUnit();
    }

    private AdManagerIronSource(Activity act, AdManagerRewarded rewardedListener){
        this.act = act;
        this.rewardedListener = rewardedListener;

        createAdUnit();
    }

    /**
     * Activities are compared by reference. The stored one is replaced so that UI-thread callbacks
     * and toasts use the current screen. The rewarded listener set earlier is kept.
     */
    public static AdManagerIronSource getInstance(Activity act) {


        if (instance == null) {
            instance = new AdManagerIronSource(act);
            instance.createAdUnit();
            show_Ad_On_Resume = false;
            instance.lastTime = -99999;
        } else if (act != instance.act) {
            instance.act = act;

        }


        return instance;
    }


    /**
     * Unlike the one-argument form, a later call also replaces the listener, so passing null
     * clears it.
     */
    public static AdManagerIronSource getInstance(Activity act, AdManagerRewarded rewardedListener) {


        if (instance == null) {
            instance = new AdManagerIronSource(act, rewardedListener);
            instance.createAdUnit();
            show_Ad_On_Resume = false;
            instance.lastTime = -99999;
        } else if (act != instance.act || rewardedListener != instance.rewardedListener) {
            instance.act = act;
            instance.rewardedListener = rewardedListener;

        }

        return instance;
    }




    protected void createAdUnit() {
        // The app key comes from resources. All three ad units are initialised together.
        String appKey = act.getResources().getString(R.string.iron_source_app_id);

        IronSource.init(act, appKey,IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.REWARDED_VIDEO);

        IronSource.shouldTrackNetworkState(act,true);
        // An interstitial starts loading right away. The listeners are global to the SDK, so the
        // object registered last receives every callback.
        IronSource.loadInterstitial();
        IronSource.setInterstitialListener(this);
        IronSource.setRewardedVideoListener(this);
        IronSource.setImpressionDataListener(this);

    }

    // Call this function to determine if an interstitial ad should be shown on activity resume.
    public static void setShowInterstitialOnResume(boolean show) {

        show_Ad_On_Resume = show;
    }




    /**
     * When an Activity is present, the command runs on the UI thread immediately and is cleared,
     * and no ad is shown. With a null Activity the command stays stored until a later interstitial
     * close or show failure. The method returns false on every path.
     */
    public boolean showInterstitial(Runnable commandAfterAd, String activityDescription, String contextMessage) {
        this.commandAfterAd = commandAfterAd;

        try {
            if (act != null) {

                    if (commandAfterAd != null) {
                        act.runOnUiThread(commandAfterAd);
                        this.commandAfterAd = null;
                    }

                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return false;
    }


    public void tryToLoadAd() {

        // Loads only when no interstitial is already ready, so a ready ad is not reloaded.
        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();

        }
    }

    public void onPause() {
        IronSource.onPause(act);
    }

    public void onResume() {
        // Listeners are re-attached on resume because another screen may have replaced the
        // SDK-wide listeners meanwhile.
        IronSource.setInterstitialListener(this);
        IronSource.setRewardedVideoListener(this);

        IronSource.onResume(act);
    }



    @Override
    public void onInterstitialAdReady() {

    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

        // A failed load is retried at once.
        IronSource.loadInterstitial();
    }

    @Override
    public void onInterstitialAdOpened() {
        IronSource.setImpressionDataListener(this);


    }

    @Override
    public void onInterstitialAdClosed() {
        // Runs the pending command once, and only when an Activity is known. With a null Activity
        // the command stays pending.
        if (commandAfterAd != null) {
            if (act != null) {

                act.runOnUiThread(commandAfterAd);
                commandAfterAd = null;
            }
        }


        lastTime = System.currentTimeMillis();

        // Preloads the next interstitial so that one is ready for the next show.
        IronSource.loadInterstitial();
    }



    @Override
    public void onInterstitialAdShowSucceeded() {

    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        // A failed show continues the caller's flow as a close would, but leaves lastTime
        // unchanged.
        if (commandAfterAd != null) {
            if (act != null) {
                act.runOnUiThread(commandAfterAd);
                commandAfterAd = null;
            }
        }

        IronSource.loadInterstitial();
    }

    @Override
    public void onInterstitialAdClicked() {

    }



    public void onDestroy() {
        if (banner != null)
            IronSource.destroyBanner(banner);
    }

    /**
     * Builds a banner for the current Activity and replaces the stored one. loadBanner does
     * nothing until this has been called.
     */
    public IronSourceBannerLayout createBanner()
    {


        banner = IronSource.createBanner(act, ISBannerSize.BANNER);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                // The banner is made visible only once an ad has loaded.
                banner.setVisibility(View.VISIBLE);
                IronSource.setImpressionDataListener(AdManagerIronSource.this);

            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onBannerAdClicked() {
            }

            @Override
            public void onBannerAdScreenPresented() {

            }

            @Override
            public void onBannerAdScreenDismissed() {
                try {
                    // After the banner's full-screen view is dismissed, the premium offer is
                    // shown. If the Activity is not a BaseActivity the cast fails and the error is
                    // only logged.
                    GoPremiumDialog goPremiumDialog = GoPremiumDialog.newInstance(R.layout.dialog_go_premium, act);
                    goPremiumDialog.show(((BaseActivity) act).getSupportFragmentManager(), "dialogWarning");
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }

            @Override
            public void onBannerAdLeftApplication() {
            }
        });
        return banner;
    }

    public void loadBanner()
    {


        if (banner != null)
            IronSource.loadBanner(banner);

    }



    public void addBaner(LinearLayout layoutParent, Activity act) {
        try {
            if (CurrentPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser()) {
                PremiumUser.getInstance().getNoAdsPremiumUser();
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }


    }






    /**
     * Rewarded-only mode shows the video, or a toast if none is available. The command waits for
     * the reward callback. Otherwise, with no video but an interstitial ready, the interstitial is
     * shown and the command runs straight away. It is then cleared so the close callback cannot
     * run it again. If neither ad is ready, nothing is shown and the command stays pending.
     */
    public void showRewarded(Runnable command, boolean isRewardedOnly) {
        commandAfterAd = command;
        if (isRewardedOnly) {
            if (IronSource.isRewardedVideoAvailable()) {
                IronSource.showRewardedVideo("DefaultRewardedVideo");
                if (act != null)
                    FirebaseEventConstants.trackRewardedStart(act, true, false);

            } else {
                Toast.makeText(act, R.string.no_ads_available, Toast.LENGTH_LONG).show();
            }
        }
        else {
            if (IronSource.isRewardedVideoAvailable()) {
                IronSource.showRewardedVideo("DefaultRewardedVideo");
                if (act != null)
                    FirebaseEventConstants.trackRewardedStart(act, true, false);
            } else if (IronSource.isInterstitialReady()) {
                FirebaseEventConstants.trackRewardedAdHint(act,false, true);
                IronSource.showInterstitial("DefaultInterstitial");
                act.runOnUiThread(commandAfterAd);
                commandAfterAd = null;
            }
        }
    }

    public boolean isRewardedLoaded() {
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {

    }

    @Override
    public void onRewardedVideoAdOpened() {

        IronSource.setImpressionDataListener(this);
    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdStarted() {

    }

    @Override
    public void onRewardedVideoAdEnded() {

    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // Runs the pending command before notifying the listener, so both fire for one reward.
        if (commandAfterAd != null) {
            if (act != null) {
                act.runOnUiThread(commandAfterAd);
                commandAfterAd = null;
            }
        }

        if(rewardedListener != null)
            rewardedListener.onRewarded();
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {

    }
    /**
     * Maps impression fields to a Firebase ad_impression event. The currency is fixed to USD.
     * VALUE carries this impression's revenue and Total_revenue the lifetime revenue. Null data is
     * ignored.
     */
    public void logEvent(ImpressionData ironData) {
        if (ironData != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.AD_SOURCE, ironData.getAdNetwork());
            bundle.putString(FirebaseAnalytics.Param.AD_FORMAT, ironData.getAdUnit());
            bundle.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ironData.getInstanceName());
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, ironData.getPlacement());
            bundle.putDouble("Total_revenue", ironData.getLifetimeRevenue());
            bundle.putString(FirebaseAnalytics.Param.LOCATION, ironData.getCountry());
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, ironData.getRevenue());
            Main_App.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, bundle);

        }
    }

    @Override
    public void onImpressionSuccess(ImpressionData ironData) {
        // Called by the SDK for each impression. The listener is re-attached whenever an
        // interstitial or rewarded ad opens or a banner loads.
        logEvent(ironData);
    }


}
