// Stand-in for the Google Play services Task API (com.google.android.gms:play-services-tasks), as
// the Firebase stand-ins return it: tasks that are already complete.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {
    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        // Called inline; the library posts it to the main thread.
        listener.onComplete(this);
        return this;
    }
}
