// Stand-in for Google Play services' OnCanceledListener: called by Task when it settles.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
