/*
 * Robolectric tests of MainActivity and SettingsActivity. Each test seeds c_2.owned or
 * c_2.catalogue before starting an activity. It then checks which premium or free views show, what
 * the buttons and menu start, and which toasts the purchase flow gives. premium() reads the flag
 * from the default shared preferences, the same store PremiumStatus uses.
 */
package com.solmeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.c_2;
import com.android.billingclient.api.g_2;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * c_2.catalogue and c_2.owned are static fields. Clearing them after each test keeps one
     * test's price or purchase from carrying into the next.
     */
    @After
    public void tearDown() {
        c_2.catalogue.clear();
        c_2.owned.clear();
    }

    /**
     * Only VISIBLE counts, so a view that is INVISIBLE or GONE reads as not shown.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean premium() {
        return PremiumStatus.isPremium(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    /**
     * Clicks the first view whose text matches and returns the next intent the activity started,
     * or null when the click started none. Robolectric takes that intent off its queue, so each
     * call sees only what its own click started.
     */
    private static Intent click(Activity activity, String buttonText) {
        View root = activity.findViewById(android.R.id.content);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, buttonText, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void freeUserSeesBuyViewAndAds() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(activity, R.id.buy_premium_version));
        assertFalse(shown(activity, R.id.using_premium_version));
        assertEquals("Ad", ((AdView) activity.findViewById(R.id.adView)).getText().toString());
        // Reads MainActivity's private field "interstitial" by reflection, so renaming that field
        // breaks this test.
        assertTrue(ReflectionHelpers.<InterstitialAd>getField(activity, "interstitial").isLoaded());
    }

    @Test
    public void purchasedPremiumIsRestoredAndHidesAds() {
        // The purchase is added before setup, so it is already owned while the activity starts.
        // The test then expects the premium flag stored, the buy view hidden and no interstitial.
        c_2.owned.add("premium_upgrade");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(premium());
        assertFalse(shown(activity, R.id.buy_premium_version));
        assertTrue(shown(activity, R.id.using_premium_version));
        assertFalse(shown(activity, R.id.adView));
        assertNull(ReflectionHelpers.getField(activity, "interstitial"));
    }

    @Test
    public void buttonsAndMenuStartWhatTheyName() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, click(activity, "Enable the keyboard").getAction());
        assertNull(click(activity, "Choose the keyboard")); // the picker is a system window
        assertEquals("https://play.google.com/store/apps/details?id=com.solmeria",
                click(activity, "Rate on Google Play").getDataString());
        assertEquals(SettingsActivity.class.getName(), click(activity, "Settings").getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TextView link = activity.findViewById(R.id.website_link_textview);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);
    }

    @Test
    public void resumingAfterPurchaseRefreshesViews() {
        // setup runs create, start and resume. The purchase added afterwards must be picked up by
        // pausing and resuming, without recreating the activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        c_2.owned.add("premium_upgrade");
        controller.pause().resume();
        assertTrue(shown(controller.get(), R.id.using_premium_version));
        assertFalse(shown(controller.get(), R.id.buy_premium_version));
    }

    @Test
    public void buyWithoutPriceSaysBillingNotWorking() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.buy_premium_btn).performClick();
        // The catalogue is empty here, so there is no price and the buy button gives the billing
        // toast.
        assertEquals("The billing service not working. Try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsPurchaseFlowCancelsWhileUnpaidAndEnablesPremiumOncePaid() {
        c_2.catalogue.put("premium_upgrade", "$1.99");
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        Preference buy = ((PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("buy_premium_upgrade");
        // The summary is the fixed text followed by the catalogue price. With no price it ends in
        // a bare space, as SettingsTest checks.
        assertEquals("Upgrade to the premium version $1.99", buy.getSummary());

        buy.getOnPreferenceClickListener().onPreferenceClick(buy);
        assertEquals("The purchase canceled.", ShadowToast.getTextOfLatestToast());
        assertFalse(premium());

        // The same click succeeds once the item is owned, and the summary switches to its premium
        // wording.
        c_2.owned.add("premium_upgrade");
        buy.getOnPreferenceClickListener().onPreferenceClick(buy);
        assertEquals("Premium version enabled!", ShadowToast.getTextOfLatestToast());
        assertTrue(premium());
        assertEquals("Premium version enabled", buy.getSummary());
    }

    @Test
    public void otherStoreErrorsSayUnknownError() {
        // PremiumBilling is built on the application with null for both other arguments; only the
        // toast that follows g_2(6) is checked.
        new PremiumBilling(RuntimeEnvironment.getApplication(), null, null).a(new g_2(6), null);
        assertEquals("Unknown Error. The purchase canceled.", ShadowToast.getTextOfLatestToast());
    }
}
