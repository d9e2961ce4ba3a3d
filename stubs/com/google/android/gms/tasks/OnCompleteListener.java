// Stand-in for Google Play services' OnCompleteListener: called by Task when it settles.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
