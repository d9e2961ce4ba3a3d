// Stand-in for Google sign-in's GoogleSignInApi. The device's Google account is kept here (none
// until a test or the device sets one); a sign-in whose result comes back signs that account in
// and issues it an ID token, which the FirebaseAuth stand-in looks up.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount deviceAccount;
    private static final Map<String, GoogleSignInAccount> issuedIdTokens = new HashMap<>();

    public static synchronized void setDeviceAccount(GoogleSignInAccount account) {
        deviceAccount = account;
    }

    public static synchronized GoogleSignInAccount accountForIdToken(String idToken) {
        return issuedIdTokens.get(idToken);
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /** Succeeds when the sign-in screen handed back data and the device has a Google account. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        synchronized (GoogleSignInApi.class) {
            if (data == null || deviceAccount == null) {
                return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
            }
            String idToken = UUID.randomUUID().toString();
            GoogleSignInAccount account = new GoogleSignInAccount(deviceAccount.getId(), deviceAccount.getEmail(), idToken);
            issuedIdTokens.put(idToken, account);
            return new GoogleSignInResult(account, new Status(Status.SUCCESS_CODE));
        }
    }
}
