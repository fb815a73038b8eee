/* Stand-in for Google Play services tasks (part of the Firebase stand-in): a task's completion listener. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
