/* Stand-in for Google UMP consent (a consent service, not rebuilt): the update succeeds and no form is needed. Debug settings. */
package com.google.android.ump;

import android.content.Context;

public final class ConsentDebugSettings {
    public static final class Builder {
        public Builder(Context context) {
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
