/* Stand-in for RxDownload4 (not served by any registry): the default Request, on Retrofit. */
package zlc.season.rxdownload4.request

import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Forwards each get to a Retrofit client that streams the body from the absolute url given.
 */
object RequestImpl : Request {
    private val api = Retrofit.Builder()
        .baseUrl("http://localhost/")
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(Api::class.java)

    override fun get(url: String, headers: Map<String, String>) = api.get(url, headers)

    interface Api {
        @GET
        @Streaming
        fun get(@Url url: String, @HeaderMap headers: Map<String, String>): Flowable<Response<ResponseBody>>
    }
}
