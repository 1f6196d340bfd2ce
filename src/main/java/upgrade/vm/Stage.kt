package upgrade.vm

import com.netease.huajia.core.model.config.UpgradeConfig

/**
 * Where the upgrade screen stands: checking, prompting, downloading or installing a version, or
 * done (no upgrade, silenced, hidden, closed).
 */
sealed class Stage {
    object Idle : Stage()
    object Checking : Stage()
    object Loading : Stage()
    object NoUpgrade : Stage()
    object Silenced : Stage()
    object Hidden : Stage()
    object Close : Stage()
    data class Prompt(val info: UpgradeConfig, val forced: Boolean) : Stage()
    data class Download(val info: UpgradeConfig, val url: String, val forced: Boolean) : Stage()
    data class Install(val info: UpgradeConfig, val forced: Boolean) : Stage()
}
