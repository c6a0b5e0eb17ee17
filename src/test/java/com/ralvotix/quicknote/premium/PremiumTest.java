/*
 * Checks the premium flow against a BillingClient that sells three SKUs and ends purchase flows
 * unpaid unless a test supplies a purchase with setTestPurchase. Purchases are verified against
 * the app's public key resource, so TestKeyResources returns a key generated in the test, and
 * purchase() either signs the JSON with the matching private key or keeps a signature that key
 * does not verify. The test purchase, the key and CurrentPurchase are static and shared across
 * tests, and tearDown clears them. Screens are reached by taps: unlocked home, the drawer's
 * Settings, the icon spinner, the upsell dialog, then PremiumActivity.
 */
package com.ralvotix.quicknote.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Base64;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.vault.dialog.CongratulationsPremiumDialog;
import com.ralvotix.quicknote.activities.vault.dialog.GoPremiumDialog;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;
import com.ralvotix.quicknote.activities.vault.premium.CurrentPurchase;
import com.ralvotix.quicknote.activities.vault.premium.PremiumActivity;
import com.ralvotix.quicknote.activities.vault.settings.SettingsActivity;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;

/**
 * Premium on the billing stand-in, which answers unpaid. The app's key resource is a placeholder, so a
 * verified purchase needs a key: TestKeyResources hands the app a public key made here, whose private
 * half exists only in this test's memory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PremiumTest.TestKeyResources.class)
public class PremiumTest {

    /** Test-only resource override: base64EncodedPublicKey reads the test's key while one is set. */
    @Implements(Resources.class)
    public static class TestKeyResources extends ShadowResources {
        /**
         * Returned for base64EncodedPublicKey while non-null; null lets the app's own resource
         * through. It is static because Robolectric creates the shadow, so tests reach it only
         * through the class.
         */
        static String publicKey;
        /**
         * The real Resources this shadow stands over, injected by Robolectric.
         */
        @RealObject Resources real;

        @Implementation
        protected String getString(int id) {
            // Only this one id is swapped, and only while a test has set a key.
            if (id == R.string.base64EncodedPublicKey && publicKey != null) {
                return publicKey;
            }
            // All other ids go to the real getString through the @Direct reflector call, which
            // skips this shadow and so does not loop back into it.
            return reflector(ResourcesDirect.class, real).getString(id);
        }

        @ForType(Resources.class)
        interface ResourcesDirect {
            @Direct
            String getString(int id);
        }
    }

    @After
    public void tearDown() {
        // These are static and outlive a single test, so a leftover purchase, key or current
        // purchase would make the next test look paid.
        BillingClient.setTestPurchase(null);
        TestKeyResources.publicKey = null;
        CurrentPurchase.current_purchase = null;
    }

    private static Purchase purchase(String sku, KeyPair keys) throws Exception {
        // The JSON carries the SKU, purchase state 0, the current time and a token tied to the
        // SKU.
        String json = new JSONObject().put("productId", sku).put("purchaseState", 0)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", "token-" + sku).toString();
        // Without keys, this fixed string is kept; it was not made by signing, so the app's check
        // rejects it.
        String signature = "bm90LWEtc2lnbmF0dXJl";
        if (keys != null) {
            // With keys, the exact UTF-8 bytes of the JSON are signed with SHA1withRSA and base64
            // encoded without line breaks, the form the verified-purchase test relies on.
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(keys.getPrivate());
            signer.update(json.getBytes("UTF-8"));
            signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        }
        return new Purchase(json, signature);
    }

    /** Vault home, drawer's Settings, the app icon row: a premium icon (index 6) opens the upsell. */
    private static SettingsActivity upsellFromSettings() {
        HomeActivity home = TestApp.unlockedHome();
        RecyclerView drawer = home.findViewById(R.id.drawer_recyclerview);
        RecyclerView.ViewHolder entry = drawer.getAdapter().createViewHolder(drawer, 0);
        // Drawer position 10 is bound into a holder made by hand and clicked, which starts
        // SettingsActivity.
        drawer.getAdapter().bindViewHolder(entry, 10);
        entry.itemView.performClick();
        SettingsActivity settings = TestApp.next(home);
        RecyclerView list = settings.findViewById(R.id.recyclerview);
        // The icon row's position comes from the titles array, so reordering the settings list
        // does not break the lookup.
        int row = Arrays.asList(settings.getResources().getStringArray(R.array.settings_Titles))
                .indexOf(settings.getString(R.string.change_quicknote_icon));
        // Scrolling and idling lay the row out, so its view holder exists when it is looked up.
        list.scrollToPosition(row);
        TestApp.idle();
        Spinner icons = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.settings_spiner_icons);
        // The spinner's selection listener runs on idle and shows GoPremiumDialog instead of
        // changing the stored icon.
        icons.setSelection(6);
        TestApp.idle();
        return settings;
    }

    private static PremiumActivity premiumScreen() {
        SettingsActivity settings = upsellFromSettings();
        TestApp.clickDialog(R.id.go_premium_btn);
        PremiumActivity premium = TestApp.next(settings);
        // Idling lets the billing answers posted to the main looper arrive, so prices are filled
        // in before the screen is returned.
        TestApp.idle();
        return premium;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void startUpCheckEndsPremiumSettingsAndIconWhenUnpaid() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName rose = new ComponentName(RuntimeEnvironment.getApplication(), "com.ralvotix.quicknote.SplashActivitySimpleRose");
        ComponentName defaultIcon = new ComponentName(RuntimeEnvironment.getApplication(), "com.ralvotix.quicknote.SplashActivityAliasDefault");
        // Each premium setting and the alternate launcher alias are switched on first, so the
        // start-up check has something to undo.
        SharedPref.set_IntruderAccess(1);
        SharedPref.set_Pin_Type(SharedPref.FINGER_UNLOCK);
        SharedPref.set_ScreenShot_Prohibed(1);
        SharedPref.set_Animation_Between_Screens(1);
        SharedPref.set_App_Icon(1);
        pm.setComponentEnabledSetting(rose, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(defaultIcon, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // The store lists a subscription whose signature does not verify: not paid.
        BillingClient.setTestPurchase(purchase("month_subsription", null));

        // reset() followed by a fresh launcher start runs the app's start-up purchase check
        // against the unverified subscription.
        TestApp.reset();
        TestApp.start(TestApp.launcher());

        assertEquals(0, SharedPref.get_IntruderAccess());
        assertEquals(0, SharedPref.get_Pin_Type());
        assertEquals(0, SharedPref.get_ScreenShot_Prohibed());
        assertEquals(0, SharedPref.get_Animation_Between_Screens());
        assertEquals(0, SharedPref.get_App_Icon());
        // The default alias is enabled again and the other one disabled, and no purchase is kept
        // as current.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(defaultIcon));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(rose));
        assertNull(CurrentPurchase.current_purchase);
    }

    @Test
    public void upsellOpensThePremiumScreen() {
        SettingsActivity settings = upsellFromSettings();
        // The upsell appears under the tag dialogWarning, and the stored icon choice stays at 0.
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("dialogWarning") instanceof GoPremiumDialog);
        assertEquals(0, SharedPref.get_App_Icon());

        TestApp.clickDialog(R.id.go_premium_btn);

        assertEquals(PremiumActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumScreenShowsBenefitsAndPricesAndACardEndsUnpaid() {
        // a phone's screen, reached by taps: in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Phone-sized qualifiers, so the benefits list and prices lay out as on a handset.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        PremiumActivity premium = premiumScreen();
        RecyclerView benefits = premium.findViewById(R.id.premium_benefits_recycler);
        // The scroll container sits two levels above the benefits list; a scrollY of 0 means the
        // screen opened at its top.
        assertEquals("opens at its top", 0, ((View) benefits.getParent().getParent()).getScrollY());
        String[] titles = premium.getResources().getStringArray(R.array.premium_benefit_title);
        assertEquals(titles.length, benefits.getAdapter().getItemCount());
        assertEquals(titles[0], text(benefits.findViewHolderForAdapterPosition(0).itemView, R.id.premium_benefit_title));
        // Each price comes from the SKU details answer: $2.99, $19.99 and $39.99 for the month,
        // year and lifetime SKUs.
        assertEquals("$2.99", text(premium.getWindow().getDecorView(), R.id.month_price));
        assertEquals("$19.99", text(premium.getWindow().getDecorView(), R.id.year_price));
        assertEquals("$39.99", text(premium.getWindow().getDecorView(), R.id.life_price));

        // With no test purchase, both flows end USER_CANCELED, so no current purchase is set and
        // no dialog appears.
        premium.findViewById(R.id.month_premium).performClick();
        premium.findViewById(R.id.life_premium).performClick();
        TestApp.idle();

        assertNull(CurrentPurchase.current_purchase);
        assertNull(premium.getSupportFragmentManager().findFragmentByTag("dialogWarning"));
        premium.findViewById(R.id.close_button).performClick();
        assertTrue(premium.isFinishing());
    }

    @Test
    public void verifiedPurchaseShowsTheThanksDialog() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit RSA pair; the public half reaches the app X.509-encoded and base64 without
        // line breaks.
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        TestKeyResources.publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        PremiumActivity premium = premiumScreen();
        // Set after the screen is built; only the purchase flow for year_subscription returns it.
        BillingClient.setTestPurchase(purchase("year_subscription", keys));

        premium.findViewById(R.id.year_premium).performClick();
        TestApp.idle();

        assertEquals("year_subscription", CurrentPurchase.current_purchase.getSku());
        // The thanks dialog reuses the dialogWarning tag that the upsell used.
        assertTrue(premium.getSupportFragmentManager().findFragmentByTag("dialogWarning") instanceof CongratulationsPremiumDialog);
    }
}
