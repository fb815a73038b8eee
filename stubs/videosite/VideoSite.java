/*
 * Stand-in for the online video service that the app searches, plays and downloads from: a small
 * HTTP server on 127.0.0.1 serving the videos of stubs/videosite/catalogue.json. The port comes from
 * the "video.site.port" setting (0, the default, takes a free one); once started, the server puts its
 * address in the "video.site.url" setting, where the NewPipe stand-in finds it.
 *
 *   GET /search?q=QUERY[&page=N]   results whose title or uploader holds every word, a page at a time
 *   GET /watch?v=ID                a video's details and streams, or 404 with an "error" message
 *   GET|HEAD /media/ID/FILE        the stream files, with Content-Length and Range
 *   GET /thumb/ID/WIDTH.jpg        thumbnails
 *
 * Media files are made on first request with Debian's ffmpeg from its built-in test sources, short
 * and small (their pictures follow the label up to 1080p), in the folder the "video.site.media"
 * setting names (a temporary folder by default), and shared by every video.
 */
package videosite;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the catalogue once in the constructor, keyed by id with the file's order kept for search,
 * then serves requests on a cached thread pool through handle, which picks a branch by path, turns
 * a RuntimeException or InterruptedException into a bare 500 and closes the exchange in the
 * finally block. Search items and watch pages share the JSON that summary builds, and page adds
 * stream lists, taken from the defaults when a video lacks its own, whose URLs carry the names
 * that media parses again. media is synchronized, so one ffmpeg run happens at a time, writing to
 * a partial file renamed on success and reused once it exists; file then serves it whole or by
 * byte range.
 */
public final class VideoSite {
    private static final int PAGE_SIZE = 3;
    private static final Pattern MEDIA = Pattern.compile("(video|muxed)-(\\d+p)\\.(mp4|webm)|audio-(\\d+)-(\\w+)\\.(m4a|opus)");
    private static VideoSite running;

    private final HttpServer server;
    private final String url;
    private final JsonObject defaults;
    private final Map<String, JsonObject> videos = new HashMap<>();
    private final List<String> order = new ArrayList<>();
    private final File mediaFolder;

    private VideoSite(int port) throws IOException {
        JsonObject catalogue = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/videosite/catalogue.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        defaults = catalogue.getAsJsonObject("defaults");
        for (JsonElement element : catalogue.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            videos.put(video.get("id").getAsString(), video);
            order.add(video.get("id").getAsString());
        }
        mediaFolder = new File(System.getProperty("video.site.media",
                new File(System.getProperty("java.io.tmpdir"), "video-site-media").getPath()));
        mediaFolder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts the site once per process and returns it. */
    public static synchronized VideoSite start() throws IOException {
        if (running == null) {
            running = new VideoSite(Integer.getInteger("video.site.port", 0));
            System.setProperty("video.site.url", running.url);
        }
        return running;
    }

    public String getUrl() {
        return url;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/search")) {
                json(exchange, 200, search(query.getOrDefault("q", ""), Integer.parseInt(query.getOrDefault("page", "0"))));
            } else if (path.equals("/watch")) {
                JsonObject video = videos.get(query.get("v"));
                if (video == null || video.has("unavailable")) {
                    JsonObject error = new JsonObject();
                    error.addProperty("error", video == null ? "No such video" : video.get("unavailable").getAsString());
                    json(exchange, 404, error);
                } else {
                    json(exchange, 200, page(video));
                }
            } else if (path.startsWith("/media/") || path.startsWith("/thumb/")) {
                String[] parts = path.split("/");
                File file = parts.length == 4 && videos.containsKey(parts[2]) ? media(parts[1], parts[3]) : null;
                if (file == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    file(exchange, file);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException | InterruptedException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private JsonObject search(String q, int page) {
        String[] words = q.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<JsonObject> matches = new ArrayList<>();
        for (String id : order) {
            JsonObject video = videos.get(id);
            String text = (video.get("title").getAsString() + " " + video.get("uploader").getAsString()).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                matches.add(video);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(matches.size(), (page + 1) * PAGE_SIZE); i++) {
            JsonObject video = matches.get(i);
            JsonObject item = summary(video);
            item.addProperty("url", watchUrl(video));
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        boolean more = (page + 1) * PAGE_SIZE < matches.size();
        result.add("nextPage", more ? new Gson().toJsonTree(url + "/search?q="
                + java.net.URLEncoder.encode(q, StandardCharsets.UTF_8) + "&page=" + (page + 1)) : JsonNull.INSTANCE);
        return result;
    }

    private String watchUrl(JsonObject video) {
        return url + "/watch?v=" + video.get("id").getAsString();
    }

    private JsonObject summary(JsonObject video) {
        String id = video.get("id").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("name", video.get("title").getAsString());
        item.addProperty("uploaderName", video.get("uploader").getAsString());
        item.addProperty("uploaderUrl", url + "/channel/" + video.get("uploader").getAsString().replace(' ', '_'));
        item.addProperty("duration", video.get("duration").getAsLong());
        item.addProperty("streamType", video.has("live") ? "LIVE_STREAM" : "VIDEO_STREAM");
        JsonArray thumbnails = new JsonArray();
        for (int width : new int[] {168, 480}) {
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", url + "/thumb/" + id + "/" + width + ".jpg");
            thumbnail.addProperty("width", width);
            thumbnails.add(thumbnail);
        }
        item.add("thumbnails", thumbnails);
        return item;
    }

    private JsonObject page(JsonObject video) {
        String id = video.get("id").getAsString();
        String media = url + "/media/" + id + "/";
        JsonObject page = summary(video);
        JsonArray audioStreams = new JsonArray();
        for (JsonElement element : streams(video, "audio")) {
            JsonObject spec = element.getAsJsonObject();
            String format = spec.get("format").getAsString();
            String language = spec.has("language") ? spec.get("language").getAsString() : "und";
            JsonObject audio = spec.deepCopy();
            audio.addProperty("id", "audio-" + spec.get("bitrate").getAsInt() + "-" + language);
            audio.addProperty("url", media + audio.get("id").getAsString() + "." + format);
            audioStreams.add(audio);
        }
        page.add("audioStreams", audioStreams);
        page.add("videoOnlyStreams", videoStreams(streams(video, "videoOnly"), media, "video"));
        page.add("videoStreams", videoStreams(streams(video, "muxed"), media, "muxed"));
        return page;
    }

    private JsonArray streams(JsonObject video, String key) {
        return (video.has(key) ? video : defaults).getAsJsonArray(key);
    }

    private static JsonArray videoStreams(JsonArray resolutions, String media, String kind) {
        JsonArray streams = new JsonArray();
        for (JsonElement resolution : resolutions) {
            String label = resolution.getAsString();
            String format = kind.equals("video") && height(label) > 1080 ? "webm" : "mp4";
            JsonObject stream = new JsonObject();
            stream.addProperty("id", kind + "-" + label);
            stream.addProperty("url", media + kind + "-" + label + "." + format);
            stream.addProperty("format", format.equals("mp4") ? "mp4" : "webm");
            stream.addProperty("resolution", label);
            streams.add(stream);
        }
        return streams;
    }

    private static int height(String label) {
        return Integer.parseInt(label.substring(0, label.length() - 1));
    }

    /** The file for a media or thumbnail name, made with ffmpeg the first time; null for a bad name. */
    private synchronized File media(String kind, String name) throws IOException, InterruptedException {
        List<String> args = new ArrayList<>();
        if (kind.equals("thumb")) {
            Matcher thumb = Pattern.compile("(\\d+)\\.jpg").matcher(name);
            if (!thumb.matches()) {
                return null;
            }
            int width = Integer.parseInt(thumb.group(1));
            args.add("-f lavfi -i testsrc=size=" + width + "x" + width * 9 / 16 + " -frames:v 1");
        } else {
            Matcher media = MEDIA.matcher(name);
            if (!media.matches()) {
                return null;
            }
            if (media.group(1) != null) {
                int height = Math.min(height(media.group(2)), 1080);
                if (media.group(3).equals("webm")) {
                    height = 720;
                }
                args.add("-f lavfi -i testsrc=duration=2:size=" + height * 16 / 9 / 2 * 2 + "x" + height + ":rate=5");
                if (media.group(1).equals("muxed")) {
                    args.add("-f lavfi -i sine=frequency=440:duration=2 -c:a aac -b:a 64k");
                } else {
                    args.add("-an");
                }
                args.add(media.group(3).equals("webm")
                        ? "-c:v libvpx -deadline realtime -cpu-used 8 -b:v 300k -f webm"
                        : "-c:v libx264 -preset ultrafast -pix_fmt yuv420p -f mp4");
            } else {
                int frequency = 300 + Math.abs(media.group(5).hashCode() % 600);
                args.add("-f lavfi -i sine=frequency=" + frequency + ":duration=2");
                args.add(media.group(6).equals("m4a")
                        ? "-c:a aac -b:a " + media.group(4) + "k -f mp4"
                        : "-c:a libopus -b:a " + media.group(4) + "k -f webm");
            }
        }
        File file = new File(mediaFolder, kind + "-" + name);
        if (!file.exists()) {
            File partial = new File(mediaFolder, "partial-" + name);
            List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
            for (String arg : args) {
                command.addAll(List.of(arg.split(" ")));
            }
            command.add(partial.getPath());
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0 || !partial.renameTo(file)) {
                throw new IOException("ffmpeg failed for " + name + ": " + output);
            }
        }
        return file;
    }

    private static void file(HttpExchange exchange, File file) throws IOException {
        long length = file.length();
        long start = 0;
        long end = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null) {
            Matcher bytes = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
            if (bytes.matches()) {
                start = Long.parseLong(bytes.group(1));
                if (!bytes.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(bytes.group(2)));
                }
                if (start > end) {
                    exchange.getResponseHeaders().add("Content-Range", "bytes */" + length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + length);
            }
        }
        long count = end - start + 1;
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().add("Content-Type", file.getName().endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().add("Content-Length", String.valueOf(count));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[16384];
            while (count > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                count -= read;
            }
        }
    }

    private static void json(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
