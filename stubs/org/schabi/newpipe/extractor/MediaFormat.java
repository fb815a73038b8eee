/* Stand-in for the NewPipe extractor (not served by any registry): the media formats the app picks streams by. */
package org.schabi.newpipe.extractor;

public enum MediaFormat {
    MPEG_4("mp4"),
    WEBM("webm"),
    M4A("m4a"),
    WEBMA_OPUS("opus");

    public final String suffix;

    MediaFormat(String suffix) {
        this.suffix = suffix;
    }

    /** The format whose file suffix is given, or null. */
    public static MediaFormat fromSuffix(String suffix) {
        for (MediaFormat format : values()) {
            if (format.suffix.equals(suffix)) {
                return format;
            }
        }
        return null;
    }
}
