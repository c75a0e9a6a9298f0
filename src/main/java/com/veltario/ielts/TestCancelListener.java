/*
 * When a dialog is cancelled, releases the resources held by TestRecord through its static close
 * call.
 */
package com.veltario.ielts;

import android.content.DialogInterface;

import com.veltario.ielts.tests.TestRecord;

class TestCancelListener implements DialogInterface.OnCancelListener {
    
    final TestsFragment fragment;

    TestCancelListener(TestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        TestRecord.closeResources();
    }
}
