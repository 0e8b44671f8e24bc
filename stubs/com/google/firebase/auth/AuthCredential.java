// Stand-in for Firebase Auth (sign-in is not rebuilt here): a credential that may hold a token.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
