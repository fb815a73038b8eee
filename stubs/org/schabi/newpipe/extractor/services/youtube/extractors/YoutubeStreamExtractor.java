/* Stand-in for the NewPipe extractor (not served by any registry): where the app hands its token provider. */
package org.schabi.newpipe.extractor.services.youtube.extractors;

import org.schabi.newpipe.extractor.services.youtube.PoTokenProvider;

public final class YoutubeStreamExtractor {
    private static PoTokenProvider poTokenProvider;

    private YoutubeStreamExtractor() {
    }

    public static void setPoTokenProvider(PoTokenProvider provider) {
        poTokenProvider = provider;
    }
}
