// Stand-in for Firebase Auth: keeps the accounts and the signed-in user in memory.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Unlike Firebase Auth, accounts and the signed-in user live only in this process's memory and are
 * lost on restart, getInstance needs no initialized FirebaseApp, and each returned Task is already
 * complete when the method returns.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> users = new LinkedHashMap<>();
    private final List<String> passwordResetEmails = new ArrayList<>();
    private FirebaseUser currentUser;
    private String languageCode;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public synchronized String getLanguageCode() {
        return languageCode;
    }

    /** The addresses a password reset e-mail went to, oldest first. */
    public synchronized List<String> getPasswordResetEmails() {
        return new ArrayList<>(passwordResetEmails);
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser != null && currentUser.isAnonymous()) {
            return Tasks.forResult(new AuthResult(currentUser, false));
        }
        currentUser = newUser();
        return Tasks.forResult(new AuthResult(currentUser, true));
    }

    /**
     * Unlike Firebase Auth, which rejects an empty or null e-mail or password and fails on a weak
     * password, this stub accepts any; a null e-mail makes an account that isAnonymous still
     * reports as anonymous.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (findByEmail(email) != null) return Tasks.forException(emailInUse());
        FirebaseUser user = newUser();
        user.email = email;
        user.password = password;
        currentUser = user;
        return Tasks.forResult(new AuthResult(user, true));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = findByEmail(email);
        if (user == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier."));
        }
        if (user.password == null || !user.password.equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(user, false));
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (EmailAuthProvider.PROVIDER_ID.equals(credential.provider)) {
            return signInWithEmailAndPassword(credential.email, credential.password);
        }
        GoogleSignInAccount account = GoogleSignInApi.accountForIdToken(credential.idToken);
        if (account == null) return Tasks.forException(invalidIdToken());
        FirebaseUser user = findByGoogleId(account.getId());
        if (user == null) user = findByEmail(account.getEmail());
        boolean isNewUser = user == null;
        if (isNewUser) {
            user = newUser();
            user.email = account.getEmail();
        }
        user.googleId = account.getId();
        currentUser = user;
        return Tasks.forResult(new AuthResult(user, isNewUser));
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (findByEmail(email) == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier."));
        }
        passwordResetEmails.add(email);
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * Linking an e-mail credential to an account that already has a password replaces its address
     * and password here, where Firebase Auth fails because that provider is already linked.
     */
    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        if (EmailAuthProvider.PROVIDER_ID.equals(credential.provider)) {
            FirebaseUser owner = findByEmail(credential.email);
            if (owner != null && owner != user) return Tasks.forException(emailInUse());
            user.email = credential.email;
            user.password = credential.password;
        } else {
            GoogleSignInAccount account = GoogleSignInApi.accountForIdToken(credential.idToken);
            if (account == null) return Tasks.forException(invalidIdToken());
            FirebaseUser owner = findByGoogleId(account.getId());
            FirebaseUser emailOwner = findByEmail(account.getEmail());
            if ((owner != null && owner != user) || (emailOwner != null && emailOwner != user)) {
                return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                        "This credential is already associated with a different user account."));
            }
            user.googleId = account.getId();
            if (user.email == null) user.email = account.getEmail();
        }
        return Tasks.forResult(new AuthResult(user, false));
    }

    synchronized void delete(FirebaseUser user) {
        users.remove(user.getUid());
        if (currentUser == user) currentUser = null;
    }

    private FirebaseUser newUser() {
        FirebaseUser user = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", "").substring(0, 28));
        users.put(user.getUid(), user);
        return user;
    }

    private FirebaseUser findByEmail(String email) {
        if (email == null) return null;
        String wanted = email.trim().toLowerCase(Locale.ROOT);
        for (FirebaseUser user : users.values()) {
            if (user.email != null && user.email.toLowerCase(Locale.ROOT).equals(wanted)) return user;
        }
        return null;
    }

    private FirebaseUser findByGoogleId(String googleId) {
        for (FirebaseUser user : users.values()) {
            if (googleId != null && googleId.equals(user.googleId)) return user;
        }
        return null;
    }

    private static FirebaseAuthUserCollisionException emailInUse() {
        return new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                "The email address is already in use by another account.");
    }

    private static FirebaseAuthInvalidCredentialsException invalidIdToken() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                "The supplied auth credential is malformed or has expired.");
    }
}
