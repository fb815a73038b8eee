/*
 * Stand-in for Firebase Remote Config (an outside service): answers the defaults the app sets,
 * overlaid after a fetch by the values of the local JSON file that the "remote.config.file"
 * setting names (none by default), such as {"in_house": "[...]", "package_promote": "..."}.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetched values win over defaults for each key, and each successful file read replaces every
 * earlier fetched value.
 */
public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return new Task<>(null);
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        String path = System.getProperty("remote.config.file");
        boolean activated = false;
        if (path != null && new File(path).isFile()) {
            try {
                String json = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
                fetched.clear();
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    fetched.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
                activated = true;
            } catch (IOException e) {
                activated = false;
            }
        }
        return new Task<>(activated);
    }

    private synchronized String value(String key) {
        String value = fetched.get(key);
        return value != null ? value : defaults.get(key);
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    /**
     * A fetched value that is not a number gives 0 here, where the library falls back to the
     * default value instead.
     */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
