/*
 * Stand-in for RxDownload4 (not served by any registry): downloads a task's url through the given
 * Request into a ".download" file beside the task's file, resuming it with a Range request, and
 * renames it to the task's file when complete.
 */
package zlc.season.rxdownload4

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import java.io.File
import java.io.FileOutputStream
import retrofit2.HttpException
import zlc.season.rxdownload4.request.Request
import zlc.season.rxdownload4.request.RequestImpl
import zlc.season.rxdownload4.task.Task

fun Task.download(request: Request = RequestImpl): Flowable<Progress> = Flowable.defer {
    val file = file()
    val partial = File(file.path + ".download")
    if (file.exists()) return@defer Flowable.just(Progress(file.length(), file.length()))
    file.parentFile?.mkdirs()
    val start = if (partial.exists()) partial.length() else 0L
    request.get(url, mapOf("Range" to "bytes=$start-")).flatMap { response ->
        Flowable.create<Progress>({ emitter ->
            val body = response.body()
            if (!response.isSuccessful || body == null) throw HttpException(response)
            // 206 continues the partial file; 200 sends the whole file again.
            var done = if (response.code() == 206) start else 0L
            val total = done + body.contentLength()
            FileOutputStream(partial, done > 0).use { output ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(16384)
                    while (!emitter.isCancelled) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        emitter.onNext(Progress(done, total))
                    }
                }
            }
            if (emitter.isCancelled) return@create
            if (!partial.renameTo(file)) throw java.io.IOException("Cannot save $file")
            emitter.onNext(Progress(done, total))
            emitter.onComplete()
        }, BackpressureStrategy.LATEST)
    }
}

/** The file of the task last made for this url. */
fun String.file(): File = Task.files[this] ?: Task(this).file()

/** Removes the task's file and any partial download of it. */
fun Task.delete() {
    file().delete()
    File(file().path + ".download").delete()
}
