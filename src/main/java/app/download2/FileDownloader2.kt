/*
 * Downloads a URL into a file by way of a temporary file. download starts downloadImpl on the IO
 * dispatcher, which streams the HTTP body in fixed-size chunks into a randomly named file in the
 * temp directory and reports progress after each chunk. The caller's listener is called through a
 * launch on the main dispatcher, so the read loop does not wait for it. When streaming ends, the
 * temp file replaces outputFile, and the result goes back over a channel that download waits on.
 * Building an instance deletes everything already in the temp directory, including files that
 * other running downloads are using.
 */
package app.download2

import app.codec.BinaryCodec
import app.ext2.awaitDefault
import app.ext2.launchOn
import app.ext2.launchOnMain
import app.coroutine.AppDispatchers
import app.http.ApiClient
import com.netease.gpdd.utilities.downloader.DownloadException
import com.netease.gpdd.utilities.downloader.DownloadExpiredException
import com.netease.gpdd.utilities.downloader.DownloadFailureException
import com.netease.gpdd.utilities.downloader.DownloadInputReadException
import com.netease.gpdd.utilities.downloader.DownloadWriteException
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import okhttp3.Response
import okhttp3.internal.toLongOrDefault
import okhttp3.logging.HttpLoggingInterceptor

/**
 * 资源下载公用工具类
 */
class FileDownloader2(private val tmpDirName: File, private val logLevel: HttpLoggingInterceptor.Level) {

    companion object {
        private const val READ_BUFFER_BYTES = 8192
    }

    init {
        // listFiles returns null when the path is not a readable directory, and then no cleanup
        // happens.
        tmpDirName.listFiles()?.forEach {
            it.deleteRecursively()
        }
    }

    /**
     * The client is built on the first download, not when the instance is constructed.
     */
    private val config: ApiClient by lazy { createDefaultConfig() }

    /**
     * 计算下载进度
     *
     * @param[readBytes] 已读字节数
     * @param[totalBytes] 总字节数
     * @return 下载进度值，取值区间[0, 1]，或如果总字节数未知则为估计值
     */
    private fun calculateProgress(readBytes: Long, totalBytes: Long): Float {
        // Example: 512 of 2048 bytes gives 0.25, and a Content-Length smaller than the bytes read
        // is clamped to 1; a total of -1 or 0 falls through to the estimate.
        return if (totalBytes > 0)
            (readBytes.toFloat() / totalBytes).coerceIn(0f, 1f)
        else
            estimateProgress(readBytes)
    }

    private fun createDefaultConfig(): ApiClient {
        // Only logLevel comes from this class; the other arguments are fixed and passed by
        // position.
        return ApiClient(
            null,
            logLevel,
            null,
            null,
            0L,
            200_000L,
            5_000L,
            10_000L,
            10_000L
        )
    }

    /**
     * 下载资源
     *
     * @param[url] 资源链接
     * @param[outputFile] 保存文件
     * @param[contract] 下载进度更新监听器
     * @return 保存文件
     * @throws[CancellationException] 外部取消
     * @throws[DownloadException] 下载出错
     */
    @Throws(DownloadException::class)
    suspend fun download(url: String, outputFile: File, contract: ProgressListener): File {
        return awaitDefault {
            // 当前协程块的结果Channel，由子协程发送
            val errorCh = Channel<Result<File>>()

            // 本协程块处理下载进度的“报告”型监听端
            val reportListener = object : ProgressListener {
                // This is called on the IO coroutine for each chunk, and it returns as soon as the
                // main-dispatcher launch has been scheduled.
                override suspend fun onProgress(receivedBytes: Long, totalBytes: Long, progress: Float) {
                    // 在调用方协程作用域中异步回调进度，不阻塞下载
                    launchOnMain {
                        contract.onProgress(receivedBytes, totalBytes, progress)
                    }
                }
            }
            launchOn(AppDispatchers.io) {
                // A random name keeps parallel downloads into the same directory from writing to
                // the same temp file.
                val tmpFile = tmpDirName.resolve(BinaryCodec.randomHexString(16))
                var isCanceled = false
                try {
                    // downloadImpl returns false when the awaiting scope stops being active
                    // mid-stream, and passing that scope makes the check follow the caller's
                    // cancellation rather than this IO child's.
                    isCanceled = !downloadImpl(url, tmpFile, reportListener, this@awaitDefault)
                } catch (e: DownloadException) {
                    errorCh.send(Result.failure(e))
                    // Treating an error like a cancel sends the run to the branch that deletes the
                    // partial temp file.
                    isCanceled = true
                }
                try {
                    if (!isCanceled) {
                        outputFile.delete()
                        // renameTo reports failure by returning false instead of throwing, for
                        // example across file systems, and the copy then writes the bytes instead.
                        if (!tmpFile.renameTo(outputFile)) {
                            tmpFile.copyTo(outputFile, overwrite = true)
                        }
                        errorCh.send(Result.success(outputFile))
                    } else {
                        tmpFile.delete()
                        // The caller sees cancellation as a CancellationException rather than a
                        // DownloadException.
                        errorCh.send(Result.failure(CancellationException("caller canceled")))
                        return@launchOn
                    }
                } catch (e: IOException) {
                    errorCh.send(Result.failure(DownloadWriteException(e)))
                }
                try {
                    // After a successful rename the temp file no longer exists and this does
                    // nothing; after a copy it removes the leftover.
                    tmpFile.delete()
                } catch (e: IOException) {
                    errorCh.send(Result.failure(DownloadWriteException(e)))
                } catch (e: SecurityException) {
                    errorCh.send(Result.failure(DownloadWriteException(e)))
                }
            }
            // getOrThrow rethrows the failure that was sent, so download either returns outputFile
            // or throws.
            errorCh.receive().getOrThrow()
        }
    }

    @Throws(DownloadException::class)
    private suspend fun downloadImpl(url: String, outputFile: File, listener: ProgressListener, scope: CoroutineScope): Boolean =
        awaitDefault {
            val response = try {
                config.get(url)
            } catch (e: IOException) {
                throw DownloadFailureException(e)
            }
            // A 404 is reported as expired, apart from other non-success codes, and the response
            // is closed before throwing so its connection is released.
            if (response.code == 404) {
                response.close()
                throw DownloadExpiredException()
            }
            if (!response.isSuccessful) {
                response.close()
                throw DownloadFailureException(IOException("HTTP " + response.code))
            }
            try {
                val contentLength = parseContentLength(response)
                // The temp file always sits in tmpDirName, so the parent is not null, and mkdirs
                // recreates the directory if it has been removed.
                outputFile.parentFile!!.mkdirs()
                // If the response has no body, nothing is written and the download still counts as
                // complete, with an empty file.
                FileOutputStream(outputFile).use { fos ->
                    response.body?.byteStream()?.use { input ->
                        var readCount = 0L
                        val buffer = ByteArray(READ_BUFFER_BYTES)
                        var len: Int
                        len = try {
                            input.read(buffer)
                        } catch (e: IOException) {
                            throw DownloadInputReadException(e)
                        }
                        // read returns -1 at the end of the stream, and a zero-length read just
                        // writes nothing and loops again.
                        while (len >= 0) {
                            // Cancellation is checked once per chunk, so it takes effect within
                            // one buffer's worth of data and leaves the partial file for download
                            // to delete.
                            if (!scope.isActive) {
                                return@awaitDefault false
                            }
                            try {
                                fos.write(buffer, 0, len)
                            } catch (e: IOException) {
                                throw DownloadWriteException(e)
                            }
                            // This runs after readCount is increased, so each report counts the
                            // bytes from earlier chunks and the chunk just written.
                            readCount += len
                            listener.onProgress(readCount, contentLength, calculateProgress(readCount, contentLength))
                            len = try {
                                input.read(buffer)
                            } catch (e: IOException) {
                                throw DownloadInputReadException(e)
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                // Other I/O failures, such as opening the output stream or closing either stream,
                // are reported as read errors.
                throw DownloadInputReadException(e)
            }
            true
        }

    /**
     * 解析`Content-Length`
     *
     * @param[resp] HTTP请求响应
     * @return `Content-Length`，如果`Content-Length`无效则返回-1
     */
    private fun parseContentLength(resp: Response): Long {
        val header = resp.headers["Content-Length"]
        // A missing or non-numeric header gives -1, which calculateProgress treats as an unknown
        // total.
        return header?.let { it.toLongOrDefault(-1L) } ?: -1L
    }

    /**
     * 基于已接收字节数估计实时进度，用于总字节数未知的情况
     *
     * @param[readBytes] 已读字节数
     * @return 进度估计值
     */
    private fun estimateProgress(readBytes: Long): Float {
        // The estimate rises towards 1 without reaching it: 524288 bytes read gives 0.5, and
        // 1572864 gives 0.75.
        return (readBytes.toDouble() / (readBytes + 524288)).toFloat()
    }

}
