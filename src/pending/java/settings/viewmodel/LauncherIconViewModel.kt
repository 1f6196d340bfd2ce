/*
 * Supplies the launcher icon picker's state: the selectable icons, the icon currently saved in
 * LauncherIconSettings, and a pendingIcon slot that starts empty. The icon list is built once,
 * when the view model is created.
 */
package settings.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.repository2.LoginManager
import app.status2.PeriodStatus
import com.netease.huajia.settings_base.model.LauncherIcon
import settings.launcher.LauncherIconSettings

class LauncherIconViewModel : ViewModel() {
  val pendingIcon = mutableStateOf<LauncherIcon?>(null)
  val icons: List<LauncherIcon> = let {
    buildList {
      add(LauncherIcon.original)
      // obsidianGold and polychrome are added only when vipStatus is ING. A null userExtras or
      // status skips them, leaving original plus the four fixed icons.
      LoginManager.userExtras?.vipStatus?.let { vipStatus ->
        if (vipStatus == PeriodStatus.ING) {
          add(LauncherIcon.obsidianGold)
          add(LauncherIcon.polychrome)
        }
      }
      addAll(
        listOf(
          LauncherIcon.fortuneRed,
          LauncherIcon.spring2026,
          LauncherIcon.snakeYear2025,
          LauncherIcon.spring2024
        )
      )
    }
  }
  val currentIcon = mutableStateOf<LauncherIcon>(LauncherIconSettings.launcherIcon)
}
