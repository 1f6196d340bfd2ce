/*
 * Decides whether an image URL points at the file service. When previewMode is not passed and the
 * preview config is off, any URL containing one of four file-service host strings passes.
 * Otherwise a URL passes only by one of two fixed prefixes, or by an https host whose tail is one
 * of three domain names, checked with boundary rules. previewEnabled is read from ConfigRepository
 * once, on first need, and kept for the life of the object.
 */
package app.image2

import app.config.ext.PreviewConfig
import app.filter.FilterConfig
import app.network.Requests
import app.repository2.ConfigRepository
import app.request.ClientKey
import app.request.HttpRequest
import com.netease.huajia.core.model.android_config.AndroidConfig
import com.netease.huajia.core.network.cache.RequestMethodInterceptor
import http2.HttpExecutor

/**
 * 文件 URL 合法性校验单例
 *
 * 检测图片加载 URL 是否指向项目文件服务的域名。
 */
object FileUrlValidator {

    /**
     * 直接视为文件 URL 的前缀。
     */
    private val fileUrlPrefixes = arrayOf(
        "https://images.ps.app.example/file/",
        "https://images-pvt.pfp.ps.app.example/file/"
    )

    private val previewEnabled: Boolean by lazy { isPreviewConfigEnabled() }

    private val loaderConfig: HttpExecutor by lazy { createLoaderConfig() }

    private fun createLoaderConfig(): HttpExecutor {
        val config = FilterConfig.FILE_PICKER_HEADS
        return Requests.buildClientWithCache(ClientKey(connectTimeout = config.connectTimeout, readTimeout = config.readTimeout)) { builder ->
            addRequestInterceptor(builder)
            builder
        }
    }

    private fun addRequestInterceptor(builder: HttpRequest.Builder) {
        RequestMethodInterceptor.withCache(builder)
    }

    /**
     * These are plain substring tests, so a host name that appears in the path or query also
     * counts.
     */
    private fun containsFileHost(url: String): Boolean {
        return url.contains("fp.ps.app.example") || url.contains("fp.ps.alt.example") ||
            url.contains("fp-int.ps.app.example") ||
            url.contains("fp-int.ps.alt.example")
    }

    private val httpsSchemeLength = "https://".length

    private fun isPreviewConfigEnabled(): Boolean {
        val config: AndroidConfig? = ConfigRepository.getAndroidConfig()
        return PreviewConfig.isEnabled(config?.imageLoader)
    }

    /**
     * 检测 URL 是否指向项目的文件服务。
     */
    fun isAllowedFileUrl(
        url: String,
        previewMode: Boolean = false
    ): Boolean {
        if (!previewMode && !previewEnabled) {
            // 功能关闭时，仅判断 URL 是否包含文件服务域名
            return containsFileHost(url)
        }
        // 先检查固定的文件 URL 前缀
        for (prefix in fileUrlPrefixes) {
            if (url.startsWith(prefix)) {
                return true
            }
        }
        // 再按主机名末尾的域名判断
        val len = url.length
        // Only https URLs with at least two characters after the scheme are parsed; every other
        // URL reaches the final false.
        if (url.startsWith("https://") && len > httpsSchemeLength + 1) {
            val slashIndex = url.indexOf('/', httpsSchemeLength)
            if (slashIndex < 0 || slashIndex + 7 >= len) {
                return false
            }
            val endIndex = slashIndex - httpsSchemeLength
            if (endIndex >= 17 && url.regionMatches(
                    slashIndex - 17,
                    "fp.ps.app.example",
                    0,
                    17
                )
            ) {
                // A host length of 17 means the host is exactly this domain, and 18 admits only
                // "pfp.ps.app.example". Longer hosts need one of three things directly before the
                // suffix: a '.', ".p", or "dev" at the host start or after a '.', as in
                // "x.devfp.ps.app.example".
                return when (endIndex) {
                    17 -> {
                        true
                    }

                    18 -> {
                        url[httpsSchemeLength] == 'p'
                    }

                    else -> {
                        val ch = url[slashIndex - 18]
                        if (ch == '.' || (ch == 'p' && url[slashIndex - 19] == '.')) {
                            true
                        } else if (url.regionMatches(slashIndex - 20, "dev", 0, 3)) {
                            val dotIndex = slashIndex - 21
                            val dotCh = url[dotIndex]
                            dotCh == '/' || dotCh == '.'
                        } else {
                            false
                        }
                    }
                }
            }
            if (endIndex >= 17 && url.regionMatches(
                    slashIndex - 17,
                    "fp.ps.alt.example",
                    0,
                    17
                )
            ) {
                // For this suffix only the exact host, or a host with '.' directly before the
                // suffix, passes. A single extra character (length 18) fails.
                return when (endIndex) {
                    17 -> {
                        true
                    }

                    18 -> {
                        false
                    }

                    else -> {
                        url[slashIndex - 18] == '.'
                    }
                }
            }
            // The same rule applies to the shorter suffix: the exact host passes, length 15 fails,
            // and longer hosts need a '.' before it.
            if (endIndex < 14 || !url.regionMatches(slashIndex - 14, "fp.cdn.example", 0, 14)) {
                return false
            }
            when (endIndex) {
                14 -> return true
                15 -> return false
                else -> {
                    return url[slashIndex - 15] == '.'
                }
            }
        }
        return false
    }
}
