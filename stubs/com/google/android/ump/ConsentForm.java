/* Stand-in for Google UMP consent (a consent service, not rebuilt): the update succeeds and no form is needed. The consent form, which is never needed. */
package com.google.android.ump;

public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
