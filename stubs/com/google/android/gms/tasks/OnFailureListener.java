// Stand-in for Google Play services' OnFailureListener: called by Task when it settles.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
