package compat

import factory.BaseFactory
import monitor.NetworkMonitor
import androidmonitor.AndroidNetworkMonitor

/**
 * [BaseFactory] with API-level gating: [AndroidNetworkMonitor] is used when the SDK level
 * is unknown or at least 34; otherwise the base [BaseFactory] implementation is used.
 */
open class SdkGatedFactory : BaseFactory() {

    /**
     * An unknown level counts as meeting every version, so AndroidNetworkMonitor is chosen.
     */
    private fun isSdkAtLeast(version: Int): Boolean = SdkIntHolder.sdkInt == null || SdkIntHolder.sdkInt >= version

    override fun createPlatform(): NetworkMonitor =
        if (isSdkAtLeast(34)) AndroidNetworkMonitor() else super.createPlatform()

    private object SdkIntHolder {
        // Read reflectively once, so loading works where android.os.Build is absent.
        val sdkInt: Int? = try {
            @Suppress("PrivateApi", "DiscouragedPrivateApi")
            val c = Class.forName("android.os.Build\$VERSION")
            val v = c.getField("SDK_INT").get(null) as? Int
            // Zero or negative values are treated as unknown.
            v?.takeIf { it > 0 }
        } catch (_: Throwable) {
            null
        }
    }
}
