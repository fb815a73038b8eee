/*
 * Supplies the rxdownload4 library with its Request implementation. It builds one Retrofit service
 * over the app's shared OkHttp client, and every get call on it returns a Flowable that runs on
 * the IO scheduler.
 */
package com.jalveza.app.videodownloader.downloader.rxdownload

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import zlc.season.rxdownload4.request.Request
import zlc.season.rxdownload4.request.RequestImpl

object DownloadRequest : Request {
    @JvmField
    val api: RequestImpl.Api = Retrofit.Builder()
        .baseUrl("http://www.example.com")
        .client(DownloadRetrofitKt.okHttpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(RequestImpl.Api::class.java)

    /**
     * Passes url and headers to the Retrofit interface unchanged; nothing here retries or inspects
     * the response.
     */
    override fun get(url: String, headers: Map<String, String>): Flowable<Response<ResponseBody>> {
        return api.get(url, headers)
    }
}
