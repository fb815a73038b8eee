/* Stand-in for the NewPipe extractor (not served by any registry): string helpers. */
package org.schabi.newpipe.extractor.utils;

public final class Utils {
    private Utils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
