/*
 * Abstract class with empty open callbacks, so a listener overrides only the stages it needs.
 * Since callbacks after onPrepare arrive off the caller's thread, UI work in them has to be posted
 * to the main thread. onDownloading takes a nullable task.
 */
package lib.download.core

// Download progress; everything after onPrepare comes from the download thread.
abstract class DownloadListener {
    open fun onPrepare(task: DownloadTask) {}
    open fun onStart(task: DownloadTask) {}
    open fun onCancel(task: DownloadTask) {}
    open fun onAlreadyDownload() {}
    open fun onError(task: DownloadTask, e: Int) {}
    open fun onPause(task: DownloadTask) {}
    open fun onDownloading(task: DownloadTask?) {}
    open fun onCompleted(task: DownloadTask) {}
}
