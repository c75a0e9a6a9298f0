/*
 * Handles the result of the billing inventory query for the premium screen. It returns early if
 * the billing helper is gone and reports query failures. For each of six SKUs, it sets an activity
 * flag that is true only when the purchase exists, passes isValidPayload and has a white-listed
 * order id. It also stores white-listed order ids under one of two purchase fields. Finally it
 * calls applyPurchasedState and hides the waiting screen.
 */
package com.veltario.ielts;

import android.util.Log;

import com.veltario.ielts.billing.IabHelper;
import com.veltario.ielts.billing.IabPurchase;
import com.veltario.ielts.billing.IabResult;
import com.veltario.ielts.billing.Inventory;
import com.crashlytics.android.Crashlytics;

class PremiumActivityInventoryListener implements IabHelper.InventoryFinishedListener {
        final PremiumActivity activity;


        PremiumActivityInventoryListener(PremiumActivity activity) {
                this.activity = activity;
        }


        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                Log.d("Ielts", "Query inventory finished.");
                // Have we been disposed of in the meantime? If so, quit.
                if (activity.iabHelper == null) return;
                // Is it a failure?
                if (result.isFailure()) {
                        activity.showError("Failed to query inventory: " + result);
                        return;
                }
                Log.d("Ielts", "Query inventory was successful.");
                /*
                 * Check for items we own. Each purchase must pass the payload check
                 * and have its order id on the white list.
                 */

                // Do we have the premium upgrade?
                IabPurchase pPremium = inventory.getPurchase("premium");
                // A null purchase makes the flag false without calling either check, because &&
                // short-circuits; the other five SKUs follow the same rule.
                activity.rewardUnlocked = (pPremium != null && activity.isValidPayload(pPremium)
                        && activity.matchesWhiteList(pPremium.getOrderId()));

                // Storing depends only on white-list membership, so a white-listed order with a
                // rejected payload is still stored while its flag stays false.
                if(pPremium != null){
                        String order = pPremium.getOrderId();
                        if(activity.matchesWhiteList(order))
                                activity.storePurchaseField("purchase_premium", order);
                }

                // Each log line reports one flag on its own; the six flags are never combined
                // here.
                Log.d("Ielts", "User is " + (activity.rewardUnlocked ? "PREMIUM" : "NOT PREMIUM"));
                Crashlytics.log("User is " + (activity.rewardUnlocked ? "PREMIUM" : "NOT PREMIUM"));



                // Do we have the promo upgrade?
                IabPurchase pPromo = inventory.getPurchase("premium_promo");
                // The premium_promo SKU sets the purchased flag.
                activity.purchased = (pPromo != null && activity.isValidPayload(pPromo)
                        && activity.matchesWhiteList(pPromo.getOrderId()));

                if(pPromo != null){
                        String order = pPromo.getOrderId();
                        if(activity.matchesWhiteList(order))
                                activity.storePurchaseField("purchase_premium_promo", order);
                }

                Log.d("Ielts", "User is " + (activity.purchased ? "PREMIUM" : "NOT PREMIUM"));
                Crashlytics.log("User is " + (activity.purchased ? "PREMIUM" : "NOT PREMIUM"));

                // Do we have the A upgrade?
                IabPurchase pL = inventory.getPurchase("premium_a");
                // premium_a and premium_b pass the same field name, purchase_premium, as premium
                // does. The two promo variants pass purchase_premium_promo, like premium_promo.
                activity.hasPremiumA = (pL != null && activity.isValidPayload(pL)
                        && activity.matchesWhiteList(pL.getOrderId()));

                if(pL != null){
                        String order = pL.getOrderId();
                        if(activity.matchesWhiteList(order))
                                activity.storePurchaseField("purchase_premium", order);
                }

                Log.d("Ielts", "User is " + (activity.hasPremiumA ? "PREMIUM" : "NOT PREMIUM"));
                Crashlytics.log("User is " + (activity.hasPremiumA ? "PREMIUM" : "NOT PREMIUM"));



                // Do we have the A promo upgrade?
                IabPurchase pLP = inventory.getPurchase("premium_promo_a");
                activity.hasPromoA = (pLP != null && activity.isValidPayload(pLP)
                        && activity.matchesWhiteList(pLP.getOrderId()));

                if(pLP != null){
                        String order = pLP.getOrderId();
                        if(activity.matchesWhiteList(order))
                                activity.storePurchaseField("purchase_premium_promo", order);
                }

                Log.d("Ielts", "User is " + (activity.hasPromoA ? "PREMIUM" : "NOT PREMIUM"));
                Crashlytics.log("User is " + (activity.hasPromoA ? "PREMIUM" : "NOT PREMIUM"));


                // Do we have the B upgrade?
                IabPurchase pM = inventory.getPurchase("premium_b");
                activity.hasPremiumB = (pM != null && activity.isValidPayload(pM)
                        && activity.matchesWhiteList(pM.getOrderId()));

                if(pM != null){
                        String order = pM.getOrderId();
                        if(activity.matchesWhiteList(order))
                                activity.storePurchaseField("purchase_premium", order);
                }

                Log.d("Ielts", "User is " + (activity.hasPremiumB ? "PREMIUM" : "NOT PREMIUM"));
                Crashlytics.log("User is " + (activity.hasPremiumB ? "PREMIUM" : "NOT PREMIUM"));



                // Do we have the B promo upgrade?
                IabPurchase pMP = inventory.getPurchase("premium_promo_b");
                activity.hasPromoB = (pMP != null && activity.isValidPayload(pMP)
                        && activity.matchesWhiteList(pMP.getOrderId()));

                if(pMP != null){
                        String order = pMP.getOrderId();
                        if(activity.matchesWhiteList(order))
                                activity.storePurchaseField("purchase_premium_promo", order);
                }

                Log.d("Ielts", "User is " + (activity.hasPromoB ? "PREMIUM" : "NOT PREMIUM"));
                Crashlytics.log("User is " + (activity.hasPromoB ? "PREMIUM" : "NOT PREMIUM"));



                // Runs only after all six flags are set, so it sees the complete result.
                activity.applyPurchasedState();

                // Hide the progress dialog
                activity.showWaitingScreen(false);
                Log.d("Ielts", "Initial inventory query finished; enabling main UI.");
        }
}
