package com.jalveza.app.videodownloader.ad.unit;

import java.util.HashMap;

public final class InHouseAd {

    /**
     * Values are untyped, so readers must cast, and a wrong cast fails only at runtime.
     */
    public final HashMap<String, Object> cachedAdMap = new HashMap<>();

}
