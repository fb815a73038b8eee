/* Stand-in for the NewPipe extractor (not served by any registry): one HTTP request. */
package org.schabi.newpipe.extractor.downloader;

public final class Request {
    private final String httpMethod;
    private final String url;

    public Request(String httpMethod, String url) {
        this.httpMethod = httpMethod;
        this.url = url;
    }

    public String httpMethod() {
        return httpMethod;
    }

    public String url() {
        return url;
    }
}
