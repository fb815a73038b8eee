/* Stand-in for RxDownload4 (not served by any registry): how far a download is, in bytes. */
package zlc.season.rxdownload4

class Progress(val downloadSize: Long, val totalSize: Long)
