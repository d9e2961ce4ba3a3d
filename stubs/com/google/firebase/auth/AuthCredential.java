// Stand-in for Firebase Auth's AuthCredential: an e-mail/password pair or a Google ID token,
// parcelable so that it can travel in an activity result.
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One concrete class holds both kinds of credential here, whereas Firebase's AuthCredential is
 * abstract with a subclass for each provider.
 */
public class AuthCredential implements Parcelable {
    final String provider;
    final String email;
    final String password;
    final String idToken;

    AuthCredential(String provider, String email, String password, String idToken) {
        this.provider = provider;
        this.email = email;
        this.password = password;
        this.idToken = idToken;
    }

    public String getProvider() {
        return provider;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provider);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(idToken);
    }

    public static final Creator<AuthCredential> CREATOR = new Creator<AuthCredential>() {
        @Override
        public AuthCredential createFromParcel(Parcel in) {
            return new AuthCredential(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public AuthCredential[] newArray(int size) {
            return new AuthCredential[size];
        }
    };
}
