package user_detail.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.netease.huajia.route.UserDetailRouter.OnlineTimePayload
import detailtab.TabType
import com.netease.huajia.R
import app.util2.AppContext

/** 在线时间导航项。 */
class OnlineTimeTab : BaseTab(
    tab = TabType.ONLINE_TIME,
    iconRes = R.drawable.ic_online_time,
    title = AppContext.appContext.getString(R.string.online_time)
) {
    /** 在线时间段列表。 */
    var slots by mutableStateOf(emptyList<OnlineTimePayload>())

    /** 是否启用。 */
    var enabled by mutableStateOf(false)
}
