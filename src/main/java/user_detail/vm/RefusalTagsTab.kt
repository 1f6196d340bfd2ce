package user_detail.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.netease.huajia.tag.model.Tag
import detailtab.TabType
import com.netease.huajia.R
import app.util2.AppContext

/** 拒绝标签导航项。 */
class RefusalTagsTab : BaseTab(
    tab = TabType.REFUSAL_TAGS,
    iconRes = R.drawable.ic_refusal_tags,
    title = AppContext.appContext.getString(R.string.refusal_tags)
) {
    /** 当前展示的拒绝标签列表。 */
    var tags by mutableStateOf(emptyList<Tag>())
}
