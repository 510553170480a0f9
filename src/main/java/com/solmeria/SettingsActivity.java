/*
 * Hosts the keyboard preference fragment, with a title and an up button in the action bar that
 * finishes the activity. The fragment inflates the preferences and creates a PremiumBilling
 * instance with two callbacks. One stores the loaded price and the other reacts to purchases; both
 * refresh the upgrade entry's summary. That summary first shows without a price, since priceText
 * starts empty.
 */
package com.solmeria;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Displays the keyboard settings in a preference fragment.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.keyboard_settings_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    public static class SettingsFragment extends PreferenceFragment {

        private String priceText = "";
        private PremiumBilling premiumManager;

        /**
         * Premium users see an enabled message. Everyone else gets a click listener that starts
         * the purchase flow, plus the upgrade text followed by the last loaded price.
         */
        private void updateUpgradeSummary() {
            Preference buyPremium = findPreference("buy_premium_upgrade");
            String upgradeSummary;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

            if (PremiumStatus.isPremium(prefs)) {
                upgradeSummary = getString(R.string.premium_version_enabled);
            } else {
                buyPremium.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        premiumManager.launchPurchaseFlow(getActivity());
                        // Returning false lets the click still go through normal preference
                        // handling.
                        return false;
                    }
                });
                upgradeSummary = getString(R.string.upgrade_to_premium_version) + " " + priceText;
            }

            buyPremium.setSummary(upgradeSummary);
        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            // Each callback re-runs updateUpgradeSummary, so the summary picks up the price or the
            // new premium state as soon as either arrives.
            premiumManager = new PremiumBilling(getActivity(), new PremiumBilling.PriceListener() {
                @Override
                public void onPriceLoaded(String price) {
                    priceText = price;
                    updateUpgradeSummary();
                }
            }, new PremiumBilling.PurchaseCallback() {
                @Override
                public void onPurchaseComplete() {
                    updateUpgradeSummary();
                }
            });

            updateUpgradeSummary();
        }
    }
}
