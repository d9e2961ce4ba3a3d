// Stand-in for Google Play services' Status: a status code.
package com.google.android.gms.common.api;

public class Status {
    public static final int SUCCESS_CODE = 0;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        // Only code 0 counts as success here; Play services also counts negative codes as success.
        return statusCode == SUCCESS_CODE;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
