/*
 * Builds one shared tracker on first use. It is backed by FCount in the main process when the
 * appName string is non-blank, and is a no-op otherwise. Before logging, bad event names and
 * parameter keys become letters, digits and underscores, lose edge digits and underscores, and are
 * capped at 100 characters. Null parameter values are dropped before logging.
 */
package app.analytics

import app.channel.ChannelName
import com.netease.huajia.R
import app.util2.AppContext
import app.util2.AppUtils2
import app.util2.DeviceId
import fcount.DeviceSink
import fcount.FCount

/**
 * lazy uses its default synchronized mode, so createTracker runs once even when several threads
 * read the tracker first at the same time.
 */
val tracker: EventTracker by lazy { createTracker() }

// 仅在主进程且配置了非空字符串时才启用 FCount，否则使用空实现
private fun createTracker(): EventTracker {
    val appContext = AppContext.appContext
    val isMainProcess = AppUtils2.isMainProcess()
    val appName = appContext.getString(R.string.appName)
    FCount.setLogLevel(5)
    return if (!isMainProcess || appName.isBlank()) {
        NoOpTracker()
    } else {
        val fCount = FCount.createInstance(AppContext.appContext, appName, AndroidIdProvider(), 0L, false)
        fCount.channel = ChannelName.channel
        SdkTracker(fCount)
    }
}

/**
 * One or more adjacent invalid characters form a single match, so "a--b" turns into "a_b".
 */
private val invalidCharsPattern by lazy { Regex(pattern = "[^a-z_0-9]+", option = RegexOption.IGNORE_CASE) }
private val eventNamePattern by lazy { Regex(pattern = "^(?!flerken_)[a-z][a-z0-9_]{0,99}$", option = RegexOption.IGNORE_CASE) }
private val paramNamePattern by lazy { Regex(pattern = "^[a-z][a-z0-9_]{0,99}$", option = RegexOption.IGNORE_CASE) }

fun sanitizeEventName(name: String): String {
    // 不符合内部自定义事件开头的事件名需要处理
    // 规则如下：
    // 不能以下列特殊名字开头：flerken_
    // 需要以【字母】打头，支持【大/小写字母、数字、下划线】这4种字符
    // 不能超过100个字符
    // 需要截取合理的名称，使用_替换不合格字符，然后去掉首尾的数字和下划线
    if (name.startsWith("FLERKEN_") || eventNamePattern.find(name) != null) return name
    // Example: "1 Page-View!" becomes "1_Page_View_" after replacement and then "Page_View" after
    // trimming.
    return name.truncateName(100)
}

fun sanitizeParams(params: Map<String, Any?>?): Map<String, Any?>? {
    // 参数名称必须是字母开头，支持【大/小写字母、数字、下划线】这4种字符；长度不能超过100个字符
    if (params == null) return null
    if (params.isEmpty()) return params
    // 找不合规范的参数名称
    val hasInvalidKey = params.any { (k, _) -> paramNamePattern.find(k) == null }
    // 未找到不合格参数名称，不需替换
    if (!hasInvalidKey) return params
    val out = mutableMapOf<String, Any?>()
    for ((k,v) in params) {
        // 合格的参数名称不需替换
        if (paramNamePattern.find(k) != null) {
            out[k] = v
        } else {
            // 非法参数名称替换并截取
            out[k.truncateName(100)] = v
        }
    }
    return out
}

private fun String.truncateName(lengthLimit: Int): String {
    // Trimming works on both ends, so "v2-" ends as "v", and an all-digit name ends as an empty
    // string.
    var temp = this.replace(invalidCharsPattern, "_").trim('_', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
    return if (temp.length > lengthLimit) {
        temp.substring(startIndex = 0, endIndex = lengthLimit)
    } else {
        temp
    }
}

private class SdkTracker(private val fCount: FCount): EventTracker {
    override fun track(name: String, params: Map<String, Any?>?) {
        // The unchecked cast holds because filterValues has already removed every null value.
        @Suppress("UNCHECKED_CAST")
        fCount.logEvent(name = sanitizeEventName(name), params = sanitizeParams(params)?.filterValues { it != null } as Map<String, Any>?)
    }
    override fun setUserId(userId: String?) {
        fCount.uid = userId
    }
    override fun start() {
        fCount.started = true
    }
}

private class NoOpTracker: EventTracker {
    override fun track(name: String, params: Map<String, Any?>?) {}
    override fun setUserId(userId: String?) {
        throw IllegalStateException("You are not supposed to start FCount on non-main process or it will cause FC.")
    }
    override fun start() {}
}

private class AndroidIdProvider (): DeviceSink {
    override val androidId: String
        get() = DeviceId.getAndroidId()
}
