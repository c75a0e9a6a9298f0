// Stand-in for the Google Play services Task API (com.google.android.gms:play-services-tasks), as
// the Firebase stand-ins return it: tasks that are already complete.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
