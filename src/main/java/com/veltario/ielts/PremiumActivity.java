/*
 * Shows the premium offer screen, talks to Google Play Billing and records whether the user owns
 * the premium product. onCreate picks the plain or promo layout and the matching SKU, wires the
 * views, then starts Remote Config and the billing client. Once billing connects,
 * checkExistProducts and getProductDetails run, and getProductDetails hands the buy button to
 * SkuDetailsListener. Every purchase found goes through verifyPurchase, whether it comes from the
 * purchases-updated listener, onResume or the startup query. verifyPurchase checks the order ID
 * against whiteOrders, stores the order through updatePurchaseDb, flips UserData's subscribed flag
 * and acknowledges the purchase. The promo dialog hands its input to PromoOkClickListener, which
 * can reopen this activity in promo mode.
 */
package com.veltario.ielts;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.anim.InterstitialCounter;
import app.model.UserData;
import app.ielts.words.AssetDatabaseHelper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PremiumActivity extends AppCompatActivity {

    private FirebaseAnalytics analytics;
    /**
     * SKU this screen sells and compares purchases against. onCreate sets it to "premium" or
     * "premium_promo" before the billing client starts, so getProductDetails and verifyPurchase
     * rely on onCreate having run first.
     */
    private String sku;
    private boolean isPromo;
    private Handler handler;
    /**
     * The single countdown tick that setupTimer re-posts every second; the reference is kept so
     * pending posts can be cancelled.
     */
    private Runnable timerRunnable;
    private FirebaseRemoteConfig remoteConfig;
    ImageView crownView;
    Button buyButton;
    ScrollView offerScrollView;
    BillingClient billingClient;
    /**
     * Cleared by the timer tick that shows 00:00:00, which ends the re-posting.
     */
    protected boolean timerRunning = true;
    boolean holidayPromoEnabled;

    boolean isInviteFriends;

    // default value is empty
    private String promoCode = "";

    /**
     * Day figure shown in the timer. Read from InterstitialCounter only in promo mode; otherwise
     * it stays 0.
     */
    private int daysLeft = 0;
    int logoTapCount = 0;

    /**
     * Substrings an order ID must contain to be accepted. It starts empty, so until Remote Config
     * delivers, isOrderWhite falls back to "GPA.33".
     */
    private ArrayList<String> whiteOrders = new ArrayList();


    /**
     * Queries owned one-time ("inapp") purchases and passes them to handleExistingProducts. It is
     * called only after a successful billing setup.
     */
    private void checkExistProducts() {
        final String TAG = "PremiumActivity";
        Log.d(TAG, "checkExistProducts()");
        billingClient.queryPurchasesAsync("inapp", (billingResult, list) -> handleExistingProducts(billingResult, list));
    }

    private void connectToGooglePlayBilling() {
        final String TAG = "PremiumActivity";
        Log.d(TAG, "connectToGooglePlayBilling()");
        // Each disconnect starts a new connection attempt right away through the recursive call.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "connectToGooglePlayBilling(): onBillingSetupFinished()");
                Log.d(TAG, "connectToGooglePlayBilling(): billingResult.getResponseCode(): " + billingResult.getResponseCode());
                // The BillingClient is ready. You can query purchases here.
                if (billingResult.getResponseCode() == 0) {
                    checkExistProducts();
                    getProductDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "connectToGooglePlayBilling(): onBillingServiceDisconnected()");
                connectToGooglePlayBilling();
            }
        });
    }

    private String getPurchaseKey(Purchase purchase) {
        // Uses only the first SKU of the purchase to pick the column in the purchases table.
        return getProductKey(purchase.getSkus().get(0));
    }

    private String getProductKey(String sku) {
        // "premium_promo" maps to column "purchase_premium_promo"; any other SKU, including
        // "premium", maps to "purchase_premium".
        return sku.equals("premium_promo")
                ? "purchase_premium_promo"
                : "purchase_premium";
    }

    private void getProductDetails() {
        final String TAG = "PremiumActivity";
        Log.d(TAG, "getProductDetails()");
        List<String> skuList = new ArrayList<String>();
        skuList.add(sku);

        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType("inapp")
                .build();

        // Asks for details of the current sku alone. SkuDetailsListener gets this activity twice:
        // as the owner of buyButton and as the host activity for the billing flow.
        billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsListener(this, this));
    }



    /**
     * Turns a comma-separated list into its non-empty entries and never returns an empty list.
     * Example: "GPA.1,,X" gives [GPA.1, X]. ",," splits to an empty array and ends as [GPA], and
     * so do a null or empty input.
     */
    private ArrayList<String> grabWhiteOrders(String whiteOrdersString) {
        final String TAG = "PremiumActivity";
        Log.d(TAG, "grabWhiteOrders(): whiteOrdersString: " + whiteOrdersString);

        if(whiteOrdersString == null || whiteOrdersString.equals("") ) whiteOrdersString = "GPA";

        String[] whiteOrdersArray = whiteOrdersString.split(",");
        ArrayList<String> newWhiteOrders = new ArrayList<>(Arrays.asList(whiteOrdersArray));

        Iterator<String> iter = newWhiteOrders.iterator();

        while (iter.hasNext()) {
            String str = iter.next();

            // split drops only trailing empty strings, so leading and middle ones such as in ",A"
            // must be removed here. Removing through the iterator avoids a
            // ConcurrentModificationException.
            if (str.equals("")) iter.remove();
        }

        // Keeps the list non-empty, so once Remote Config has delivered, isOrderWhite never
        // reaches its "GPA.33" branch.
        if(newWhiteOrders.size() == 0){
            newWhiteOrders.add("GPA");
        }

        Log.d(TAG, "grabWhiteOrders():    newWhiteOrders: " + newWhiteOrders);
        return newWhiteOrders;
    }

    private void initBillingClient(){
        // Pending purchases are enabled, and the listener receives purchases made in the billing
        // flow. The connection starts at the end of this method because every billing query
        // depends on its setup callback.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                // Listener to be notified of updates to users purchases.
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult,
                                  List<Purchase> purchases) {
                        final String TAG = "PremiumActivity";
                        Log.d(TAG, "initBillingClient(): onPurchasesUpdated: billingResult.getResponseCode(): " + billingResult.getResponseCode());
                        Log.d(TAG, "initBillingClient(): onPurchasesUpdated:                            list: " + purchases);

                        if (billingResult.getResponseCode() == 0
                                && purchases != null) {
                            for (Purchase purchase : purchases) {
                                Log.d(TAG, "initBillingClient(): onPurchasesUpdated:     purchase.getPurchaseState(): " + purchase.getPurchaseState());
                                Log.d(TAG, "initBillingClient(): onPurchasesUpdated:       purchase.isAcknowledged(): " + purchase.isAcknowledged());

                                // Only PURCHASED (state 1) purchases not yet acknowledged are
                                // verified. They are passed as new (isExist false), so a completed
                                // purchase logs the sale event and opens MainActivity.
                                if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                                    verifyPurchase(purchase, false);
                                }
                            }
                        }
                    }
                }).build();

        connectToGooglePlayBilling();
    }

    private void findViews(){
        // Must run after setContentView; it is called that way for both layouts, so the same ids
        // are found in either.
        crownView = (ImageView) findViewById(R.id.crown);
        buyButton = (Button) findViewById(R.id.buy_premium);
        offerScrollView = (ScrollView) findViewById(R.id.offer_scroll_view);
    }

    /**
     * Accepts an order when it contains any listed entry anywhere (a substring match, not equality
     * or prefix). Example: with [GPA], "GPA.1234-5678" passes and "X-1" fails. A null or empty
     * list falls back to the substring "GPA.33".
     */
    private boolean isOrderWhite(String order) {
        final String TAG = "PremiumActivity";
        Log.d(TAG, "isOrderWhite()");

        if(whiteOrders != null && whiteOrders.size() > 0){
            for (int i = 0; i < whiteOrders.size(); i++) {
                if(order.contains(whiteOrders.get(i)))
                    return true;
            }

            return false;
        }else{
            return order.contains("GPA.33");
        }
    }

    /**
     * Handles the startup query. The raw list is treated as List<Purchase>.
     */
    private void handleExistingProducts(BillingResult billingResult, List query_purchases_out_list) {
        final String TAG = "PremiumActivity";
        Log.d(TAG, "checkExistProducts(): list.size(): " + query_purchases_out_list.size());
        Log.d(TAG, "checkExistProducts():        list: " + query_purchases_out_list);

        // With no purchases at all, "empty" is written to the current sku's column and the user is
        // marked unsubscribed. If the list holds only non-PURCHASED items, nothing is written and
        // the stored state stays as it was.
        if (query_purchases_out_list.size() == 0) {
            Log.d(TAG, "checkExistProducts():         No product");
            updatePurchaseDb(getProductKey(sku), "");

        } else {
            List<Purchase> list = query_purchases_out_list;
            for (Purchase purchase : list) {
                Log.d(TAG, "checkExistProducts():     product: " + purchase.getSkus() + ", state: " + purchase.getPurchaseState()
                        + ", order: " + purchase.getOrderId());
                Log.d(TAG, "checkExistProducts():         sku: " + sku);

                if (purchase.getPurchaseState() == 1) {
                    Log.d(TAG, "checkExistProducts():      product Exist");
                    Log.d(TAG, "checkExistProducts():  isAcknowledged():" + purchase.isAcknowledged());

                    // isExist true updates the DB and sends the acknowledgement again, but logs no
                    // sale event and opens no screen.
                    verifyPurchase(purchase, true);
                }

            }
        }

        Log.d(TAG, "getProductDetails():" + "userSubscribe: " + UserData.instance.isSubscribed(this));
    }

    private void initRemoteConfig(){
        final String TAG = "PremiumActivity";
        Log.d(TAG, "remoteConfig()");
        // Any exception during setup is printed and swallowed, leaving whiteOrders unchanged.
        try{
            remoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                    .build();
            remoteConfig.setConfigSettingsAsync(remoteConfigSettings);

            // A cache expiration of 0 requests fresh values each time the screen opens. The white
            // list is rebuilt only after a successful fetch; on failure the previous list stays.
            long cacheExpiration = 0;
            remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                remoteConfig.activate();
                                setGpaWhiteList();
                            }
                        }
                    });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setCrownClickListener(){
        crownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 7th tap enables the buy button, including its enabled look. The 10th tap
                // removes the listener and clears and saves the subscribed flag. Taps 8 and 9 do
                // nothing.
                logoTapCount += 1;

                if(logoTapCount == 7){
                    setBuyButtonEnabled(true);
                } else if (logoTapCount == 10){
                    crownView.setOnClickListener(null);
                    UserData.instance.setSubscribed(PremiumActivity.this, false);
                    UserData.save(PremiumActivity.this);
                }
            }
        });
    }

    private void scrollToOffer(){
        // Posted with a 400 ms delay so the scroll runs after the view has been laid out, landing
        // at the bottom where the offer is.
        offerScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                offerScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 400);
    }

    private void setGpaWhiteList(){
        final String TAG = "PremiumActivity";
        Log.d(TAG, "setGpaWhiteList()");
        // The value under "gpa_white_list" is expected as a comma-separated list; grabWhiteOrders
        // parses it.
        String whiteOrdersString = remoteConfig.getString("gpa_white_list");
        whiteOrders = grabWhiteOrders(whiteOrdersString);
    }

    private void adjustTextSizes(String language){
        // Only Russian and Ukrainian locales shrink the text: 20 sp for the heading and 14 sp for
        // each feature line. setTextSize(float) uses sp units.
        if (language.equals("ru") || language.equals("uk")) {
            ((TextView) findViewById(R.id.do_more_with_premium)).setTextSize(20);

            ((TextView) findViewById(R.id.pro_learning_speed)).setTextSize(14);
            ((TextView) findViewById(R.id.checking_pronunciation)).setTextSize(14);
            ((TextView) findViewById(R.id.unlock_hints)).setTextSize(14);
            ((TextView) findViewById(R.id.ielts_academic_voc)).setTextSize(14);
            ((TextView) findViewById(R.id.unlimited_my_voc)).setTextSize(14);
            ((TextView) findViewById(R.id.hard_test_access)).setTextSize(14);
            ((TextView) findViewById(R.id.ad_free)).setTextSize(14);
        }
    }

    /**
     * Writes only to row _id 0 of "purchases" in ielts_purchases.db and keeps UserData in step
     * with what it writes. If row 0 is missing, nothing is written and UserData is untouched, yet
     * the method still returns true. It returns false only when an exception is thrown.
     */
    private boolean updatePurchaseDb(String key, String order){
        final String TAG = "PremiumActivity";
        Log.d(TAG, "updateDBPurchase()");

        try{
            Log.d(TAG, "updateDBPurchase(): init");

            Log.d(TAG, "updateDBPurchase(): dbKey: " + key);
            Log.d(TAG, "updateDBPurchase(): order: " + order);

            AssetDatabaseHelper purchaseDbHelper =
                    new AssetDatabaseHelper(this, "ielts_purchases.db", 1);
            SQLiteDatabase purchaseDb = purchaseDbHelper.getWritableDatabase();
            Cursor purchaseCursor = purchaseDb.query("purchases", null,
                    "_id = ?",
                    new String[] {Integer.toString(0)}, null, null, null);
            Log.d(TAG, "updateDBPurchase(): cursor.moveToFirst()");
            if (purchaseCursor.moveToFirst()) {
                ContentValues contentValues = new ContentValues();
                // An empty order means not owned: the marker "empty" is stored and subscribed
                // becomes false. Any other value stores the order ID and sets subscribed true.
                if (order.equals("")) {
                    contentValues.put(key, "empty");

                    UserData.instance.setSubscribed(this, false);
                    UserData.save(this);
                } else {
                    contentValues.put(key, order);

                    UserData.instance.setSubscribed(this, true);
                    UserData.save(this);
                }
                Log.d(TAG, "updateDBPurchase(): purchaseDb.update");
                purchaseDb.update("purchases", contentValues,
                        "_id = ?", new String[]{Integer.toString(0)});
            }
            purchaseCursor.close();
            purchaseDbHelper.close();

            Log.d(TAG, "updateDBPurchase(): close()");

            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    private void setBuyButtonEnabled(boolean isEnable){
        final String TAG = "PremiumActivity";
        Log.d(TAG, "updateUI()");
        Log.d(TAG, "updateUI():                  isEnable: " + isEnable);
        // The enabled flag, background and text colour change together, so the button's look
        // always matches whether it can be pressed.
        if (isEnable) {
            buyButton.setBackground(getResources().getDrawable(R.drawable.main_pre_lesson_button));
            buyButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            buyButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_disable));
            buyButton.setTextColor(getResources().getColor(R.color.textColorLIGHT));
        }
        buyButton.setEnabled(isEnable);
    }

    /**
     * Shared check for all three purchase sources. A purchase that is not PURCHASED, or whose
     * order ID fails isOrderWhite, only logs "in_app_purchase_violence" with the order, first SKU
     * and current subscribed flag, and is never acknowledged. An accepted purchase is always
     * acknowledged, even when its SKU differs from this screen's sku.
     */
    private void verifyPurchase(Purchase purchase, boolean isExist) {
        final String TAG = "PremiumActivity";
        Log.d(TAG, "verifyPurchase()");
        Bundle bundle = new Bundle();

        String productKey = getPurchaseKey(purchase);
        String order = purchase.getOrderId();

        if (!(purchase.getPurchaseState() == 1
                && isOrderWhite(order))) {
            Log.d(TAG, "verifyPurchase(): in_app_purchase_violence");

            bundle.putString("isOrder", order
                    + "_" + purchase.getSkus().get(0)
                    + "_" + UserData.instance.isSubscribed(this));
            analytics.logEvent("in_app_purchase_violence", bundle);
        } else {
            Log.d(TAG, "verifyPurchase(): " + "Purchase.PurchaseState.PURCHASED && isOrderWhite("+order+")");
            Log.d(TAG, "verifyPurchase():        purchase.getSkus(): " + purchase.getSkus());
            Log.d(TAG, "verifyPurchase(): purchase.getSkus().get(0): " + purchase.getSkus().get(0) + ", sku: " + sku);

            // Only a purchase of this screen's sku is stored. Example: on the promo screen an
            // owned "premium" purchase passes the check and is acknowledged, but the DB and
            // subscribed flag are left alone.
            if (purchase.getSkus().get(0).equals(sku)) {
                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");

                // The button is disabled only when the DB write reports success.
                if (updatePurchaseDb(productKey, order)) {
                    setBuyButtonEnabled(false);
                }

                // Only new purchases log "in_app_purchase_sku" (with UserData's getKDays value as
                // "day") and go to MainActivity; purchases found at startup skip this.
                if (!isExist) {
                    bundle.putInt("day", UserData.instance.getKDays(this));

                    // promoCode may be null here when the activity was opened without the extra.
                    if(promoCode != null && !promoCode.equals("")){
                        bundle.putString("promo_code", promoCode.toUpperCase());
                    }

                    bundle.putString("sku", purchase.getSkus().get(0));
                    bundle.putString("order", order);
                    analytics.logEvent("in_app_purchase_sku", bundle);

                    Intent nextActivity = new Intent(this,
                            MainActivity.class);
                    nextActivity.putExtra("isLessonOrTestCompleted", true);
                    startActivity(nextActivity);
                }
            }

            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener
                    = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // Shown whatever response code the acknowledgement returns.
                    Toast.makeText(PremiumActivity.this, "Purchase acknowledged", Toast.LENGTH_SHORT).show();
                }
            };

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
        Log.d(TAG, "verifyPurchase(): " + "isSubscribed: " + UserData.instance.isSubscribed(this));
    }

    /**
     * Scans every row of the promo_code column in ielts_promo_code.db and compares
     * case-insensitively through toLowerCase. An empty input never matches. Example: "Spring"
     * matches a stored "SPRING". On a match it closes the cursor and helper and returns true at
     * once; after the last row it returns false.
     */
    final boolean isPromoCodeValid(String promoCodeInput){
        Boolean isValid = true;
        AssetDatabaseHelper ieltsPromoCodeDbHelper =
                new AssetDatabaseHelper(this, "ielts_promo_code.db", 1);
        SQLiteDatabase ieltsPromoCodeDb = ieltsPromoCodeDbHelper.getWritableDatabase();
        Cursor ieltsPromoCodeCursor = ieltsPromoCodeDb.query("ielts_promo_code",
                null, null, null,
                null, null, null);
        int colIndex = ieltsPromoCodeCursor.getColumnIndex("promo_code");
        if(ieltsPromoCodeCursor.moveToFirst()){
            do{
                String promoCode = ieltsPromoCodeCursor.getString(colIndex);
                if(!promoCodeInput.equals("") && promoCodeInput.toLowerCase().equals(promoCode.toLowerCase())){
                    // promo-code is in promo-list
                    isValid = true;
                    ieltsPromoCodeCursor.close();
                    ieltsPromoCodeDbHelper.close();
                    return isValid;
                }
            }while (ieltsPromoCodeCursor.moveToNext());
        }
        isValid = false;

        ieltsPromoCodeCursor.close();
        ieltsPromoCodeDbHelper.close();
        return isValid;
    }

    public void onClickClose(View view) {
        // Closing goes through the same path as the back key.
        onBackPressed();
    }

    public void onClickGotPromo(View view) {
        // Title-less, cancelable dialog for entering a promo code.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_promo_code);
        dialog.setCancelable(true);

        final ImageView promoOkView = (ImageView) dialog.findViewById(R.id.promo_ok);
        final EditText promoCodeText = (EditText) dialog.findViewById(R.id.promo_code_text);
        promoCodeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the tick or cross and restores the neutral colours, so a previous
                // check result does not stay on a changed code.
                promoOkView.setVisibility(View.GONE);
                promoCodeText.setTextColor(getResources().getColor(R.color.textColorMAIN));
                promoCodeText.setBackground(getResources().getDrawable(R.drawable.edit_text_grey_dark_area));
            }
        });
        promoCodeText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or D-pad centre only toggles the soft keyboard and consumes the key; it
                // does not submit the code.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    return true;
                }
                return false;
            }
        });

        ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button okButton = (Button) dialog.findViewById(R.id.ok_button);
        // PromoOkClickListener validates the code and, on success, replaces itself with
        // PromoNextClickListener on this button.
        okButton.setOnClickListener(new PromoOkClickListener(this, promoCodeText, promoOkView, okButton));

        dialog.show();
    }

    /**
     * With isHide true the timer area is only hidden. Otherwise a main-thread tick shows daysLeft
     * plus the time left until the end of the current day by the device clock. Example: at
     * 14:05:30 it shows 09:54:29 (23-14, 59-5, 59-30).
     */
    protected void setupTimer(boolean isHide) {
        if (isHide) {
            LinearLayout timerArea = (LinearLayout) findViewById(R.id.timer_area);
            timerArea.setVisibility(View.GONE);
        } else {
            final TextView daysView = (TextView) findViewById(R.id.timer_days);
            final TextView hoursView = (TextView) findViewById(R.id.timer_hours);
            final TextView minutesView = (TextView) findViewById(R.id.timer_min);
            final TextView secondsView = (TextView) findViewById(R.id.timer_sec);

            handler = new Handler();
            // Runs before timerRunnable is reassigned, so it targets any earlier tick; on the
            // first call that reference is null.
            handler.removeCallbacks(timerRunnable);
            timerRunnable = new Runnable() {
                @Override
                public void run() {
                    final Calendar calendarNow = Calendar.getInstance();

                    int tempHour = calendarNow.get(Calendar.HOUR_OF_DAY);
                    int tempMinute = calendarNow.get(Calendar.MINUTE);
                    int tempSecond = calendarNow.get(Calendar.SECOND);
                    int hours = 23 - tempHour;
                    int minutes = 59 - tempMinute;
                    int seconds = 59 - tempSecond;

                    String days = String.format("%02d", daysLeft);
                    String hoursString = String.format("%02d", hours);
                    String minutesString = String.format("%02d", minutes);
                    String secondsString = String.format("%02d", seconds);

                    daysView.setText(days);
                    hoursView.setText(hoursString);
                    minutesView.setText(minutesString);
                    secondsView.setText(secondsString);

                    if (timerRunning) {
                        // The tick that shows 00:00:00 clears timerRunning but still posts once
                        // more. That last tick redraws the display and then stops re-posting.
                        if (hours == 0 && minutes == 0 && seconds == 0) {
                            timerRunning = false;
                        }
                        handler.postDelayed(this, 1000);
                    } else {
                        handler.removeCallbacks(timerRunnable);
                    }
                }
            };
            handler.post(timerRunnable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read first, then the layout is chosen, then the views are found; the billing
        // client starts last, after sku is set.
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);

        Intent nextActivity = getIntent();
        isPromo = nextActivity.getBooleanExtra("isPromo", false);
        holidayPromoEnabled = nextActivity.getBooleanExtra("holiday_promo_enabled", false);
        isInviteFriends = nextActivity.getBooleanExtra("isInviteFriends", false);

        promoCode = nextActivity.getStringExtra("promoCode");
        if (savedInstanceState != null) {
            // On recreation the saved promoCode overrides the intent extra.
            promoCode = savedInstanceState.getString("promoCode");
        }

        if (!isPromo) {
            setContentView(R.layout.activity_premium);
            sku = "premium";

            // Subscribed users on the standard screen do not get the promo-code entry.
            if(UserData.instance.isSubscribed(this)){
                ((TextView) findViewById(R.id.promo_code_enable)).setVisibility(View.GONE);
            }
        } else {
            setContentView(R.layout.activity_premium_promo);
            sku = "premium_promo";

            InterstitialCounter interstitialCounter = InterstitialCounter.getInstance(this);
            // The InterstitialCounter state is used as the day count in the timer.
            daysLeft = interstitialCounter.getState();

            // Arriving from an accepted promo code (PromoNextClickListener sets isInviteFriends)
            // or a holiday promo hides the countdown.
            if (isInviteFriends || holidayPromoEnabled) {
                setupTimer(true); // hide the timer
            } else {
                setupTimer(false); // show the timer
            }
        }

        findViews();

        // Uses the system locale, not the app's own configuration.
        Locale locale = Resources.getSystem().getConfiguration().locale;
        String language = locale.getLanguage();

        adjustTextSizes(language);
        scrollToOffer();
        setCrownClickListener();

        initRemoteConfig();
        initBillingClient();
    }

    @Override
    protected void onResume() {
        super.onResume();

        final String TAG = "PremiumActivity";
        Log.d(TAG, "onResume():  billingClient.queryPurchasesAsync");
        // Runs on every resume, including the first one right after onCreate, to catch purchases
        // completed elsewhere. Only PURCHASED, unacknowledged items are verified, as new
        // purchases.
        billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                Log.d(TAG, "onResume():  onQueryPurchasesResponse");
                Log.d(TAG, "onResume():  billingResult.getResponseCode(): " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == 0) {
                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                            Log.d(TAG, "onResume():  billingResult.getResponseCode(): " + billingResult.getResponseCode());
                            Log.d(TAG, "onResume():      purchase.getPurchaseState(): " + purchase.getPurchaseState());
                            Log.d(TAG, "onResume():        purchase.isAcknowledged(): " + purchase.isAcknowledged());

                            verifyPurchase(purchase, false);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the entered promo code across recreation; onCreate reads it back.
        outState.putString("promoCode", promoCode);
    }
}
