// Stand-in for Firebase Auth's FirebaseUser: an account kept by the FirebaseAuth stand-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    String email;
    String password;
    String googleId;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** True until an e-mail or Google credential is linked to the account. */
    public boolean isAnonymous() {
        return email == null && googleId == null;
    }

    public Task<Void> delete() {
        auth.delete(this);
        return Tasks.forResult(null);
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return auth.link(this, credential);
    }

    /** An unsigned JWT ("alg":"none") whose claims name the user, as a local server can read them. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
        String payload = "{\"sub\":" + JSONObject.quote(uid) + ",\"user_id\":" + JSONObject.quote(uid)
                + (email != null ? ",\"email\":" + JSONObject.quote(email) : "")
                + ",\"iat\":" + now + ",\"exp\":" + (now + 3600) + "}";
        return Tasks.forResult(new GetTokenResult(encode(header) + "." + encode(payload) + "."));
    }

    private static String encode(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }
}
