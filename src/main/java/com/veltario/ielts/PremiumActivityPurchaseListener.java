/*
 * Handles the end of an in-app purchase flow on the premium screen. It returns early if the
 * billing helper is gone. It shows an error on a failed result or when isValidPayload rejects the
 * purchase. If the order id is not white-listed, it shows an alert and logs an analytics event.
 * Only a purchase whose SKU equals PremiumActivity.pageKey is then recorded: the activity is
 * unlocked, the order id stored, an analytics event logged, purchased state applied and
 * MainActivity started.
 */
package com.veltario.ielts;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.veltario.ielts.billing.IabHelper;
import com.veltario.ielts.billing.IabPurchase;
import com.veltario.ielts.billing.IabResult;
import com.veltario.ielts.data2.UserData;

class PremiumActivityPurchaseListener implements IabHelper.PurchaseFinishedListener {
        final PremiumActivity activity;

        PremiumActivityPurchaseListener(PremiumActivity activity) {
                this.activity = activity;
        }

        @Override
        public void onIabPurchaseFinished(IabResult result, IabPurchase purchase) {
                Log.d("Ielts", "Purchase finished: " + result + ", purchase: " + purchase);
                // if we were disposed of in the meantime, quit.
                if (activity.iabHelper == null) return;
                if (result.isFailure()) {
                        activity.showError("Error purchasing: " + result);
                        return;
                }
                if (!activity.isValidPayload(purchase)) {
                        activity.showError("Error purchasing. Authenticity verification failed.");
                        return;
                }
                Log.d("Ielts", "Purchase successful.");

                Bundle bundle = new Bundle();
                // The user's day goes into the bundle shared by both analytics events below.
                bundle.putInt("day", UserData.instance.getDay(activity));

                // CHECKING ORDER
                String orderId = purchase.getOrderId();
                if(!activity.matchesWhiteList(orderId)){
                        // HACKED PURCHASE SIGNAL CATCHER
                        activity.showAlert("There is something wrong with your connection to Google Play! Please make sure you use right Google Play ID and try again.");
                        // isOrder is the order id, SKU and user id joined with underscores.
                        bundle.putString("isOrder", orderId+"_"+
                                purchase.getSku()+"_"+
                                UserData.instance.getUserId(activity));
                        activity.analytics.a("in_app_purchase_violence", bundle);
                        return;
                }

                // A valid, white-listed purchase whose SKU differs from pageKey ends here, with
                // nothing stored and no navigation.
                if (purchase.getSku().equals(PremiumActivity.pageKey)) {
                        Log.d("Ielts", "Purchase is premium upgrade. Congratulating user.");
                        activity.showAlert("Thank you for upgrading to premium!");
                        activity.rewardUnlocked = true;

                        // storeField stays empty when the SKU is none of premium, premium_promo or
                        // test1, and storePurchaseField then receives the empty name.
                        String storeField = "";

                        // The promo code is sent upper-cased, and only when it is neither null nor
                        // empty.
                        if (activity.promoCode != null && !activity.promoCode.equals("")) {
                                bundle.putString("promo_code", activity.promoCode.toUpperCase());
                        }

                        if(purchase.getSku().equals("premium"))
                                storeField = "purchase_premium";
                        else if(purchase.getSku().equals("premium_promo"))
                                storeField = "purchase_premium_promo";
                        else if(purchase.getSku().equals("test1"))
                                storeField = "purchase_premium";

                        activity.storePurchaseField(storeField, orderId);


                        bundle.putString("sku", purchase.getSku());
                        bundle.putString("order", orderId);
                        activity.analytics.a("in_app_purchase_sku", bundle);


                        activity.applyPurchasedState();

                        // MainActivity is opened with isLessonOrTestCompleted set to true.
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("isLessonOrTestCompleted", true);
                        activity.startActivity(intent);
                }
        }
}
