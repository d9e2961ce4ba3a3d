// Stand-in for Google Play services' Tasks: makes settled tasks.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null, false);
    }

    /**
     * This stub accepts a null exception, whereas Play services' Tasks throws on null.
     */
    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception, false);
    }

    public static <TResult> Task<TResult> forCanceled() {
        return new Task<>(null, null, true);
    }
}
