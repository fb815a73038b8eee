/* Stand-in for the NewPipe extractor (not served by any registry): how a stream's content is delivered. */
package org.schabi.newpipe.extractor.stream;

public enum DeliveryMethod {
    PROGRESSIVE_HTTP
}
