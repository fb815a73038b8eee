/* Stand-in for the NewPipe extractor (not served by any registry): the kind of an audio track. */
package org.schabi.newpipe.extractor.stream;

public enum AudioTrackType {
    ORIGINAL,
    DUBBED,
    DESCRIPTIVE
}
