/*
 * Binds a list of zero-based test numbers to cells, loading each number's TestRecord from one
 * table when the cell binds. The record's open flag, the premium flag and the done state choose
 * the cell's label, lock icon and tap action. Tapping an open cell writes the test's title,
 * number, table and difficulty into the shared intent, cancels the shared dialog and starts the
 * intent. Tapping a locked cell hands the same values to a RewardedAdDialog. Every cell uses the
 * one intent and dialog, so each tap overwrites the extras the previous tap set.
 */
package adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltario.ielts.R;
import com.veltario.ielts.tests.TestRecord;

import java.util.ArrayList;

import app.dialogs.RewardedAdDialog;

/**
 * One cell per test number of a table: its number and level, or its result once done. An open test
 * starts the test screen; a locked one offers premium or a rewarded ad. The tests database must be
 * open (TestRecord.openDatabase) while the cells bind.
 */
public class TestAdapter extends RecyclerView.Adapter<TestAdapter.TestViewHolder> {

    private final Activity activity;
    private final ArrayList<Integer> tests;
    private final String testType;
    /**
     * The same Intent object serves every cell; its extras are written only at tap time, never at
     * bind time.
     */
    private final Intent intent;
    private final int testTitle;
    private final Dialog dialog;
    private final boolean isDifficult;
    private final boolean isPremium;

    static class TestViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView resultView;

        TestViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.test_name);
            resultView = (TextView) itemView.findViewById(R.id.test_result);
        }
    }

    public TestAdapter(Activity activity, ArrayList<Integer> tests, String testType, Intent intent,
                       int testTitle, Dialog dialog, boolean isDifficult, boolean isPremium) {
        this.activity = activity;
        this.tests = tests;
        this.testType = testType;
        this.intent = intent;
        this.testTitle = testTitle;
        this.dialog = dialog;
        this.isDifficult = isDifficult;
        this.isPremium = isPremium;
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.test_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TestViewHolder holder, int position) {
        final int testId = tests.get(position);
        final TestRecord test = TestRecord.loadTest(activity, testType, testId);
        // The number is zero-based, so test 0 is labelled 1.
        holder.nameView.setText(activity.getString(R.string.test_ui) + " " + (testId + 1));
        // A number with no row in the tests database is shown but does nothing.
        holder.itemView.setEnabled(test != null);
        if (test == null) {
            holder.resultView.setText("");
            // A recycled holder may still carry a listener from an earlier position, so it is
            // cleared explicitly.
            holder.itemView.setOnClickListener(null);
            return;
        }
        // Premium opens every test, whatever the record's own open flag says.
        final boolean open = isPremium || test.isOpen();
        // A done test shows its score, such as 80%; an undone one shows the string for its level.
        holder.resultView.setText(TestRecord.isTestDone(activity, testType, testId) ? test.getPercentage() + "%" : activity.getString(test.getLevelResId()));
        // Passing 0 removes the icon, which matters because a recycled view may still show a lock
        // from an earlier bind.
        holder.resultView.setCompoundDrawablesWithIntrinsicBounds(open ? 0 : R.drawable.ic_lock, 0, 0, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    intent.putExtra("testName", testTitle);
                    intent.putExtra("testId", testId);
                    intent.putExtra("TABLE", testType);
                    intent.putExtra("difficulty", isDifficult);
                    // The list's dialog is cancelled first, then the test screen starts.
                    dialog.cancel();
                    activity.startActivity(intent);
                } else {
                    new RewardedAdDialog(activity, dialog, test, intent, testTitle, isDifficult, true, testType, testId).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }
}
