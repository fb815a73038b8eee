/* Stand-in for Google UMP consent (a consent service, not rebuilt): the update succeeds and no form is needed. A form's error. */
package com.google.android.ump;

public final class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
