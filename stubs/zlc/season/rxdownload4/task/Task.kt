/* Stand-in for RxDownload4 (not served by any registry): a download, named by its url, saved as savePath/saveName. */
package zlc.season.rxdownload4.task

import java.io.File
import java.util.concurrent.ConcurrentHashMap

class Task(
    val url: String,
    val taskName: String = url.substringAfterLast('/'),
    val saveName: String = taskName,
    val savePath: String = File(System.getProperty("java.io.tmpdir"), "rxdownload4").path,
) {
    init {
        files[url] = file()
    }

    fun file() = File(savePath, saveName)

    companion object {
        /** The file of the last task made for each url: what `url.file()` answers. */
        internal val files = ConcurrentHashMap<String, File>()
    }
}
