package com.jalveza.app.videodownloader.extractor.utils

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.schabi.newpipe.extractor.downloader.Downloader
import org.schabi.newpipe.extractor.downloader.Request
import org.schabi.newpipe.extractor.downloader.Response

/**
 * The extractor's way to the network, on OkHttp.
 */
class DownloaderImpl private constructor(private val client: OkHttpClient) : Downloader() {

    override fun execute(request: Request): Response {
        val call = okhttp3.Request.Builder().url(request.url()).method(request.httpMethod(), null).build()
        client.newCall(call).execute().use { response ->
            return Response(response.code, response.body?.string())
        }
    }

    /**
     * The size in bytes of what [url] serves, from a HEAD request; throws when the server doesn't
     * tell it.
     */
    @Throws(IOException::class)
    fun getContentLength(url: String): Long {
        client.newCall(okhttp3.Request.Builder().url(url).head().build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HEAD $url failed: ${response.code}")
            return response.header("Content-Length")?.toLongOrNull()
                ?: throw IOException("HEAD $url gave no length")
        }
    }

    companion object {
        private val downloader by lazy {
            DownloaderImpl(OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build())
        }

        @JvmStatic
        fun getInstance(): DownloaderImpl = downloader
    }
}
