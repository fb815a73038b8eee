/* Stand-in for RxDownload4 (not served by any registry): number formatting. */
package zlc.season.rxdownload4.utils

/** Two decimals, such as "1.50". */
fun Double.decimal(): String = "%.2f".format(this)
