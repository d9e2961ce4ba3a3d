// Stand-in for Firebase Instance ID: answers the registration token the host set (as FCM would
// after registering), and fails like an unreachable service while there is none.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public synchronized void setToken(String token) {
        this.token = token;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        return Tasks.forResult(new InstanceIdResult(token));
    }
}
