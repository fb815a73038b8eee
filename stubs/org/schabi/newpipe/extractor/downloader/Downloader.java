/* Stand-in for the NewPipe extractor (not served by any registry): how it reaches the network; the app hands its own to NewPipe.init. */
package org.schabi.newpipe.extractor.downloader;

import java.io.IOException;

public abstract class Downloader {
    public abstract Response execute(Request request) throws IOException;

    public Response get(String url) throws IOException {
        return execute(new Request("GET", url));
    }
}
