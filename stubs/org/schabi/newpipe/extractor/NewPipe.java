/* Stand-in for the NewPipe extractor (not served by any registry): where the app hands its downloader and finds the service. */
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.downloader.Downloader;

public final class NewPipe {
    private static Downloader downloader;

    private NewPipe() {
    }

    public static void init(Downloader d) {
        downloader = d;
    }

    public static Downloader getDownloader() {
        return downloader;
    }

    public static StreamingService getService() {
        return new StreamingService(System.getProperty("video.site.url", "http://127.0.0.1:8089"));
    }
}
