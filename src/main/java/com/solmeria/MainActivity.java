/*
 * Landing screen of the keyboard app. It links to system keyboard settings, the input method
 * picker and the store listing, and opens SettingsActivity from the menu. Premium status read from
 * default shared preferences decides whether a banner ad and a reloading interstitial are set up,
 * and which of the buy or in-use views is visible. PremiumBilling reports purchases and restores
 * through callbacks that call refreshPremiumViews again. onResume both refreshes right away and
 * asks for a restore, so the views follow any change made elsewhere.
 */
package com.solmeria;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {

    private AdView adView;
    private InterstitialAd interstitial;
    private PremiumBilling premiumManager;

    /**
     * Toggles between the "buy" and "using premium" views. For premium users it also hides the
     * banner ad, if one was found.
     */
    public void refreshPremiumViews() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean haveVersion = PremiumStatus.isPremium(prefs);

        View buyVersion = findViewById(R.id.buy_premium_version);
        View usingVersion = findViewById(R.id.using_premium_version);

        if (haveVersion) {
            buyVersion.setVisibility(View.GONE);
            usingVersion.setVisibility(View.VISIBLE);
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        } else {
            buyVersion.setVisibility(View.VISIBLE);
            usingVersion.setVisibility(View.GONE);
        }
    }

    /** Brings up the input method list of the system settings */
    public void allowKeyboard(View view) {
        // The request code is only passed through; no result handling for it is shown in this
        // activity.
        final int REQUEST_CODE = 0;
        final Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // No price listener is given; only a completed purchase triggers a view refresh.
        premiumManager = new PremiumBilling(this, null, new PremiumBilling.PurchaseCallback() {
            @Override
            public void onPurchaseComplete() {
                refreshPremiumViews();
            }
        });


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean havePremium = PremiumStatus.isPremium(prefs);


        // Don't bother with ads if the user has already purchased the
        // premium version of the app.

        adView = findViewById(R.id.adView);
        // Ads load only for non-premium users, so interstitial stays null for premium users, and
        // openPreferences checks for that.
        if (!havePremium) {
            adView.loadAd(new AdRequest.Builder().build());

            // Prepare interstitial ad.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            interstitial.loadAd(new AdRequest.Builder().build());

            // load another interstitial after it closes
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // load next ad
                    interstitial.loadAd(new AdRequest.Builder().build());
                }
            });
        } else {

            // Hide the ad view for premium users.
            adView.setVisibility(View.GONE);
        }
        Button buyPremiumButton = findViewById(R.id.buy_premium_btn);
        buyPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                premiumManager.launchPurchaseFlow(MainActivity.this);
            }
        });

        TextView websiteLink = findViewById(R.id.website_link_textview);
        websiteLink.setText(Html.fromHtml("<a href=\"https://website.example/keyboard\">Our Website</a> "));
        websiteLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                openPreferences(null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-check the premium status and refresh the views when done.
        premiumManager.restorePurchases(new PremiumBilling.PurchaseCallback() {
            @Override
            public void onPurchaseComplete() {
                refreshPremiumViews();
            }
        });
        // Show or hide ads and premium banner accordingly.
        refreshPremiumViews();
    }

    public void openGooglePlay(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.solmeria"));
        startActivity(intent);
    }

    /**
     * Starts SettingsActivity and, if an interstitial has finished loading, shows it on top.
     * Otherwise it only logs. The view argument is unused, so the menu handler passes null.
     */
    public void openPreferences(View view) {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // Show the interstitial if it has loaded
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    public void setDefaulKeyboard(View view) {
        // Opens the system dialog for choosing the active keyboard.
        InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showInputMethodPicker();

    }
}
