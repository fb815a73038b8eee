package com.jalveza.app.videodownloader.ad.unit;

import com.blankj.utilcode.util.AppUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalveza.app.videodownloader.model.InHouseAdItem;

import java.util.HashMap;

public final class InHouseAd {

    /**
     * Values are untyped, so readers must cast, and a wrong cast fails only at runtime.
     */
    public final HashMap<String, Object> cachedAdMap = new HashMap<>();

    /**
     * An app of remote config's "in_house" list that isn't installed, kept per key so one screen
     * shows the same one; null when every listed app is installed or the list can't be read.
     */
    public InHouseAdItem getInHouseAdItem(String key) {
        Object cached = cachedAdMap.get(key);
        if (cached instanceof InHouseAdItem && !AppUtils.isAppInstalled(((InHouseAdItem) cached).appPackage)) {
            return (InHouseAdItem) cached;
        }
        try {
            for (JsonElement element : JsonParser.parseString(FirebaseRemoteConfig.getInstance().getString("in_house")).getAsJsonArray()) {
                JsonObject app = element.getAsJsonObject();
                String appPackage = app.get("appPackage").getAsString();
                if (!AppUtils.isAppInstalled(appPackage)) {
                    InHouseAdItem item = new InHouseAdItem(appPackage, app.get("icon").getAsString(),
                            app.get("title").getAsString(), app.get("desc").getAsString());
                    cachedAdMap.put(key, item);
                    return item;
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
