// Stand-in for Google Play services' OnSuccessListener: called by Task when it settles.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
