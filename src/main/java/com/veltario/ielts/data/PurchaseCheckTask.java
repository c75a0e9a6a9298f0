/*
 * Compares the premium purchase ids saved in the local purchases database with a comma-separated
 * list of currently owned product ids and records in UserData whether the user is subscribed.
 * doInBackground does the database read and the comparison; onPostExecute, on the main thread,
 * shows a warning toast when a saved purchase is no longer owned.
 */
package com.veltario.ielts.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import com.veltario.ielts.data2.UserData;
import com.veltario.ielts.database.DatabaseHelper;

public class PurchaseCheckTask extends AsyncTask<String, Void, Void> {
    private Context context;
    /**
     * Stays true unless a saved purchase id is missing from the owned list; set in doInBackground
     * and read afterwards in onPostExecute.
     */
    private boolean premiumValid = true;
    private Toast toast;

    public PurchaseCheckTask(Context context, Toast toast) {
        this.context = context;
        this.toast = toast;
    }

    //True if the saved id is set and is not among the given purchases
    private boolean isNewPurchase(String[] purchasedSkus, String oldId) {
        // "empty" is treated the same as a null or blank id.
        if (oldId == null || oldId.equals("") || oldId.equals("empty")) {
            return false;
        }
        for (String purchasedSku :
                purchasedSkus) {
            if (purchasedSku.equals(oldId)) {
                return false;
            }
        }
        return true;
    }

    //True if the saved id is set and is among the given purchases
    private boolean isPurchased(String[] purchasedSkus, String oldId) {
        if (oldId == null || oldId.equals("") || oldId.equals("empty")) {
            return false;
        }
        for (String purchasedSku :
                purchasedSkus) {
            if (purchasedSku.equals(oldId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Void doInBackground(String... values) {
        DatabaseHelper databaseHelper;
        SQLiteDatabase db;
        Cursor cursor;
        String premiumOld = "";
        String premiumPromoOld = "";
        try {
            //Getting previous user purchases
            databaseHelper = new DatabaseHelper(context, "ielts_purchases.db", 1);
            db = databaseHelper.getReadableDatabase();
            // получаем курсор
            cursor = db.query("purchases", null, null,
                    null, null, null, null);
            // Only the first row of purchases is read; an empty table leaves both ids blank, so
            // nothing below changes.
            if (cursor.moveToFirst()) {
                premiumOld = cursor.getString(cursor.getColumnIndex("purchase_premium"));
                premiumPromoOld = cursor.getString(cursor.getColumnIndex("purchase_premium_promo"));
            }
            cursor.close();
            databaseHelper.close();

            // values[0] must be non-null; a single id with no comma becomes a one-element array,
            // and an empty string also yields one empty element, so the length check fails only
            // for input made of commas alone.
            String[] purchasedSkus = values[0].split(",");
            //If there are some purchases in inventory and a previous purchase is saved
            if (purchasedSkus.length > 0 && ((premiumOld != null && !premiumOld.equals("")) || (premiumPromoOld != null && !premiumPromoOld.equals("")))) {
                boolean newPremium = isPurchased(purchasedSkus, premiumOld);
                boolean newPremiumPromo = isPurchased(purchasedSkus, premiumPromoOld);
                // Owning either saved id marks the user subscribed; owning neither clears the flag
                // and, when a saved id is non-blank, triggers the warning toast.
                if (newPremium || newPremiumPromo) {
                        UserData.instance.saveSubscribed(context, true);
                } else {
                    UserData.instance.saveSubscribed(context, false);
                    try {
                      if (!premiumOld.equals("") || !premiumPromoOld.equals("")) {
                            premiumValid = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (!premiumValid) {
            toast.setText("There is something wrong with your Premium access!\nPlease restore your purchase");
            // Duration 1 is Toast.LENGTH_LONG.
            toast.setDuration(1);
            toast.show();
        }
    }
}
