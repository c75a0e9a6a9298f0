/*
 * Checks the stored premium purchase values against a comma-separated list of valid values and
 * records the result in UserData. doInBackground reads the first row of the purchases table. If
 * either stored value is listed, it sets the subscribed flag; otherwise it clears the flag and
 * marks access as invalid. onPostExecute shows the toast only in that invalid case.
 */
package app.ielts.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import app.model.UserData;
import app.ielts.words.AssetDatabaseHelper;

public class PurchaseCheckTask extends AsyncTask<String, Void, Void> {

    /**
     * Stays true unless a stored value exists but matches nothing in the list; it gates the toast
     * in onPostExecute.
     */
    private boolean premiumValid = true;
    private Context context;
    private final Toast toast;

    public PurchaseCheckTask(Context context, Toast toast) {
        this.context = context;
        this.toast = toast;
    }

    /**
     * True only for a non-empty value other than "empty" that is present in itemArray. Null, ""
     * and "empty" always give false.
     */
    private boolean isListed(String[] itemArray, String path) {
        if (path == null || path.equals("") || path.equals("empty")) {
            return false;
        }
        for (String item : itemArray) {
            if (item.equals(path))
                return true;
        }
        return false;
    }

    @Override
    protected Void doInBackground(String... params) {

        try {

            AssetDatabaseHelper databaseHelper = new AssetDatabaseHelper(context, "ielts_purchases.db", 1);
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            Cursor cursor = database.query("purchases", null, null, null, null, null, null);

            // These locals shadow the boolean field. A table with no rows leaves both as "", which
            // leads to the early return below.
            String premiumValid = "";
            String premiumValidPromo = "";

            if (cursor.moveToFirst()) {
                premiumValid = cursor.getString(cursor.getColumnIndex("purchase_premium"));
                premiumValidPromo = cursor.getString(cursor.getColumnIndex("purchase_premium_promo"));
            }
            cursor.close();
            databaseHelper.close();

            // Only params[0] is read. For example, "a,b" gives two entries, while "," gives an
            // empty array and so an early return.
            String[] paths = params[0].split(",");

            // && binds tighter than ||, so this returns when the list is empty or when both stored
            // values are null or blank. The subscribed flag and the premiumValid field are left
            // unchanged, so no toast appears.
            if (paths.length <= 0 || (premiumValid == null || premiumValid.equals("")) &&
                    (premiumValidPromo == null || premiumValidPromo.equals("")))
                return null;

            boolean listedPremium = isListed(paths, premiumValid);
            boolean listedPremiumPromo = isListed(paths, premiumValidPromo);

            if (listedPremium || listedPremiumPromo)
                UserData.instance.setSubscribed(context, true);
            else {
                UserData.instance.setSubscribed(context, false);

                try {
                    // Reaching here means neither value was listed. A null purchase_premium throws
                    // in this check and is caught, so the field stays true and no toast appears.
                    if (!premiumValid.equals("") || !premiumValidPromo.equals(""))
                        this.premiumValid = false;
                } catch (Exception e) {
                    e.printStackTrace();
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
            this.toast.setText("There is something wrong with your Premium access!\nPlease restore your purchase");
            this.toast.setDuration(Toast.LENGTH_LONG);
            this.toast.show();
        }

    }
}
