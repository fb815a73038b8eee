/* Stand-in for the NewPipe extractor (not served by any registry): a video's details and streams, read from its page. */
package org.schabi.newpipe.extractor.stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

/**
 * Each extract method reads the page the extractor fetched, so fetchPage must first have received
 * a 200, or they throw ExtractionException; the library keeps these methods private behind
 * getInfo.
 */
public final class StreamInfo implements Serializable {
    private String name;
    private String uploaderName;
    private String uploaderUrl;
    private long duration;
    private StreamType streamType;
    private List<Image> thumbnails = new ArrayList<>();
    private final List<AudioStream> audioStreams = new ArrayList<>();
    private final List<VideoStream> videoOnlyStreams = new ArrayList<>();
    private final List<VideoStream> videoStreams = new ArrayList<>();

    public static StreamInfo extractImportantData(StreamExtractor extractor) throws ExtractionException {
        JsonObject page = extractor.page();
        StreamInfo info = new StreamInfo();
        info.name = page.get("name").getAsString();
        info.uploaderName = page.get("uploaderName").getAsString();
        info.duration = page.get("duration").getAsLong();
        info.streamType = StreamType.valueOf(page.get("streamType").getAsString());
        return info;
    }

    /**
     * A page with no streams at all is accepted here, while the library fails with an extraction
     * error.
     */
    public static void extractStreams(StreamInfo info, StreamExtractor extractor) throws ExtractionException {
        JsonObject page = extractor.page();
        for (JsonElement element : page.getAsJsonArray("audioStreams")) {
            JsonObject audio = element.getAsJsonObject();
            info.audioStreams.add(new AudioStream.Builder()
                    .setId(audio.get("id").getAsString())
                    .setContent(audio.get("url").getAsString(), true)
                    .setMediaFormat(MediaFormat.fromSuffix(audio.get("format").getAsString()))
                    .setAverageBitrate(audio.get("bitrate").getAsInt())
                    .setAudioLocale(audio.has("language") ? Locale.forLanguageTag(audio.get("language").getAsString()) : null)
                    .setAudioTrackType(audio.has("trackType") ? AudioTrackType.valueOf(audio.get("trackType").getAsString()) : null)
                    .build());
        }
        videos(page, "videoOnlyStreams", true, info.videoOnlyStreams);
        videos(page, "videoStreams", false, info.videoStreams);
    }

    /**
     * A missing field throws here, while the library records each optional field's failure as an
     * error and goes on.
     */
    public static void extractOptionalData(StreamInfo info, StreamExtractor extractor) throws ExtractionException {
        JsonObject page = extractor.page();
        info.uploaderUrl = page.get("uploaderUrl").getAsString();
        info.thumbnails = images(page);
    }

    private static void videos(JsonObject page, String key, boolean videoOnly, List<VideoStream> into) {
        for (JsonElement element : page.getAsJsonArray(key)) {
            JsonObject video = element.getAsJsonObject();
            into.add(new VideoStream(video.get("id").getAsString(), video.get("url").getAsString(),
                    MediaFormat.fromSuffix(video.get("format").getAsString()),
                    video.get("resolution").getAsString(), videoOnly));
        }
    }

    /** The "thumbnails" of a page or an item. */
    public static List<Image> images(JsonObject json) {
        List<Image> images = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray("thumbnails")) {
            JsonObject image = element.getAsJsonObject();
            images.add(new Image(image.get("url").getAsString(), image.get("width").getAsInt()));
        }
        return images;
    }

    public String getName() {
        return name;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public String getUploaderUrl() {
        return uploaderUrl;
    }

    /** In seconds. */
    public long getDuration() {
        return duration;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public List<Image> getThumbnails() {
        return thumbnails;
    }

    public List<AudioStream> getAudioStreams() {
        return audioStreams;
    }

    public List<VideoStream> getVideoOnlyStreams() {
        return videoOnlyStreams;
    }

    public List<VideoStream> getVideoStreams() {
        return videoStreams;
    }
}
