// Stand-in for Firebase Auth (sign-in is not rebuilt here): signing in succeeds for a credential
// that holds a token.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null) return new Task<>(null, new Exception("credential without a token"));
        return new Task<>(new AuthResult() {
        }, null);
    }

    public void signOut() {
    }
}
