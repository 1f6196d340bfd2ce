package com.netease.huajia.im_base.skin

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.NinePatchDrawable
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.cache.user.UserConfigField
import app.codec.toHexString
import repo.AppScope
import app.crypto3.Hasher
import app.device.dpToPx
import app.download2.FileDownloader2
import app.download2.ProgressListener
import app.ext2.awaitIo
import app.ext2.launchOnIo
import app.ext2.stackTraceString
import app.ninepatch.NinePatchBuilder
import app.ninepatch.PatchRegionBean as PatchRegion
import okhttp3.logging.HttpLoggingInterceptor
import app.cache.user.UserConfigField as BubbleUrlField
import com.squareup.moshi.Types
import im.store.ImSettingsStore
import app.reporting.EventReporter
import app.storage2.CacheDirectory
import com.netease.gpdd.utilities.downloader.DownloadException
import com.netease.huajia.route.ChatRouter.IMBubbleSkinRegion
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ConcurrentHashMap

object IMMessageSkinLoader {

    // ======================== 公开数据类型 ========================

    /**
     * 皮肤加载结果密封类。
     * [Success] 包含可直接使用的 [NinePatchDrawable]
     * [Loading] 表示皮肤文件尚未下载完成
     * [Error] 表示加载失败
     */
    sealed class LoadResult {
        data object Loading : LoadResult()
        data object Error : LoadResult()
        data class Success(val drawable: NinePatchDrawable) : LoadResult()
    }

    // ======================== 缓存相关 ========================

    private val drawableCache = ConcurrentHashMap<DrawableCachedKey, NinePatchDrawable>()
    // ======================== 下载相关 ========================

    /**
     * 记录正在下载的皮肤URL，防止重复下载。
     * 作用跨越 Composable 的重组和重建，确保同一URL不会并发下载。
     */
    private val downloadingFlags = ConcurrentHashMap<String, Boolean>()
    private val mutableSkinMap by lazy(::createMutableSkinMap)

    /** The downloaded skins' local files by url, kept for each user on the chat settings' store. */
    private val bubbleUrls by lazy {
        BubbleUrlField<Map<String, String>?>(
            "im.bubble_skin_paths", Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
            false, false, false, false, null, ".", ImSettingsStore,
        )
    }
    private val skinMapFlow by lazy(::createSkinMapFlow)

    // ======================== 私有实现 ========================

    /**
     * 标识一个 NinePatchDrawable 缓存条目。
     * 同一皮肤文件左右翻转后产生的 drawable 不同，需用 [senderIsMe] 区分。
     */
    private class DrawableCachedKey(val path: String, val senderIsMe: Boolean) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DrawableCachedKey) return false
            if (path != other.path) return false
            if (senderIsMe != other.senderIsMe) return false
            return true
        }

        override fun hashCode(): Int =
            path.hashCode() * 31 + senderIsMe.hashCode()

        override fun toString(): String =
            "DrawableCachedKey(path=$path, senderIsMe=$senderIsMe)"
    }

    /**
     * 从本地皮肤文件创建 [NinePatchDrawable]。
     *
     * @param context   Android 上下文
     * @param filePath  皮肤图片的本地文件路径
     * @param nonStretchableRegion 不可拉伸区域，用于构建 NinePatch 的拉伸关系定义
     * @param isSenderMsg 消息是否为自己发送，影响 NinePatch 的水平镜像方向
     * @return 构建成功的 [NinePatchDrawable]，失败返回 null
     */
    private fun createNinePatchDrawable(
        context: Context,
        filePath: String,
        nonStretchableRegion: IMBubbleSkinRegion?,
        isSenderMsg: Boolean,
    ): NinePatchDrawable? {
        val bitmap = runCatching {
            FileInputStream(File(filePath)).use { stream ->
                BitmapFactory.decodeResourceStream(
                    context.resources,
                    TypedValue().apply { density = DisplayMetrics.DENSITY_XXHIGH },
                    stream,
                    null,
                    null
                )
            }
        }.onFailure { it.printStackTrace() }.getOrNull()

        return bitmap?.let {
            val bitmapWidth = it.width
            val bitmapHeight = it.height
            // Received messages pass true here, so the image is mirrored and the left and right
            // insets swap below. Example: left 10dp, right 20dp, width 300px at 3x gives a
            // received x-region of 60..270 and a sent one of 30..240.
            NinePatchBuilder(context).setBitmap(it, !isSenderMsg)
                .apply {
                    // Without a region the builder gets no stretch areas at all.
                    if (nonStretchableRegion != null) {
                        addXRegions(
                            // 收方：水平镜像，左边界 = 右区域起点，右边界 = 宽度 - 左区域终点
                            // 发方：左边界 = 左区域起点，右边界 = 宽度 - 右区域终点
                            PatchRegion(
                                startPositionPx = if (!isSenderMsg) nonStretchableRegion.rightDp.dpToPx(
                                    context
                                ) else nonStretchableRegion.leftDp.dpToPx(context),
                                endPositionPx = bitmapWidth - (if (!isSenderMsg) nonStretchableRegion.leftDp.dpToPx(
                                    context
                                ) else nonStretchableRegion.rightDp.dpToPx(context)),
                            ),
                        )
                            .addYRegions(
                                PatchRegion(
                                    startPositionPx = nonStretchableRegion.topDp.dpToPx(context),
                                    endPositionPx = bitmapHeight - nonStretchableRegion.bottomDp.dpToPx(context),
                                )
                            )
                    }
                }
                .build()
                .also { drawableCache[DrawableCachedKey(filePath, isSenderMsg)] = it }
        }
    }

    /**
     * 下载皮肤文件到本地。
     *
     * 使用 [FileDownloader2] 下载远程皮肤图片。
     */
    @Throws(DownloadException::class)
    private suspend fun downloadFile(url: String, outputFile: File): File {
        return skinDownloader.download(
            url = url,
            outputFile = outputFile,
            contract = object : ProgressListener {
                override suspend fun onProgress(
                    readBytes: Long,
                    totalBytes: Long,
                    percentage: Float,
                ) {
                    // 忽略下载进度
                }
            },
        )
    }

    /**
     * 触发皮肤文件下载。
     *
     * 防重复机制：
     * 1. 通过 [loadSkinMap] 查询已保存的下载记录，若已存在则跳过
     * 2. 通过 [downloadingFlags] 双重检查，防止并发下载同一URL
     * 3. 下载成功后将结果通过 [saveSkinMap] 保存
     *
     * 下载完成后，skinMapFlow 会自动更新，触发读取该 URL 的 Composable 重组。
     *
     * @param url 皮肤图片的远程URL
     */
    private fun downloadIfNeeded(url: String) {
        AppScope.scope.launchOnIo {
            // 若皮肤已下载过，无需再次下载
            val savedPath = loadSkinMap()?.get(url)
            if (!savedPath.isNullOrEmpty()) {
                if (File(savedPath).exists()) return@launchOnIo
                synchronized(this@IMMessageSkinLoader) { saveSkinMap(loadSkinMap().orEmpty() - url) }
            }

            // 双重检查防重复下载：putIfAbsent 原子操作，确保不会并发下载同一URL
            if (downloadingFlags.putIfAbsent(url, true) == true) return@launchOnIo

            val (file, lastErrorStackTrace) = awaitIo {
                try {
                    val file = downloadFile(
                        url = url,
                        outputFile = File(
                            CacheDirectory.SKIN.ensureDir(),
                            Hasher.md5(url.toByteArray()).toHexString(),
                        )
                    )
                    file to null
                } catch (e: DownloadException) {
                    // Only DownloadException is caught; any other throwable skips the flag removal
                    // below and leaves the URL marked as downloading.
                    null to e.stackTraceString()
                }
            }

            if (file == null) {
                EventReporter.reportBubbleSkinFailure(url, lastErrorStackTrace ?: "")
                // The flag is cleared on failure so a later composition can retry the download.
                downloadingFlags.remove(url)
                return@launchOnIo
            }
            // The map is reloaded here instead of reusing the earlier read, so entries saved by
            // other finished downloads in the meantime are kept. The load, merge and save steps
            // run under one lock, so they are atomic.
            synchronized(this@IMMessageSkinLoader) {
                val newMap = mutableMapOf<String, String>()
                newMap.putAll(loadSkinMap() ?: emptyMap())
                newMap[url] = file.path
                // The map is saved before the flag is cleared, so a new request sees either the saved
                // path or the flag, never neither.
                saveSkinMap(newMap)
            }
            downloadingFlags.remove(url)
        }
    }

    /**
     * 皮肤文件下载器。
     *
     * 下载到 [CacheDirectory.SKIN] 目录。
     */
    private val skinDownloader by lazy {
        FileDownloader2(CacheDirectory.SKIN.ensureDir(), HttpLoggingInterceptor.Level.NONE)
    }

    // ======================== 解析逻辑 ========================

    /**
     * 从状态中解析最终的加载结果。
     *
     * 解析流程：
     * 1. 文件路径为空 -> [LoadResult.Loading]（正在下载 / 尚未开始）
     * 2. 缓存命中     -> [LoadResult.Success]（复用已有 drawable）
     * 3. 创建成功     -> [LoadResult.Success]（缓存 + 返回）
     * 4. 创建失败     -> [LoadResult.Error]
     */
    private fun resolveLoadResult(
        filePathState: State<String?>,
        senderIsMe: Boolean,
        context: Context,
        nonStretchableRegion: IMBubbleSkinRegion?,
    ): LoadResult {
        val filePath = filePathState.value
        // A null path covers both a download in progress and one never started or failed; failure
        // never produces Error here.
        if (filePath == null) return LoadResult.Loading

        // The key includes the side, because the same file builds a differently mirrored drawable
        // for each side.
        drawableCache[DrawableCachedKey(filePath, senderIsMe)]?.let {
            return LoadResult.Success(it)
        }

        val created = createNinePatchDrawable(
            context = context,
            filePath = filePath,
            nonStretchableRegion = nonStretchableRegion,
            isSenderMsg = senderIsMe,
        )

        return if (created != null) {
            LoadResult.Success(created)
        } else {
            LoadResult.Error
        }
    }

    // ======================== 缓存读写 ========================

    /**
     * 从持久化配置加载皮肤下载映射表。
     * 映射表结构为 {远程URL -> 本地文件路径}。
     */
    private fun loadSkinMap(): Map<String, String>? {
        return bubbleUrls.getValue()
    }

    /**
     * 将下载结果保存到持久化配置。
     *
     * @param value 完整的下载映射表，为 null 时观察到的映射表为空表
     */
    private fun saveSkinMap(value: Map<String, String>?) {
        bubbleUrls.setValue(value)
        // Pushing the new value into the flow makes every collector of skinMapFlow recompose and
        // pick up the new path.
        mutableSkinMap.value = value ?: emptyMap()
    }

    /**
     * 创建可变的 StateFlow 实例。
     *
     * 该 Flow 的初始值为当前已保存的下载映射表。
     */
    private fun createMutableSkinMap(): MutableStateFlow<Map<String, String>> =
        MutableStateFlow(loadSkinMap() ?: emptyMap())

    /**
     * 创建只读 StateFlow 实例。
     *
     * 通过此 Flow 可观察到皮肤下载完成后的映射关系变化，
     * 进而自动触发对应 Composable 的重组。
     */
    private fun createSkinMapFlow(): StateFlow<Map<String, String>> =
        mutableSkinMap.asStateFlow()

    /**
     * 根据皮肤URL获取其对应的本地文件路径状态。
     *
     * 通过对皮肤映射表进行 collectAsState 和 remember，
     * 使得当映射表更新（下载完成后写入新条目）时，
     * 返回的 State.value 会自动发生变化。
     *
     * @param url 皮肤图片的远程URL
     * @return 本地文件路径的 Compose State，文件未下载完成时 value 为 null
     */
    @Composable
    private fun getFilePathState(url: String): State<String?> {
        val skinMap = skinMapFlow.collectAsState().value
        // The state is recreated whenever the map or URL changes, so its value is a snapshot of
        // the map at that moment.
        return remember(skinMap, url) { mutableStateOf(skinMap[url]) }
    }

    // ======================== Composable API ========================

    /**
     * 获取皮肤的适配结果状态。
     *
     * 完整流程：
     * 1. 从持久化缓存中读取皮肤下载映射表，获取 URL -> 本地文件路径
     * 2. 若文件不存在，[LaunchedEffect] 自动触发后台下载
     * 3. 下载完成后，映射表更新触发重组，[getFilePathState] 的 value 变为非空
     * 4. 使用 [derivedStateOf] 每当 filePathState 变化时，自动从文件路径加载
     *    并创建 [NinePatchDrawable] 返回结果
     * 5. 调用方检查返回的 [LoadResult]，据此决定渲染皮肤还是默认样式
     *
     * @param context Android 上下文
     * @param url     皮肤图片的远程URL，为 null 时返回 null（表示不使用皮肤）
     * @param isSenderMsg 消息是否为自己发送，影响 NinePatch 水平镜像方向和缓存 key
     * @return 包含 [LoadResult] 的 Compose State，无皮肤时为 null
     */
    @SuppressLint("UnrememberedMutableState")
    @Composable
    fun getLoadedResult(
        context: Context,
        url: String?,
        nonStretchableRegion: IMBubbleSkinRegion?,
        isSenderMsg: Boolean,
    ): State<LoadResult>? {
        if (url == null) return null

        val filePathState = getFilePathState(url)

        // 启动后台下载：仅当皮肤文件尚未下载时触发
        val currentPath = filePathState.value
        if (currentPath == null || !File(currentPath).exists()) {
            LaunchedEffect(url) {
                downloadIfNeeded(url)
            }
        }

        // 使用 derivedStateOf 包装：依赖的文件路径 State 变化时重新解析加载结果
        return derivedStateOf {
            resolveLoadResult(filePathState, isSenderMsg, context, nonStretchableRegion)
        }
    }

}
