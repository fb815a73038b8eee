/* Stand-in for Google UMP consent (a consent service, not rebuilt): the update succeeds and no form is needed. The request's parameters. */
package com.google.android.ump;

public final class ConsentRequestParameters {
    public static final class Builder {
        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
