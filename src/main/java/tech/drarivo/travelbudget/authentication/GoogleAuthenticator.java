/*
 * Wraps Google Sign-In for a screen. The constructor builds a GoogleApiClient that asks for the
 * user's email and for an ID token, using the server client ID string resource. A caller connects,
 * launches getSignInIntent() for a result with RC_SIGN_IN, and forwards its onActivityResult here.
 * A successful result then goes to the subclass's onRegistrationComplete, and a failed one goes to
 * onError. Connection failures that have no resolution also reach onError, and disconnect()
 * releases the client.
 */
package tech.drarivo.travelbudget.authentication;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import tech.drarivo.travelbudget.R;

import timber.log.Timber;

public abstract class GoogleAuthenticator implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code that onActivityResult checks for; results with any other code are ignored.
     */
    public static final int RC_SIGN_IN = 10;

    private GoogleApiClient googleApiClient;

    public GoogleAuthenticator(Context context) {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(context.getString(R.string.server_client_id))
                .build();

        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GoogleAuthenticator.RC_SIGN_IN) {
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(googleSignInResult);
        }
    }

    @Override
    public final void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Failures that offer a resolution are not reported, so onError fires only for ones that
        // cannot be resolved.
        if (!connectionResult.hasResolution()) {
            onError();
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Timber.d("handleSignInResult: %s", result.isSuccess());
        if (result.isSuccess()) {
            onRegistrationComplete(result);
        } else {
            // The failure status is logged before onError so the reason for the failure stays
            // visible in the logs.
            Timber.e("Google sign in failed: %s", result.getStatus());
            onError();
        }
    }

    public abstract void onRegistrationComplete(GoogleSignInResult signInResult);

    public void connect() {
        googleApiClient.connect();
    }

    public void disconnect() {
        googleApiClient.disconnect();
    }

    public Intent getSignInIntent() {
        return Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
    }

    public abstract void onError();

}
