/*
 * Collects app events (image loads, network failures, file transfers, skins, pages, crashes and
 * other diagnostics), turns each into a key/value map, and sends it through one shared path. Most
 * public methods build their map and call report, which checks a config gate and then sends the
 * event with the current user, common tags, server base URL and build ID through a lazily created
 * SentryClient. Several methods send to AppLogReporter instead when it is enabled.
 * registerNetworkListener and updateLogUploadSwitch hook Requests so that its callbacks feed
 * reportNetworkError, reportRequestError and reportRequest. Repeated failures are not dropped: the
 * throttles and lastErrorTime only set a "cd" field to 1.
 */
package app.reporting

import android.app.Application
import android.content.Context
import android.os.SystemClock
import app.build.BuildId
import app.build.Identifiable2
import app.channel.ChannelName
import app.codec.BinaryCodec
import compress.ZipHelper
import app.config.ext.compressionEnabled
import app.coroutine.AppDispatchers
import app.device.DeviceInfo
import app.enums.ProjectScope
import app.enums.SentryChannel
import app.ext2.causeChainString
import app.ext2.launchOn
import app.ext2.stackTraceString
import app.ext2.substringClamped
import app.image2.LoadingScene
import app.log.ActivityLifecycleHolder
import app.log.AppLogReporter
import app.log.LogEncoder
import app.log.LogcatReporter
import app.log.Throttle
import app.logging.TickLogger
import app.media3.FileUtils
import app.media3.ImageTypeDetector
import app.network.LogObserver
import app.network.PathProvider
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.sign.NosUrlSigner
import app.util2.AppContext
import app.util2.AppUtils2
import app.util2.SettingsReader
import com.netease.huajia.core.model.android_config.LogUploadConfig
import com.netease.huajia.core.model.android_config.isEnabled
import com.netease.huajia.core.model.android_config.uiTracerFileWatcherConfig
import java.io.File
import java.io.IOException
import logclient.SentryClient
import dalrerex.DalrerexReporter
import dalrerex.DalrerexSink
import sitetype.DefaultSiteProvider
import sitetype.SiteType

/**
 * 目标：上层领域代码只调用上报动作，由Reporter判断哪些需要上报，上报什么
 */
object EventReporter : DalrerexSink {
    /**
     * 日志模式：控制当前日志采集策略。
     * 用途：决定是否启动系统日志采集。
     */
    enum class LogMode { NONE, LOGCAT }

    /**
     * 错误码：图片抓取结果的业务级语义（非HTTP码）。
     * 使用方式：fetch.errorCode
     */
    enum class FetchErrorCode (override val id: Int) : Identifiable2<Int> {
        /**  0 - 抓取成功。 */
        SUCCESS(0),
        /** -1 - 抓取到的文件读取失败。 */
        FETCHED_FILE_READ_ERROR(-1),
        /** -2 - HTTP 错误。 */
        HTTP_ERROR(-2),
        /** -3 - 抓取过程中的 IO 异常。 */
        FETCH_IO_ERROR(-3),
        /** -255 - 未知或未分类错误。 */
        UNKNOWN(-0xFF);
    }

    /**
     * 图片拉取上报中的 cd 标记。
     */
    enum class CdType (override val id: Int) : Identifiable2<Int> {
        NO_CD(0),
        CD(1),
        /** 未定义 */
        UNDEFINED(-0xFF);
    }

    /**
     * Collector endpoint passed to SentryClient as its second constructor argument in
     * createClient.
     */
    private val baseUrl = "https://log-collector.example"
    /**
     * Passed unchanged as the fourth SentryClient constructor argument; nothing else in this
     * object reads it.
     */
    private val dsnKey = "tnzwNvcy8AzOPGTI5gOoJuTHLe6Gar2/sE26XhstUcHfYwY0GVVWRDEfBSI5cyRWbzrQgpqrwC6uQZA8/ii6T/qO4/PExSjnjv39GqpyvDAY4+2LPABJJ09kSDYbLoRP"
    /**
     * Each of these lazies runs its builder on first read through the matching private property,
     * so the version, client and tags are built once and reused for the life of the process.
     */
    private val versionLazy = lazy { loadVersion() }
    private val clientLazy = lazy { createClient() }
    private val tagsLazy = lazy { buildTags() }
    /**
     * Like the lazies above, this one is synchronized; it is read only through
     * ipPattern.
     */
    private val ipPatternLazy = lazy { createIpPattern() }

    /**
     * Elapsed-realtime timestamp of the last network error sent with cd = 0; it starts at 0 and is
     * read and written only inside synchronized(this) in reportNetworkError.
     */
    private var lastErrorTime = 0L
    /**
     * Separate limiters, so upload failures, 403/429 responses and 502/504 responses do not affect
     * each other's "cd" flag; each is built with 60_000L.
     */
    private val uploadFailureLimiter = Throttle(60_000L)
    private val throttleLimiter = Throttle(60_000L)
    private val gatewayLimiter = Throttle(60_000L)
    /**
     * Fixed to NONE, so the NONE branches in flushLogs and createClient are the ones that run.
     */
    val logMode = LogMode.NONE
    /**
     * Gives this object to DalrerexReporter as its DalrerexSink; report below is the override of
     * that interface.
     */
    val reporter = DalrerexReporter(this)

    /**
     * NONE 模式下启动 logcat 采集。
     */
    fun flushLogs() {
        // With logMode fixed at NONE, this call always starts LogcatReporter; the LOGCAT branch
        // does nothing.
        when (logMode) {
            LogMode.NONE -> LogcatReporter.start()
            LogMode.LOGCAT -> {}
        }
    }

    /**
     * 图片拉取结果上报
     * @param url 原始链接（未签名）
     * @param size 文件大小
     * @param header 文件头
     * @param mimeType mime类型
     * @param errorInfo 错误信息
     * @param errorCode 错误码
     * @param errorInfoSummary 堆栈摘要
     * @param cdType cd标记
     */
    fun reportImageFetch(
        url: String,
        size: Long,
        header: ByteArray?,
        mimeType: String?,
        errorInfo: String?,
        errorCode: FetchErrorCode,
        errorInfoSummary: String?,
        sampleRate: Float,
        cdType: CdType,
    )
    {
        // For webp the result comes from the header check, and is null when no header was passed,
        // so "animated" becomes the string "null"; gif is always "true" and any other type is
        // "false".
        val isAnimatedWebp = when (mimeType) {
            "image/webp" -> header?.let { ImageTypeDetector.isAnimatedWebpHeader(it) }
            "image/gif"  -> true
            else         -> false
        }
        // Buckets the size to a power of two. For 1500, toInt gives 1500 and numberOfLeadingZeros
        // gives 21, so the shift count is 63 - 21 = 42. An Int shift uses only the low five bits
        // of its count, so this is a shift by 10, which gives 1024. A size of zero or less gives
        // 0.
        val step = size.takeUnless { it <= 0 }?.let { 1 shl 63 - Integer.numberOfLeadingZeros(it.toInt()) } ?: 0
        // The same header bytes are sent twice, once escaped and once as hex; both are empty
        // strings when there is no header.
        val headerString = header?.let { BinaryCodec.toEscapedString(it) } ?: ""
        val headerHex = header?.let { BinaryCodec.toHexString(it) } ?: ""
        // The raw summary and its normalized copy are both sent, so that reports differing only in
        // IPs, ports or numbers can be grouped by "stacktrace_summary_n".
        val shortn = shortenStacktraceSummary(errorInfoSummary)
        report(
            TrackingEvent.ImageLoadEventId.FETCH,
            mapOf(
                "url" to anonymizeUrl(url),
                "size" to size,
                "size_step" to step,
                "header" to headerString,
                "header_hex" to headerHex,
                "animated" to (isAnimatedWebp.toString()),
                "error" to (errorInfo ?: ""),
                "error_code" to errorCode.id,
                "stacktrace_summary" to (errorInfoSummary ?: ""),
                "stacktrace_summary_n" to (shortn ?: ""),
                "sample_rate" to sampleRate,
                "sample_reciprocal" to reciprocal(sampleRate),  // 逆采样率，方便汇总总数
                "scene" to LoadingScene.extractSceneName(url),
                "mime" to (mimeType ?: ""),
                "cd" to cdType.id,
            ),
        )
    }

    /**
     * 上传日志文件失败上报方法
     */
    fun reportLogFileUploadFailure(
        event: TrackingEvent.FufEventId,
        batchId: String,
        orderId: String?,
        fileMimeType: String?,
        fileSize: Long?,
        fileName: String?,
        path: String?,
        errorName: String,
        cause: Throwable?,
        fpErrorInfo: String?,
        message: String,
        responseBody: String?,
        headers: Map<String, List<String>>?
    ) {
        // The file header is read and the event is built inside the block passed to launchOn, not
        // on the caller's path; the limiter is checked once for each event.
        launchOn(AppDispatchers.scope) {
            // With no path the header stays null and is sent as an empty string.
            val fileHeader = path?.let { LogEncoder.readFileEncoded(File(it)) }
            report(
                event,
                mapOf(
                    "batch_id" to batchId,
                    "order_id" to (orderId ?: ""),
                    "file_mime_type" to (fileMimeType ?: ""),
                    "file_size" to (fileSize ?: 0L),
                    "file_name" to (fileName ?: ""),
                    "path" to (path ?: ""),
                    "file_header" to (fileHeader ?: ""),
                    "error_name" to errorName,
                    "cause" to (cause?.stackTraceString() ?: ""),
                    "fpErrorInfo" to (fpErrorInfo ?: ""),
                    "msg" to message,
                    "body" to (responseBody ?: ""),
                    "headers" to headersText(headers),
                    "cd" to if (uploadFailureLimiter.tryAcquire()) 0 else 1,
                ),
            )
        }
    }

    /**
     * Turns each header into "name: value", with extra values of the same name on indented lines.
     * For example, {"A": ["x", "y"]} gives "A: x\n    y"; null headers give an empty string.
     */
    private fun headersText(headers: Map<String, List<String>>?): String {
        return headers?.entries?.joinToString("\n") { (k, v) ->
            "$k: ${v.joinToString("\n    ")}"
        } ?: ""
    }

    /**
     * 读取应用版本号
     */
    private fun loadVersion(): String =
        AppUtils2.getVersionName()

    /**
     * 上报客户端初始化
     */
    private fun createClient(): SentryClient {
        // Runs only on the first read of client, which is the first report call that gets past the
        // dalrerex gate.
        return SentryClient(
            AppContext.getAppContext(),
            baseUrl,
            "a28",
            dsnKey,
            "NOT TRACKING",
            ""
        ).apply {
            // The log level is chosen by logMode, which is fixed at NONE.
            SentryClient.setLogLevel(
                when (logMode) {
                    LogMode.NONE -> 7
                    LogMode.LOGCAT -> 5
                }
            )
            // Tags every event this client sends with the app's distribution channel.
            setChannel(ChannelName.channel)
        }
    }

    private fun createIpPattern(): Regex {
        val byte012 = "[0-9]{1,3}"
        val ipV4 = byte012 + "\\." + byte012 + "\\." + byte012 + "\\." + byte012
        val hex0123 = "[0-9a-f]{0,4}"
        // Requires at least two colons and allows empty groups between them, so compressed forms
        // such as "fe80::1" match as well.
        val ipV6 = hex0123 + ":" + hex0123 + ":" + hex0123 + "(:" + hex0123 + "(:" + hex0123 + "(:" + hex0123 + "(:" + hex0123 + "(:" + hex0123 + ")?)?)?)?)?"
        // 优先匹配IPV4和IPV6，其次连续3-5位10进制数字串，最后任意数字串
        val allPattern = "(" + ipV4 + "|" + ipV6 + "|[0-9]{3,5}" + "|[0-9]+)"
        // IGNORE_CASE lets the hex groups match upper-case A-F as well.
        return Regex(allPattern, RegexOption.IGNORE_CASE)
    }

    /**
     * 公共标签：设备ID与版本号
     */
    private fun getTags(): Map<String, String> = tagsLazy.value

    /**
     * Cached by tagsLazy, so the device ID and version are read once, on the first report that
     * passes the gate.
     */
    private fun buildTags(): Map<String, String> {
        return mapOf(
            "deviceid" to DeviceInfo.deviceId,
            "ver" to version,
        )

    }

    /**
     * 将堆栈摘要中的IP与数字替换为N，并去除首尾空白。
     */
    private fun shortenStacktraceSummary(stacktraceSummary: String?): String? {
        // Null or blank input is returned unchanged, so null stays null and whitespace stays
        // whitespace; only text with content is rewritten and trimmed.
        return if (!stacktraceSummary.isNullOrBlank()) {
            ipPattern.replace(stacktraceSummary, "N").trim()
        } else
            stacktraceSummary
    }

    private val version: String
        get() = versionLazy.value

    private val client: SentryClient
        get() = clientLazy.value

    private val ipPattern: Regex
        get() = ipPatternLazy.value

    /**
     * Reads ConfigRepository on every call, so the gate in report follows the current config.
     */
    private fun dalrerexEnabled(): Boolean =
        ConfigRepository.androidConfig?.dalrerex.isEnabled

    /**
     * 注册网络上报钩子：失败时记录。
     */
    fun registerNetworkListener() {
        // Installs one logger on Requests that forwards request-level failures to
        // reportNetworkError and response-level failures to reportRequestError.
        Requests.setLogger(object : Requests.NetworkLogger {
            override fun logRequest(
                method: String,
                url: String,
                protocol: String?,
                statusCode: Int?,
                statusMessage: String?,
                stacktrace: Throwable?,
                sampleRate: Float
            ) {
                reportNetworkError(
                    method,
                    url,
                    protocol,
                    statusCode,
                    statusMessage,
                    stacktrace,
                    sampleRate
                )
            }

            override fun logResponse(
                method: String,
                url: String,
                stacktrace: Throwable?,
                protocol: String?,
                statusCode: Int,
                statusMessage: String?,
                body: String?,
                jsonStatusCode: Int?,
            ) {
                // Null protocol, message and body become empty strings because reportRequestError
                // takes non-null values. The stacktrace argument also moves position between the
                // two signatures.
                reportRequestError(method, url, protocol.orEmpty(), statusCode, statusMessage.orEmpty(), body.orEmpty(), stacktrace, jsonStatusCode)
            }
        })
    }

    /**
     * Inverts the sample rate so that counts can be scaled back to totals. For example, 0.25 gives
     * 4. Values below 1e-6 or above 1 give 0, which also avoids dividing by zero.
     */
    private fun reciprocal(sampleRate: Float): Float {
        return if (sampleRate >= 1e-6f && sampleRate <= 1f) {
            1f / sampleRate
        } else {
            0f
        }
    }

    /**
     * 图片加载错误上报
     */
    fun reportError(
        source: String?,
        errorInfo: String?,
        errorInfoLength: Int?,
        diskCacheKey: String?,
        memoryCacheKey: String?,
        dataClassName: String?
    ) {
        // The URL is sent as given, without anonymizeUrl, unlike reportImageFetch.
        report(
            TrackingEvent.ImageLoadEventId.ERROR,
            mapOf(
                "url" to (source ?: ""),
                "error" to (errorInfo ?: ""),
                "error_length" to (errorInfoLength ?: 0),
                "disk_cache_key" to (diskCacheKey ?: ""),
                "memory_cache_key" to (memoryCacheKey ?: ""),
                "data_type" to (dataClassName ?: "")
            ),
        )
    }

    /**
     * 将请求url中的签名信息做遮罩处理
     */
    private fun anonymizeUrl(url: String): String {
        // Masking is delegated to NosUrlSigner; URL-carrying reports call this before sending.
        return NosUrlSigner.maskSign(url)
    }


    /**
     * 根据配置开关请求日志上报，并注册请求日志监听。
     */
    fun updateLogUploadSwitch() {
        // A missing config or missing rules give an empty list, so request logging is turned off.
        val rules = ConfigRepository.androidConfig?.logUpload?.rulesForBodyUpload.orEmpty()
        // Logging stays on while at least one body-upload rule is still within its active life
        // span.
        Requests.setLoggingEnabled(rules.any { it.isLifeSpanActive })
        // Every request log line Requests emits is sent as a REQUEST diagnostic event through
        // reportRequest.
        Requests.setObserver(object : LogObserver {
            override fun onLog(url: String, requestId: String, logIndex: Int, content: String) {
                reportRequest(url, requestId, logIndex, content)
            }
        })
    }

    /**
     * 读取文件头。
     */
    fun readFileHeader(file: File, limit: Int = 32): ByteArray? {
        // Reads at most limit bytes, 32 by default, from the start of the file.
        return LogEncoder.readFileHead(file, limit)
    }

    /**
     * 统一的上报执行方法。
     * 判断是否上报；若上报则由上传客户端处理。
     */
    override fun report(
        event: TrackingEvent,
        extras: Map<String, Any?>,
        params: Map<String, Any?>,
    ) {
        // 在这里统一判断是否上报
        if (!dalrerexEnabled()) {
            // When dalrerex is off, events from both listed sites return here and are never sent.
            // Only with dalrerex enabled does execution reach the client.
            when (DefaultSiteProvider.defaultSite) {
                // With dalrerex off, both listed sites stop here; TickLogger is only referenced
                // and no event is sent.
                SiteType.HUAJIA -> {
                    return
                }
                SiteType.DRAW_MARKET -> {
                    TickLogger
                    return
                }
            }
        }

        // The session is read on every report, so the user ID, name and artist flag match whoever
        // is logged in at send time.
        val user = LoginManager.session?.user

        // 每次上报前更新用户ID
        client.setUserId(user?.uid)
        // Sends params as the event body. The extras map, the user name, the current server base
        // URL, the build ID and the artist flag (1 or 0) are sent together as a separate map.
        client.send(
            event.id,
            params,
            getTags(),
            mapOf(
                "username" to (user?.name.orEmpty()),
                "extras" to (extras ?: emptyMap<String, Any?>()),
                "server" to (PathProvider.instance.baseUrl),
                "android_build_id" to BuildId.buildId,
                "role_artist" to if (user?.isArtistAuthed == true) 1 else 0,
            ),
        )
    }

    /**
     * 逻辑层手动上报钩子：上报原文文本（用于排查）。
     */
    fun reportOriginalText(originalText: String) {
        // Unlike reportPageView, this has no fallback: when AppLogReporter is disabled, nothing is
        // sent.
        val ldtReporter = AppLogReporter
        if (!ldtReporter.isEnabled()) return

        val user = LoginManager.session?.user
        ldtReporter.reportSensitiveText(
            user?.name,
            user?.uid,
            originalText
        )
    }

    /**
     * 逻辑层手动上报钩子：上报标签。
     */
    fun reportLabel(label: String) {
        val ldtReporter = AppLogReporter
        if (!ldtReporter.isEnabled()) return

        val user = LoginManager.session?.user
        ldtReporter.reportEvent(
            label,
            user?.name,
            user?.uid,
        )
    }

    /**
     * 逻辑层手动上报钩子：上报气泡皮肤下载失败及原因。
     * @param url 未签名的url内容
     * @param downloadCause 上层给出的原因描述
     */
    fun reportBubbleSkinFailure(url: String, downloadCause: String) {
        // Passes the URL unmasked as a params entry, not as extras.
        report(
            TrackingEvent.SkinEventId.DOWNLOAD_IM_BUBBLE_SKIN_FAILURE,
            params = mapOf(
                "url" to url,
                "cause" to downloadCause,
            ),
        )
    }

    /**
     * 逻辑层手动上报钩子：上报皮肤下载失败及原因。
     * @param downloadCauses 上层给出的原因描述
     */
    fun reportDownloadFailure(downloadCauses: Map<String, String>) {
        // Formats one cause entry, so {"a": "timeout"} becomes the line "a: timeout"; entries are
        // joined with newlines.
        fun Map.Entry<String, String>.causeStr(): CharSequence =
            "$key: $value"

        report(
            TrackingEvent.SkinEventId.DOWNLOAD_FAILURE,
            params = mapOf(
                "cause" to downloadCauses.entries.joinToString("\n") { it.causeStr() },
            ))
    }

    /**
     * 逻辑层手动上报钩子：上报皮肤请求失败及原因。
     * @param cause 异常
     */
    fun reportRequestFailure(statusCode: Int?, statusMessage: String?, cause: Throwable?) {
        // A missing status code is sent as -1 and a missing message as an empty string.
        report(
            TrackingEvent.SkinEventId.REQUEST_FAILURE,
            params = mapOf(
                "http_status" to (statusCode ?: -1),
                "http_message" to (statusMessage ?: ""),
                "cause" to (cause?.stackTraceString() ?: ""),
            ),
        )
    }

    /**
     * 逻辑层手动上报钩子：上报页面访问（PV）。
     */
    fun reportPageView(
        pageName: String,
        pageID: String,
        args: Map<String, Any?>?,
        extras: Map<String, Any?>?
    ) {
        val ldtReporter = AppLogReporter
        // Page views go to AppLogReporter when it is enabled; otherwise they fall back to a PV
        // event through report, with null maps replaced by empty ones.
        if (ldtReporter.isEnabled()) {
            val user = LoginManager.session?.user
            ldtReporter.reportPageView(
                pageName,
                pageID,
                args,
                extras,
                user?.name,
                user?.uid,
            )
        } else {
            report(
                TrackingEvent.DiagnosticEventId.PV,
                mapOf(
                    "page" to pageName,
                    "page_id" to pageID,
                    "args" to (args ?: emptyMap<String, Any?>()),
                    "params" to (extras ?: emptyMap<String, Any?>()),
                )
            )
        }
    }

    /**
     * 注册页面切换监听
     */
    fun registerLifecycle(context: Context) {
        // If the application context is not an Application, this returns without registering
        // anything.
        val app = context.applicationContext as? Application ?: return
        app.registerActivityLifecycleCallbacks(ActivityLifecycleHolder.callbacks)
    }

    /**
     * 上报是否使用双排卡片。
     */
    fun reportStaggeredCard(useStaggeredCard: Boolean) {
        val ldtReporter = AppLogReporter
        if (!ldtReporter.isEnabled()) return

        val user = LoginManager.session?.user
        ldtReporter.reportStaggeredCardUse(
            user?.name,
            user?.uid,
            useStaggeredCard
        )
    }

    /**
     * 上报高亮区间偏移问题。
     *
     * @param postId 帖子ID
     * @param postContent 原文
     * @param startIndex 高亮起始下标
     * @param highlightLength 高亮长度
     */
    fun reportIndexError(
        postId: String,
        postContent: String,
        startIndex: Int,
        highlightLength: Int,
    ) {
        report(
            TrackingEvent.PostEventId.INDEX_ERROR,
            mapOf(
                "postId" to postId,
                "postContent" to postContent,
                "startIndex" to startIndex,
                "highlightLen" to highlightLength,
            ),
        )
    }

    /**
     * 逻辑层手动上报钩子：上报文件复制到缓存失败。
     * @param filePath 文件路径
     * @param cause 失败原因
     */
    fun reportCopyToCache(filePath: String, cause: String) {
        // An IOException while reading the file leaves mime as null, which is sent as an empty
        // string; the report still goes out.
        val mime = try {
            ImageTypeDetector.detectFile(File(filePath))?.mimeType
        } catch (_: IOException) {
            // 读取失败时 mime 为空
            null
        }

        // The size is computed by FileUtils.getFolderSize for the same path that failed to copy.
        val size = FileUtils.getFolderSize(File(filePath))

        report(
            TrackingEvent.MprEventId.COPY_TO_CACHE,
            mapOf(
                "file_path" to filePath,
                "mime" to (mime ?: ""),
                "size" to size,
                "cause" to cause,
            ),
        )
    }

    /**
     * 逻辑层手动上报钩子：上报字符语种识别失败。
     */
    fun reportLanguageIdentifyFailure(text: String, cause: Throwable) {
        // The full stack trace string of the cause is sent along with the text that failed
        // identification.
        report(
            TrackingEvent.TranslationEventId.LANGUAGE_IDENTIFIED_FAIL,
            mapOf(
                "text" to text,
                "cause" to cause.stackTraceString(),
            ),
        )
    }

    /**
     * 逻辑层手动上报钩子：上报Icon使用情况
     */
    fun reportIconUsage(iconName: String) {
        val ldtReporter = AppLogReporter
        if (!ldtReporter.isEnabled()) return

        val user = LoginManager.session?.user
        ldtReporter.reportIconClick(
            user?.name,
            user?.uid,
            iconName,
        )
    }

    /**
     * 逻辑层手动上报钩子：上报视频加载出错。
     */
    fun reportMediaError(mediaUrl: String, errorCode: Int, errorCodeName: String, cause: String) {
        // The media URL is sent unmasked, as received.
        report(
            TrackingEvent.MpEventId.ERROR,
            mapOf(
                "url" to mediaUrl,
                "errorCode" to errorCode,
                "errorCodeName" to errorCodeName,
                "cause" to cause,
            ),
        )
    }

    /**
     * 逻辑层手动上报钩子：上报请求日志。
     * @param url 请求 URL
     * @param logIndex 日志索引编号
     * @param logContent 日志内容
     */
    fun reportRequest(url: String, requestId: String, logIndex: Int, logContent: String) {
        // Called for every line that the observer from updateLogUploadSwitch receives; the URL is
        // sent unmasked.
        report(
            TrackingEvent.DiagnosticEventId.REQUEST,
            mapOf(
                "url" to url,
                "request_id" to requestId,
                "request_index" to logIndex,
                "log" to logContent,
            )
        )
    }

    /**
     * 逻辑层手动上报钩子：上报请求错误。
     * @param method 请求方法
     * @param url 请求 URL（未签名）
     * @param protocol 协议
     * @param statusCode http状态码
     * @param statusMessage http状态信息
     * @param body 响应体（截取前64k字符后压缩）
     */
    fun reportRequestError(
        method: String,
        url: String,
        protocol: String,
        statusCode: Int,
        statusMessage: String,
        body: String,
        stacktrace: Throwable?,
        jsonStatusCode: Int?,
    ) {
        // 截断并压缩响应体
        val ubytes = body.substringClamped(0, maxLength = 64 * 1024).encodeToByteArray()
        // Compresses the UTF-8 bytes of the clamped body, at most 64 * 1024 characters; when this
        // returns null, "log" is sent as an empty string.
        val bytes = ZipHelper.compress(ubytes, -1, 4 * 1024)
        // Base64 keeps the compressed bytes as text within the string-valued map.
        val contentString = if (bytes != null) BinaryCodec.encodeBase64(bytes) else null

        // The cause chain is the "stacktrace_summary" field, and its normalized form from
        // shortenStacktraceSummary is "stacktrace_summary_n".
        val cstraceString: String? = if (stacktrace != null) stacktrace.causeChainString() else null
        val cstraceBrief: String? = if (cstraceString != null) shortenStacktraceSummary(cstraceString) else null

        // 按状态码限流标记
        val cd = if (statusCode == 403 || statusCode == 429) {
            // cd is 0 when throttleLimiter grants the call and 1 otherwise; status codes other
            // than 403 and 429 always get 0.
            if (throttleLimiter.tryAcquire()) {
                0
            } else {
                1
            }
        } else 0

        // Same scheme for 502 and 504, but through gatewayLimiter and in its own "cd_5xx" field,
        // so gateway errors do not consume the 403/429 limit.
        val cd5xx = if (statusCode == 502 || statusCode == 504) {
            if (gatewayLimiter.tryAcquire()) {
                0
            } else {
                1
            }
        } else 0

        // A null JSON status code is sent as -1_000_000, so it can be told apart from any real
        // code.
        report(
            TrackingEvent.DiagnosticEventId.REQUEST_ERROR,
            mapOf(
                "url" to anonymizeUrl(url),
                "http_method" to method,
                "http_protocol" to protocol,
                "http_status" to statusCode,
                "http_message" to statusMessage,
                "stacktrace" to (stacktrace?.stackTraceString() ?: ""),
                "stacktrace_summary" to (cstraceString ?: ""),
                "stacktrace_summary_n" to (cstraceBrief ?: ""),
                "log" to (contentString ?: ""),
                "cd" to cd,
                "cd_5xx" to cd5xx,
                "json_code" to (jsonStatusCode ?: -1_000_000)
            )
        )
    }

    /**
     * 逻辑层手动上报钩子：上报网络请求失败（错误码与异常）。
     */
    fun reportNetworkError(
        method: String,
        url: String,
        protocol: String?,
        statusCode: Int?,
        statusMessage: String?,
        stacktrace: Throwable?,
        sampleRate: Float,
    ) {
        // A missing throwable gives an empty summary, which shortenStacktraceSummary returns
        // unchanged.
        val cstraceString = stacktrace?.causeChainString() ?: ""
        val now = SystemClock.elapsedRealtime()
        // Only the first error in each window gets cd = 0. For example, errors at 100,000 ms and
        // 130,000 ms get 0 and 1; an error at 161,000 ms gets 0, because 61,000 ms have passed
        // since 100,000.
        val cd = synchronized(this) {
            // The difference must be strictly more than 60,000 ms, so an error exactly 60,000 ms
            // later still gets 1.
            if (now - lastErrorTime > 60_000) {
                lastErrorTime = now
                0
            } else {
                1
            }
        }

        report(
            TrackingEvent.RequestsEventId.NETWORK_ERROR,
            mapOf(
                "url" to anonymizeUrl(url),
                "http_method" to method,
                "http_protocol" to (protocol ?: ""),
                "http_status" to (statusCode ?: -1),
                "http_message" to (statusMessage ?: ""),
                "stacktrace" to (stacktrace?.stackTraceString() ?: ""),
                "stacktrace_summary" to cstraceString,
                "stacktrace_summary_n" to (shortenStacktraceSummary(cstraceString) ?: ""),
                "sample_rate" to sampleRate,
                "sample_reciprocal" to reciprocal(sampleRate),  // 逆采样率，方便汇总总数
                "cd" to cd,
            ),
        )
    }

    /**
     * 逻辑层手动上报钩子：上报事件及所处阶段。
     * @param errorInfo 错误信息
     */
    fun reportEvent(event: TrackingEvent.UgEventId, errorInfo: String? = null, stage: TrackingEvent.AdlEventId? = null) {
        // A missing stage is sent as an empty string, not its id.
        report(
            event,
            params = mapOf(
                "log" to (errorInfo ?: ""),
                "stage" to (stage?.id ?: ""),
            ),
        )
    }

    fun reportCrash(exceptionName: String, cause: String) {
        // The same report override as the other methods, so crashes also pass the dalrerex gate.
        EventReporter.report(
            TrackingEvent.DiagnosticEventId.CRASH,
            mapOf(
                "from" to SentryChannel.SENTRY.id,
                "exceptionName" to exceptionName,
                "dka_info" to SettingsReader.getAlwaysFinishActivities(),
                "cause" to cause
            )
        )
    }

    /**
     * 逻辑层手动上报钩子：上报trace log(ui相关日志上报)
     */
    fun reportTraceLog(logContent: String) {
        // A missing androidConfig makes fileConfig null, and that null is what compressionEnabled
        // receives.
        val fileConfig = ConfigRepository.androidConfig?.dalrerex.uiTracerFileWatcherConfig
        // Compression follows the UI tracer file-watcher config taken from the dalrerex settings.
        val content = LogEncoder.compressLog(logContent, compress = fileConfig.compressionEnabled())
        // Sent as params, so the possibly compressed log is the event body.
        report(
            TrackingEvent.UiEventId.TRACE_LOG,
            params = mapOf(
                "log" to content,
            ),
        )
    }

    /**
     * 逻辑层手动上报钩子：上报logcat日志
     */
    fun reportLogcat(logContent: String) {
        val fileConfig = ConfigRepository.androidConfig?.dalrerex?.logcat
        // Same compression choice as reportTraceLog, but taken from the dalrerex logcat config.
        val content = LogEncoder.compressLog(logContent, compress = fileConfig.compressionEnabled())
        report(
            TrackingEvent.DiagnosticEventId.LOGCAT,
            params = mapOf(
                "log" to content,
            ),
        )
    }

    /**
     * 逻辑层手动上报钩子：上报订单文件下载结果。
     * @param type 商品类型
     * @param originalFile 是否原文件
     * @param url 文件原始地址（未签名）
     * @param orderId 订单ID
     * @param fileMimeType 文件 MIME 类型
     * @param fileSize 文件大小
     * @param fileName 文件名
     * @param successResult 成功结果
     * @param failureReason 失败原因
     */
    fun reportFileDownload(
        type: ProjectScope,
        originalFile: Boolean,
        url: String,
        orderId: String,
        fileMimeType: String,
        fileSize: Long,
        fileName: String,
        successResult: String?,
        failureReason: Throwable?,
    ) {
        // Only the URL is masked here; the file name, the order ID and the full failure stack
        // trace are sent as given.
        report(
            TrackingEvent.OrderDownloadEventId.DOWNLOAD,
            mapOf(
                "type" to type.id,
                "original_file" to originalFile,
                "url" to anonymizeUrl(url),
                "order_id" to orderId,
                "mime" to fileMimeType,
                "file_size" to fileSize,
                "file_name" to fileName,
                "file" to (successResult ?: ""),
                "error" to (failureReason?.stackTraceString() ?: ""),
            ),
        )
    }

    /**
     * 逻辑层手动上报钩子：上报消息发送失败与媒体类型。
     */
    fun reportMessageSend(
        fromAccount: String?,
        toAccount: String?,
        messageId: String?,
        messageTypeDescription: String?,
        messageTsMillis: Long?,
        fileMimeType: String?,
        fileSize: Long?,
        filePath: String?,
        cause: Throwable?,
        nimErrorCode: Int?,
    ) {
        // Sends only to AppLogReporter; when it is disabled, nothing is reported.
        val ldtReporter = AppLogReporter
        if (!ldtReporter.isEnabled()) return

        val user = LoginManager.session?.user
        ldtReporter.reportMessageFailure(
            user?.name,
            user?.uid,
            fromAccount,
            toAccount,
            messageId,
            messageTypeDescription,
            messageTsMillis,
            fileMimeType,
            fileSize,
            filePath,
            cause,
            nimErrorCode,
        )
    }

    /**
     * 逻辑层手动上报钩子：上报反馈提交。
     */
    fun reportFeedbackSubmit(
        newlyCreated: Boolean,
        feedbackId: String,
        problemContent: String,
        problemCategoryName: String?,
        problemCategory: Int?,
        feedbackType: String?,
    ) {
        // The nullable fields use toString, so a null value is sent as the string "null", not as
        // an empty string.
        report(
            TrackingEvent.FeedbackEventId.SUBMIT,
            mapOf(
                "newlyCreated" to newlyCreated,
                "feedbackId" to feedbackId,
                "feedbackType" to feedbackType.toString(),
                "problemContent" to problemContent,
                "problemCategoryName" to problemCategoryName.toString(),
                "problemCategory" to problemCategory.toString(),
                "DKAEnable" to SettingsReader.getAlwaysFinishActivities(),
            ),
        )
    }
}
