// Stand-in for Firebase Auth (sign-in is not rebuilt here).
package com.google.firebase.auth;

public interface AuthResult {
}
