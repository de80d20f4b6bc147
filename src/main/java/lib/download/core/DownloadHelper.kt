/*
 * Downloads a ring file over HTTP to a per-URL path under the app's ringtones folder and tells a
 * DownloadListener about each stage. download checks the URL and the target on the caller's thread
 * and reports a missing URL or an existing file at once. The fetch runs on a single-thread
 * executor, so queued downloads run in submission order. Data goes to a .tmp file beside the
 * target and is renamed into place only after the whole body is written. A non-empty file at the
 * target is therefore taken as finished.
 */
package lib.download.core

import android.os.Environment
import com.braronor.ikjsgds.AppContextHolder
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.Executors

/**
 * Fetches rings into the app's own ringtone folder, one at a time, with OkHttp.
 */
object DownloadHelper {
    /**
     * One client serves all downloads, so its connection pool and threads are shared.
     */
    private val client = OkHttpClient()
    private val executor = Executors.newSingleThreadExecutor()

    // <app ringtones dir>/ring/<md5 of url><extension of the url, else .mp3>
    fun getRingSavePath(url: String?): String {
        val ctx = AppContextHolder.context
        // Falls back to the internal filesDir when getExternalFilesDir returns null because
        // external storage is unavailable.
        val dir = File(ctx.getExternalFilesDir(Environment.DIRECTORY_RINGTONES) ?: ctx.filesDir, "ring")
        // Hashing the whole URL, query included, gives the same name for the same URL and
        // different names for URLs that differ anywhere. A null URL hashes the empty string.
        val md5 = MessageDigest.getInstance("MD5").digest((url ?: "").toByteArray())
            .joinToString("") { "%02x".format(it) }
        // For a URL ending /a/bell.ogg?x=1, the name is bell.ogg and ext is ogg, giving <md5>.ogg.
        // A last segment without a dot, or an extension like download that fails the 2–4 character
        // check, gets .mp3.
        val name = (url ?: "").substringBefore('?').substringAfterLast('/')
        val ext = name.substringAfterLast('.', "")
        return File(dir, md5 + if (ext.matches(Regex("[A-Za-z0-9]{2,4}"))) ".$ext" else ".mp3").absolutePath
    }

    fun download(url: String?, listener: DownloadListener) {
        // A null or blank URL reports error -1 with an empty task, before onPrepare and without
        // touching the executor.
        if (url.isNullOrBlank()) {
            listener.onError(DownloadTask("", ""), -1)
            return
        }
        val task = DownloadTask(url, getRingSavePath(url))
        val file = File(task.savePath)
        // length() is 0 for a missing file, so only an existing non-empty file counts as done.
        // onAlreadyDownload receives no task.
        if (file.length() > 0) {
            listener.onAlreadyDownload()
            return
        }
        // onPrepare runs on the caller's thread; every later callback runs on the executor thread.
        listener.onPrepare(task)
        executor.execute {
            listener.onStart(task)
            val tmp = File(task.savePath + ".tmp")
            try {
                // use closes the response however the block ends, including the early return
                // below.
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) {
                        listener.onError(task, response.code)
                        // Leaves the whole job, skipping the rename and onCompleted. An HTTP
                        // failure reports its status code rather than -1, and no .tmp has been
                        // created yet.
                        return@execute
                    }
                    val body = response.body ?: throw IOException("no body")
                    // contentLength is -1 when the server sends no length, and
                    // DownloadTask.percent then stays 0.
                    task.totalBytes = body.contentLength()
                    tmp.parentFile?.mkdirs()
                    // Starting at 0 makes the first chunk always report progress. After that,
                    // onDownloading runs at most once per 100 ms, so the last chunk may go
                    // unreported before onCompleted.
                    var last = 0L
                    body.byteStream().use { input ->
                        tmp.outputStream().use { out ->
                            val buf = ByteArray(DEFAULT_BUFFER_SIZE)
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                task.downloadedBytes += n
                                val now = System.currentTimeMillis()
                                if (now - last >= 100) {
                                    last = now
                                    listener.onDownloading(task)
                                }
                            }
                        }
                    }
                }
                // renameTo signals failure by returning false, so it is turned into an exception
                // that the catch handles like any other.
                if (!tmp.renameTo(file)) throw IOException("rename failed")
                listener.onCompleted(task)
            } catch (e: Exception) {
                // Any failure deletes the partial file and reports -1, whether network, IO or a
                // missing body. The target path stays empty, so a later download call starts over.
                tmp.delete()
                listener.onError(task, -1)
            }
        }
    }
}
