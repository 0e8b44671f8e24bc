// Stand-in for Google Sign-In (sign-in is not rebuilt here): reads the account that the host put in
// the sign-in result; no account means the sign-in was cancelled.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null) return new Task<>(null, new ApiException("12501: sign-in cancelled"));
        return new Task<>(new GoogleSignInAccount(email), null);
    }
}
