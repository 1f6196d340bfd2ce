package user_detail.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import detailtab.TabType

/** 导航项基类。 */
sealed class BaseTab(
    /** 导航项类型。 */
    val tab: TabType,

    /** 导航项图标。 */
    val iconRes: Int,

    /** 导航项标题。 */
    val title: String
) {
    /** 当前是否选中。 */
    var isSelected by mutableStateOf(false)
}
