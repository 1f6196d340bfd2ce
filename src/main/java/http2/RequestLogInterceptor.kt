/*
 * Logs HTTP exchanges through an OkHttp HttpLoggingInterceptor and forwards the text to a
 * LogObserver in blocks of at most 16 * 1024 characters. Nothing is logged until setEnabled(true)
 * is called, and then only when resolveLogLevel picks BODY or HEADERS for the URL. Each exchange
 * gets a random request id. writeChunked appends each log line to a StringBuilder borrowed from a
 * shared pool and reports a block whenever it fills. intercept reports the last block after the
 * call returns or throws, then gives the builder back.
 */
package http2

import codec.Hex
import app.network.LogObserver
import app.repository2.ConfigRepository
import com.netease.huajia.core.model.android_config.LogUploadConfig
import com.netease.huajia.core.model.android_config.isActive
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * 日志拦截器。
 */
class RequestLogInterceptor(private val requestLogger: LogObserver?) : Interceptor {
    /**
     * 是否启用日志。
     */
    @Volatile
    private var enabled = false

    /**
     * The pool lives in the companion object, so its two 16 * 1024 builders are shared by every
     * instance; all access synchronizes on the list.
     */
    private companion object {
        /**
         * 缓冲池。
         */
        private val bufferPool = lazy(::createBufferPool)

        /**
         * 获取缓冲池。
         */
        private val pool: ArrayList<StringBuilder>
            get() = bufferPool.value

        /**
         * 创建缓冲池。
         *
         * @return 缓冲池。
         */
        private fun createBufferPool() = arrayListOf(StringBuilder(16 * 1024), StringBuilder(16 * 1024))
    }

    /**
     * 设置日志开关。
     *
     * @param enabled 是否启用日志。
     */
    fun setEnabled(enabled: Boolean): RequestLogInterceptor {
        this.enabled = enabled
        return this
    }

    /**
     * 拦截请求和响应。
     *
     * @param chain 拦截器链。
     * @return 响应对象。
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!enabled) {
            return chain.proceed(request)
        }
        val url = request.url.toString()
        val logLevel = resolveLogLevel(url)
        if (logLevel == HttpLoggingInterceptor.Level.NONE) {
            return chain.proceed(request)
        }

        // Take from the buffer pool
        val (sb, share) = synchronized(pool) {
            // When both pooled builders are in use, a private 4 * 1024 builder is made and share
            // is false, so afterwards it is dropped instead of being added to the pool.
            if (pool.isEmpty()) {
                StringBuilder(4 * 1024) to false
            } else {
                pool.removeLast() to true
            }
        }
        val requestId = Hex.random(16)
        val blockSize = 16 * 1024
        var blockId = 0
        var first = true
        // The lambda carries blockId and first across log lines: each line continues the current
        // block, and only the first line of the exchange writes the block header.
        val interceptor = HttpLoggingInterceptor { msg ->
            blockId = writeChunked(url, requestId, blockId, first, sb, msg, blockSize)
            first = false
        }
        interceptor.level = logLevel
        // Values of Cookie, x-csrf-token and Set-Cookie are masked by HttpLoggingInterceptor in
        // the logged text.
        AppHttpClient.getSensitiveHeaders().forEach(interceptor::redactHeader)

        val response = try {
            interceptor.intercept(chain)
        } catch (e: Throwable) {
            // On failure the partial last block is still reported, a pooled builder is cleared and
            // returned, and the exception is rethrown.
            requestLogger?.onLog(url = url, requestId = requestId, logIndex = blockId, content = sb.toString())
            if (share) {
                synchronized(pool) {
                    sb.clear()
                    pool.add(sb)
                }
            }
            throw e
        }
        // The remaining text is reported under the final blockId; if no line was ever logged, this
        // is an empty string at block 0.
        requestLogger?.onLog(url = url, requestId = requestId, logIndex = blockId, content = sb.toString())
        if (share) {
            synchronized(pool) {
                sb.clear()
                pool.add(sb)
            }
        }
        return response
    }

    /**
     * 写入分块消息。
     *
     * @param url 请求URL。
     * @param requestId 请求ID。
     * @param blockId 块ID。
     * @param firstBlock 是否为第一条消息。
     * @param sb StringBuilder。
     * @param message 消息内容。
     * @param sizeLimit 大小限制。
     * @return 当前块ID。
     */
    private fun writeChunked(
        url: String,
        requestId: String,
        blockId: Int,
        firstBlock: Boolean,
        sb: StringBuilder,
        message: String,
        sizeLimit: Int,
    ): Int {
        // Only the first line of an exchange writes a header here; every later block gets its
        // header inside the loop after each flush.
        if (firstBlock) {
            sb.append(blockHeader(requestId, blockId))
        }

        var blockId = blockId
        var firstBlock = firstBlock
        var offset = 0

        while (true) {
            // Every line except the very first is preceded by a newline, including the first line
            // written after a new block header.
            val newlineSize = if (!firstBlock) 1 else 0
            val messageLength = message.length - offset
            val needLength = newlineSize + messageLength
            val sbLength = sb.length
            // remaining is how far the builder would run past sizeLimit. Example with sizeLimit
            // 16384: sb holds 16000 characters and a 1000-character line arrives, so needLength is
            // 1001 and remaining is 617. subLength is 16384 - 1 - 16000 = 383, so the newline and
            // 383 characters fill the block to exactly 16384. The block is reported, and the loop
            // retries the other 617 characters after a new header.
            val remaining = sbLength + needLength - sizeLimit

            if (remaining < 0) {
                // 缓冲区完全容纳
                if (!firstBlock) {
                    sb.append('\n')
                }
                if (message.isNotEmpty()) {
                    sb.append(message.substring(offset, message.length))
                }
                return blockId
            }

            // remaining >= 0。块已经超过大小限制，或者现在已经太大了。
            // 将有些messageLength写入sb并输出一个块。
            val subLength = sizeLimit - newlineSize - sb.length
            if (!firstBlock) {
                sb.append('\n')
            }
            if (subLength > 0) {
                sb.append(message.substring(offset, offset + subLength))
            }

            // Each full block is reported under its own blockId, so one exchange arrives as blocks
            // 0, 1, 2 and so on, all sharing the same requestId.
            requestLogger?.onLog(url = url, requestId = requestId, logIndex = blockId, content = sb.toString())

            sb.clear()

            blockId += 1
            sb.append(blockHeader(requestId, blockId))
            offset += subLength
            firstBlock = false
        }
    }

    /**
     * 获取块头。
     *
     * @param requestId 请求ID。
     * @param blockId 块ID。
     * @return 块头。
     */
    private fun blockHeader(
        requestId: String,
        blockId: Int,
    ): String {
        return "REQUEST_ID=$requestId\nBLOCK=$blockId\n"
    }

    /**
     * 解析日志级别。
     *
     * @param url 请求URL。
     * @return 日志级别。
     */
    private fun resolveLogLevel(url: String): HttpLoggingInterceptor.Level {
        // A URL matching any enabled rule gets full bodies. Otherwise any active header rule turns
        // on HEADERS for every URL, and with neither, logging stays off. A null androidConfig
        // skips the URL rules and leaves the header rules to headerLifeSpanOrDefault.
        val config = ConfigRepository.androidConfig?.logUpload
        val rules = config?.enabledRules

        rules?.forEach { rule ->
            if (rule.parsedUrl?.matches(url) == true) {
                return HttpLoggingInterceptor.Level.BODY
            }
        }

        with(LogUploadConfig) { config.headerLifeSpanOrDefault() }.forEach { rule ->
            if (rule.isActive) {
                return HttpLoggingInterceptor.Level.HEADERS
            }
        }
        return HttpLoggingInterceptor.Level.NONE
    }
}
