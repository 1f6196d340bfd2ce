package upgrade.vm

import app.repository2.ConfigRepository
import app.util2.AppUtils2
import com.netease.huajia.core.model.config.UpgradeConfig
import com.netease.huajia.upgrade.model.PromptInfo

/**
 * Compares the server's upgrade config with the installed version name and the version the user
 * was last prompted for. Versions are dotted numbers ("3.12.0"), compared part by part.
 */
object UpgradeChecker {

    fun check(
        config: UpgradeConfig,
        lastPrompt: PromptInfo,
        installedVersion: String = AppUtils2.getVersionName(),
    ): UpgradeStatus {
        val latest = config.latest
        // No newer version on the server: nothing to do.
        if (latest.isNullOrBlank() || compareVersions(installedVersion, latest) >= 0) {
            return UpgradeStatus.NO_UPGRADE
        }
        // "upgrade_required_if_le": an installed version at or below it must upgrade.
        val requiredIfAtOrBelow = config.upgradeRequired
        if (!requiredIfAtOrBelow.isNullOrBlank() && compareVersions(installedVersion, requiredIfAtOrBelow) <= 0) {
            return UpgradeStatus.HAS_FORCE_UPGRADE
        }
        // An optional upgrade is prompted once per version.
        if (lastPrompt.forVersion == latest) {
            return UpgradeStatus.HAS_UPGRADE_BUT_SILENCED
        }
        return UpgradeStatus.HAS_UPGRADE
    }

    /** Whether the installed version must upgrade before the app can be used (home shows the upgrade screen). */
    fun isUpgradeRequired(config: UpgradeConfig = ConfigRepository.upgradeConfig): Boolean =
        check(config, PromptInfo(0L, "")) == UpgradeStatus.HAS_FORCE_UPGRADE

    /** Negative, zero or positive as [a] is below, equal to or above [b]; missing parts count as 0. */
    fun compareVersions(a: String, b: String): Int {
        val left = a.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val right = b.split('.').map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(left.size, right.size)) {
            val diff = left.getOrElse(i) { 0 }.compareTo(right.getOrElse(i) { 0 })
            if (diff != 0) return diff
        }
        return 0
    }
}
