package com.jalveza.app.videodownloader.downloader.rxdownload;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import okhttp3.OkHttpClient;
import okhttp3.internal.Util;

public abstract class DownloadRetrofitKt {
    /**
     * A single client shared by every download, built once when the class loads.
     */
    public static final OkHttpClient okHttpClient;

    static {
        // Each setting copied below comes from a default client, so the builder starts from
        // OkHttp's defaults before the timeouts change.
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dispatcher = client.dispatcher;
        builder.connectionPool = client.connectionPool;
        CollectionsKt.addAll(client.interceptors, builder.interceptors);
        CollectionsKt.addAll(client.networkInterceptors, builder.networkInterceptors);
        builder.eventListenerFactory = client.eventListenerFactory;
        builder.retryOnConnectionFailure = client.retryOnConnectionFailure;
        builder.authenticator = client.authenticator;
        builder.followRedirects = client.followRedirects;
        builder.followSslRedirects = client.followSslRedirects;
        builder.cookieJar = client.cookieJar;
        builder.cache = client.cache;
        builder.dns = client.dns;
        builder.proxySelector = client.proxySelector;
        builder.proxyAuthenticator = client.proxyAuthenticator;
        builder.socketFactory = client.socketFactory;
        builder.sslSocketFactoryOrNull = client.sslSocketFactoryOrNull;
        builder.x509TrustManagerOrNull = client.x509TrustManager;
        builder.connectionSpecs = client.connectionSpecs;
        builder.protocols = client.protocols;
        builder.hostnameVerifier = client.hostnameVerifier;
        builder.certificatePinner = client.certificatePinner;
        builder.certificateChainCleaner = client.certificateChainCleaner;
        builder.connectTimeout = client.connectTimeoutMillis;
        builder.readTimeout = client.readTimeoutMillis;
        builder.writeTimeout = client.writeTimeoutMillis;
        builder.minWebSocketMessageToCompress = client.minWebSocketMessageToCompress;
        builder.routeDatabase = client.routeDatabase;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Only the connect phase has a limit: a server that doesn't accept within 60 seconds fails
        // the call.
        builder.connectTimeout(60L, timeUnit);
        // no read or write timeout for long downloads
        builder.readTimeout(0L, timeUnit);
        // checkDuration rejects negative values and converts to milliseconds; zero here means
        // writes never time out.
        builder.writeTimeout = Util.checkDuration(0L, timeUnit);
        // Built in the static initializer, so all callers share one connection pool and
        // dispatcher.
        okHttpClient = new OkHttpClient(builder);
    }
}
