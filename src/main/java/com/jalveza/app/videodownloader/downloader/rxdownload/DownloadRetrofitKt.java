package com.jalveza.app.videodownloader.downloader.rxdownload;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class DownloadRetrofitKt {
    /**
     * A single client shared by every download, built once when the class loads.
     */
    public static final OkHttpClient okHttpClient;

    static {
        // Only the connect phase has a limit: a server that doesn't accept within 60 seconds fails
        // the call. No read or write timeout, for long downloads.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(0L, TimeUnit.SECONDS)
                .writeTimeout(0L, TimeUnit.SECONDS)
                .build();
    }
}
