// Stand-in for Google Play services (sign-in is not rebuilt here): the failure of a sign-in task.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
