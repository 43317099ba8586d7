// Stand-in for Google Play services base (com.google.android.gms.common.api.ResolvableApiException):
// a plain stand-in, because the Play services host program cannot run here.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }

    /** There is no settings screen of the host to open here: nothing is started. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
