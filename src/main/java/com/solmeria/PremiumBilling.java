/*
 * Wraps an in-app billing client around a single item, "premium_upgrade". The constructor builds
 * the client, registers this object with it through c(this) and starts a connection. A connection
 * callback whose a() is 0 triggers the price query and a restore of earlier purchases. The price
 * query caches the item's SkuDetails in premiumDetails, which launchPurchaseFlow needs before it
 * can start a purchase. New purchases reach a(g_2, List) and are acknowledged one by one, and each
 * successful acknowledgement re-runs restorePurchases, which sets the premium flag through
 * PremiumStatus. Every failure the user sees is reported as a toast.
 */
package com.solmeria;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;

import java.util.ArrayList;
import java.util.List;

public class PremiumBilling implements h_2
{
    private final Context context;
    private final PriceListener listener;
    private final com.android.billingclient.api.c_2 billingClient;
    /**
     * Shared by every acknowledgePurchase call. A result whose a() is 0 re-runs restorePurchases
     * with the constructor's callback, and any other result shows the generic error toast.
     */
    private final com.android.billingclient.api.b purchaseListener;
    /**
     * Stays null until the details query returns an entry for "premium_upgrade", and
     * launchPurchaseFlow refuses to start while it is null.
     */
    private SkuDetails premiumDetails = null;

    /**
     * Callback interface to notify when the price of the premium version has been loaded.
     */
    public interface PriceListener
    {
        void onPriceLoaded(String price);
    }

    /**
     * Callback interface to notify when the premium version has been enabled.
     */
    public interface PurchaseCallback
    {
        void onPurchaseComplete();
    }

    /**
     * Constructor with 2 listeners
     */
    PremiumBilling(Context context, PriceListener priceListener, PurchaseCallback purchaseCallback)
    {
        this.context = context;
        this.listener = priceListener;

        //Init the BillingClient instance and set the listener for Google Play updates
        com.android.billingclient.api.c_2.a builder = com.android.billingclient.api.c_2.d(context);
        builder.b();
        builder.c(this);
        // The client is final, so every builder call has to happen here, before a() builds it.
        billingClient = builder.a();

        //Start the service's connection to Google Play
        billingClient.g(new com.android.billingclient.api.e_2()
        {
            @Override
            public void a(g_2 billingResult)
            {
                //Connected to the service
                if (billingResult.a() == 0)
                {
                    // Both calls run only after the connection reports 0, so neither the price nor
                    // a restore is attempted on a client that failed to connect.
                    querySkuDetails();
                    restorePurchases(purchaseCallback);
                }
                else
                {
                    Log.e("GooglePlayBilling", "billingResult.getResponseCode() !=  BillingClient.BillingResponseCode.OK");
                }
            }

            @Override
            public void b()
            {
                //Disconnected from the service
                Log.e("GooglePlayBilling", "onBillingServiceDisconnected");
                // Passes the same listener again, so a later successful connection repeats the
                // price query and the restore.
                billingClient.g(this);
            }
        });

        //Listener for acknowledged purchases
        purchaseListener = new com.android.billingclient.api.b()
        {
            @Override
            public void a(g_2 billingResult)
            {
                if (billingResult.a() == 0)
                    restorePurchases(purchaseCallback);
                else
                    Toast.makeText(context, "Unknown Error. The purchase canceled.", Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Called when purchases are updated.
     */
    @Override
    public void a(g_2 billingResult, List<Purchase> purchases)
    {
        // A null list paired with a 0 result fails this test and also fails the next one, so it
        // falls through to the generic error toast.
        if (billingResult.a() == 0 && purchases != null)
        {
            for (Purchase purchase : purchases)
                acknowledgePurchase(purchase);
        }
        else if (billingResult.a() == 1)
        {
            // Handle an error caused by a user cancelling the purchase flow.
            Toast.makeText(context, "The purchase canceled.", Toast.LENGTH_LONG).show();
        }
        else
        {
            // Handle any other error codes.
            Toast.makeText(context, "Unknown Error. The purchase canceled.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Acknowledge a purchase
     */
    private void acknowledgePurchase(Purchase purchase)
    {
        // Only purchases whose b() is 1 and whose f() is false are acknowledged, and all others
        // are skipped without any message.
        if (purchase.b() == 1)
        {
            if (!purchase.f())
            {
                com.android.billingclient.api.a.a_2 builder = com.android.billingclient.api.a.b();
                builder.b(purchase.c());
                com.android.billingclient.api.a acknowledgePurchaseParams = builder.a();

                // Returns at once. The outcome arrives later in purchaseListener, which then
                // restores purchases.
                billingClient.a(acknowledgePurchaseParams, purchaseListener);
            }
        }
    }

    /**
     * Query existing purchases and enable the premium version if it was bought.
     */
    void restorePurchases(PurchaseCallback purchaseCallback)
    {
        // Returns without touching the preferences when b() is false.
        if (!billingClient.b())
            return;

        // A purchase counts only if one of the strings from e() equals "premium_upgrade" and its
        // b() is 1.
        for (Purchase purchase : billingClient.e("inapp").a())
        {
            for(String sku : purchase.e())
            {
                if ("premium_upgrade".equals(sku) && purchase.b() == 1)
                {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // This check makes repeated restores harmless. The toast and the callback fire
                    // only on the call that first sets the flag, not on every reconnect or
                    // acknowledgement.
                    if(!PremiumStatus.isPremium(preferences))
                    {
                        PremiumStatus.setPremium(preferences);
                        Toast.makeText(context, "Premium version enabled!", Toast.LENGTH_LONG).show();

                        if(purchaseCallback != null)
                            purchaseCallback.onPurchaseComplete();
                    }
                }
            }
        }
    }

    /**
     * Asks for the details of the single "inapp" id. The callback ignores a nonzero result or a
     * null list, caches the matching entry and passes its b() string to the PriceListener as the
     * price.
     */
    private void querySkuDetails()
    {
        List<String> skuList = new ArrayList<>();
        skuList.add("premium_upgrade");
        i.a params = i.c();
        params.b(skuList);
        params.c("inapp");
        billingClient.f(params.a(), new j()
        {
            @Override
            public void a(g_2 billingResult, List<SkuDetails> skuDetailsList)
            {
                if (billingResult.a() != 0)
                    return;
                if (skuDetailsList == null)
                    return;

                for (SkuDetails skuDetails : skuDetailsList)
                {
                    String sku = skuDetails.c();
                    String price = skuDetails.b();
                    if ("premium_upgrade".equals(sku))
                    {
                        premiumDetails = skuDetails;
                        if(listener != null)
                            listener.onPriceLoaded(price);
                    }
                }
            }
        });
    }

    /**
     * Needs both a client whose b() is true and cached details, and otherwise shows a short toast
     * and returns without starting anything.
     */
    void launchPurchaseFlow(Activity activity)
    {
        if (!billingClient.b() || premiumDetails == null)
        {
            Toast.makeText(context, "The billing service not working. Try again later.", Toast.LENGTH_SHORT).show();
            return;
        }

        f_2.a builder = f_2.b();
        builder.b(premiumDetails);
        f_2 flowParams = builder.a();

        // Launch the billing flow
        billingClient.c(activity, flowParams);
    }
}
