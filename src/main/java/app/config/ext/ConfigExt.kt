package app.config.ext

import app.util2.AppUtils2
import com.netease.huajia.core.model.android_config.ConfiguredFeatures
import com.netease.huajia.core.model.android_config.DalrerexFileWatcherConfig
import com.netease.huajia.core.model.android_config.EPaySdkConfig

/*
 * Values of the remote Android config that the log watchers and caches read, with the value used
 * while the config leaves them out.
 */

/** Log content is compressed only when the config asks for it. */
fun DalrerexFileWatcherConfig?.compressionEnabled(): Boolean = this?.compressionRaw ?: false

/** On from the configured minimum app version; a config without one is on. */
fun DalrerexFileWatcherConfig?.isEnabled(): Boolean =
    (this?.minEnabledVersion ?: AppUtils2.getVersionCode()) <= AppUtils2.getVersionCode()

/** New lines arriving within this window are sent together; 5 s unless configured. */
fun DalrerexFileWatcherConfig?.mergeWindowMs(): Long = this?.mergeWindowSizeMillisRaw ?: 5_000L

/** Longest single log field sent, in characters; 4 KiB unless configured. */
fun DalrerexFileWatcherConfig?.sizeLimitEach(): Int = this?.fieldLimitRaw ?: 4 * 1024

/** Most content sent in one batch, in characters; 64 KiB unless configured. */
fun DalrerexFileWatcherConfig?.sizeLimitPerBatch(): Int = this?.batchLimitRaw ?: 64 * 1024

/** The same values for callers that pass the config as an argument. */
object LogFileWatcherConfigs {
    fun compactedSize(config: DalrerexFileWatcherConfig?): Int = config.sizeLimitEach()
    fun sizeLimitPerBatch(config: DalrerexFileWatcherConfig?): Int = config.sizeLimitPerBatch()
    fun mergeWindowMs(config: DalrerexFileWatcherConfig?): Long = config.mergeWindowMs()
}

object DalrerexConfigs {
    fun isCompressionEnabled(config: DalrerexFileWatcherConfig?): Boolean = config.compressionEnabled()
}

/** Features the remote config switches on; each is off while the config leaves it out. */
object ConfigFeatureFlags {
    fun isLogcatEnabled(features: ConfiguredFeatures?): Boolean =
        features?.logcatReportingRaw?.any { it.isActive() } ?: false

    fun isNimLogEnabled(features: ConfiguredFeatures?): Boolean = features?.nimLogReportingRaw ?: false
}

/** Whether the recent sessions and their last messages are loaded from the IM server after login. */
object FeatureFlags {
    fun isEnabled(features: ConfiguredFeatures?): Boolean = features?.loadServerMsgRaw ?: false
}

object ConfigExt {
    /** Whether per-user config fields follow the signed-in user. */
    fun isTrackUserChangesEnabled(features: ConfiguredFeatures?): Boolean = features?.userFieldUidTrackerRaw ?: false

    /** Whether a bank card payment may go through the payment SDK (else the pay page opens in the web view). */
    fun isEPaySdkEnabled(config: EPaySdkConfig?): Boolean = config?._enableBankPay ?: false
}

/** Whether a bank card may be bound through the payment SDK. */
fun isEpayEnabled(config: EPaySdkConfig?): Boolean = config?._enableBankBind ?: false
