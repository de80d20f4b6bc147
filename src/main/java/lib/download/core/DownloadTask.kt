/*
 * Holds the target path and byte counts, which the download thread writes while other threads read
 * them. For example, percent gives 25 for 250 of 1000 bytes.
 */
package lib.download.core

// One file being fetched from url into savePath.
class DownloadTask(val url: String, val savePath: String) {
    @Volatile var totalBytes: Long = -1
    @Volatile var downloadedBytes: Long = 0

    // 0..100; 0 while the size is unknown
    fun percent(): Float = if (totalBytes <= 0) 0f else downloadedBytes * 100f / totalBytes
}
