package res

import com.netease.huajia.R

/**
 * Drawable ids of the launcher icon presets (settings_base.model.LauncherIcon), and the Alipay income page's titles
 * (app.wallet.alipay.OpenAlipayIncomeViewModel).
 */
object FilterState {
    val launcherOriginal: Int = R.drawable.ic_launcher_preset
    val launcherSpring2024: Int = R.drawable.ic_launcher_preset
    val launcherSnakeYear2025: Int = R.drawable.ic_launcher_preset
    val launcherSpring2026: Int = R.drawable.ic_launcher_preset
    val launcherFortuneRed: Int = R.drawable.ic_launcher_preset
    val launcherObsidianGold: Int = R.drawable.ic_launcher_preset
    val launcherPolychrome: Int = R.drawable.ic_launcher_preset
    val introTitle: Int = R.string.alipay_income_intro_title
    val defaultTitle: Int = R.string.alipay_income_title
}
