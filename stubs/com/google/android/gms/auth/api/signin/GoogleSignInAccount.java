// Stand-in for Google Sign-In (sign-in is not rebuilt here): the account that the host chose.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return "id-token:" + email;
    }
}
