/*
 * Exercises buying premium in PremiumActivity through BillingClient's addPurchase and
 * clearPurchases, redeeming promo codes against the promo database, spending coins in
 * FeatureStoreActivity and running PurchaseCheckLauncher. The tests read saved state back from two
 * places. One is row 0 of the purchases table, read by savedPurchase. The other is UserData,
 * reloaded from storage before subscription or coin checks. setUp clears purchases, resets
 * UserData.instance and runs AsyncTasks inline, so work started by a click or a resume is done
 * when the call returns.
 */
package com.veltario.ielts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.ielts.tasks.PurchaseCheckLauncher;
import app.ielts.words.AssetDatabaseHelper;
import app.model.UserData;

/** Buying premium against the store stand-in, promo codes, the coin store and the purchase check. */
@RunWith(RobolectricTestRunner.class)
public class PremiumStoreTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // past the first start's intro
        context.getSharedPreferences("appUsing", Context.MODE_PRIVATE).edit().putBoolean("introComplete", true).commit();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UserData.instance = new UserData();
        // Starts each test with no purchase for BillingClient to return.
        BillingClient.clearPurchases();
    }

    /**
     * Reads purchase_premium from row 0 of the purchases table, where the order id of a stored
     * purchase is kept; it expects row 0 to exist.
     */
    private String savedPurchase() {
        AssetDatabaseHelper helper = new AssetDatabaseHelper(context, "ielts_purchases.db", 1);
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT purchase_premium FROM purchases WHERE _id = 0", null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        helper.close();
        return value;
    }

    @Test
    public void premiumOfferIsShownAndAPurchaseFlowEndsUnpaid() {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        Button buy = premium.findViewById(R.id.buy_premium);
        assertEquals("$4.99", buy.getText().toString());

        // With no purchase waiting, the click ends without a paid purchase: the user stays
        // unsubscribed and row 0 still holds the literal "empty".
        buy.performClick();

        assertFalse(UserData.instance.isSubscribed(context));
        assertEquals("empty", savedPurchase());
    }

    @Test
    public void aPurchaseThatComesBackIsStoredAcknowledgedAndMakesTheUserSubscribed() throws Exception {
        ActivityController<PremiumActivity> controller = Robolectric.buildActivity(PremiumActivity.class).setup();
        // A purchase given as JSON with an empty signature; its orderId is the value that must end
        // up in row 0.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.3301-2211\",\"productId\":\"premium\","
                + "\"purchaseState\":1,\"purchaseToken\":\"token-1\"}", "");
        BillingClient.addPurchase(purchase);

        // back from the store's payment screen
        controller.pause().resume();

        // Resuming queries purchases again, and the added purchase must be saved, acknowledged and
        // turn the subscription on. The screen then starts MainActivity with
        // isLessonOrTestCompleted, the flag that makes the main screen recount its stats.
        assertTrue(UserData.instance.isSubscribed(context));
        assertTrue(purchase.isAcknowledged());
        assertEquals("GPA.3301-2211", savedPurchase());
        Intent main = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isLessonOrTestCompleted", false));
    }

    @Test
    public void onlyAPromoCodeInThePromoDatabaseIsAccepted() {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        premium.findViewById(R.id.promo_code_enable).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.promo_code_text);
        Button ok = dialog.findViewById(R.id.ok_button);

        // This code is absent from the promo database, so the button keeps its OK label and the
        // code is not accepted.
        code.setText("SPRING25");
        ok.performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.promo_ok).getVisibility());
        assertEquals("OK", ok.getText().toString());

        // The code is stored in lower case while the typed text stays upper case, so its
        // acceptance below shows that the match ignores case.
        ContentValues values = new ContentValues();
        values.put("promo_code", "spring25");
        AssetDatabaseHelper helper = new AssetDatabaseHelper(context, "ielts_promo_code.db", 1);
        helper.getWritableDatabase().insert("ielts_promo_code", null, values);
        helper.close();
        // The same click, with the same typed text, now accepts the code and relabels the button
        // Next.
        ok.performClick();
        assertEquals("Next", ok.getText().toString());

        // A click on Next starts the next screen with isPromo set and the code exactly as typed,
        // SPRING25.
        ok.performClick();
        Intent promo = shadowOf(premium).getNextStartedActivity();
        assertTrue(promo.getBooleanExtra("isPromo", false));
        assertEquals("SPRING25", promo.getStringExtra("promoCode"));
    }

    @Test
    public void coinStorePaysForARewardedAdAndSellsOnlyWhatTheCoinsCover() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The coins button on the main screen opens FeatureStoreActivity, which is then built from
        // that same intent.
        main.findViewById(R.id.coins_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FeatureStoreActivity.class.getName(), intent.getComponent().getClassName());
        FeatureStoreActivity store = Robolectric.buildActivity(FeatureStoreActivity.class, intent).setup().get();
        Button vocSpace = store.findViewById(R.id.get_it_voc_space);
        // With no coins yet, the vocabulary-space item cannot be bought.
        assertFalse(vocSpace.isEnabled());

        // The fab reveals the rewarded-ad button; watching must leave a balance from 25 to 79
        // coins.
        store.findViewById(R.id.fab).performClick();
        Button watch = store.findViewById(R.id.button_watch_rewarded);
        assertEquals(View.VISIBLE, watch.getVisibility());
        watch.performClick();
        int coins = UserData.instance.getRubinCalc(context);
        assertTrue(coins >= 25 && coins < 80);

        // With 300 coins, buying vocabulary space leaves 50, so it costs 250 and raises the space
        // to 20. After that, 50 coins cover neither it nor pro speed, and premium stays unbought.
        UserData.instance.setRubinCalc(context, 300);
        store = Robolectric.buildActivity(FeatureStoreActivity.class).setup().get();
        store.findViewById(R.id.get_it_voc_space).performClick();
        UserData.load(context);
        assertEquals(20, UserData.instance.getMyVocSpace(context));
        assertEquals(50, UserData.instance.getRubinCalc(context));
        assertFalse(store.findViewById(R.id.get_it_voc_space).isEnabled());
        assertFalse(store.findViewById(R.id.get_it_pro_speed).isEnabled());
        assertFalse(UserData.instance.isSubscribed(context));
    }

    @Test
    public void premiumBoughtWithCoinsHoldsAfterTheBillingCheckAndTheMainScreenShowsIt() {
        // 10000 coins pay for premium and leave 0 behind.
        UserData.instance.setRubinCalc(context, 10000);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.coins_button).performClick();
        FeatureStoreActivity store = Robolectric.buildActivity(FeatureStoreActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        store.findViewById(R.id.get_it_premium).performClick();
        assertEquals(0, UserData.instance.getRubinCalc(context));

        // back on the main screen
        main.pause().stop().restart().start().resume();
        // Restarting the main screen reads the subscription again: isPremium is true and the
        // premium card is gone.
        assertTrue(main.get().isPremium);
        assertEquals(View.GONE, main.get().findViewById(R.id.premium_learnFragment).getVisibility());

        // the store's billing finds no purchase
        Robolectric.buildActivity(PremiumActivity.class).setup();
        // PremiumActivity's billing finds no purchase, yet the premium bought with coins survives
        // the reload.
        UserData.load(context);
        assertTrue(UserData.instance.isSubscribed(context));
    }

    @Test
    public void purchaseCheckKeepsOnlyASubscriptionThatBillingStillReports() {
        // Stores order id GPA.3301-2211 in row 0, where a returned purchase is saved.
        ContentValues values = new ContentValues();
        values.put("purchase_premium", "GPA.3301-2211");
        AssetDatabaseHelper helper = new AssetDatabaseHelper(context, "ielts_purchases.db", 1);
        helper.getWritableDatabase().update("purchases", values, "_id = 0", null);
        helper.close();
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

        // The second argument is a comma-separated list of the order ids billing still reports.
        // The stored id is in it, so the subscription stays; idling the looper lets the check's
        // posted results run.
        PurchaseCheckLauncher.start(context, "GPA.3301-2211,GPA.0000", toast);
        shadowOf(Looper.getMainLooper()).idle();
        UserData.load(context);
        assertTrue(UserData.instance.isSubscribed(context));

        // This time the list lacks the stored id, and the check ends the subscription.
        PurchaseCheckLauncher.start(context, "GPA.0000", toast);
        shadowOf(Looper.getMainLooper()).idle();
        UserData.load(context);
        assertFalse(UserData.instance.isSubscribed(context));
    }
}
