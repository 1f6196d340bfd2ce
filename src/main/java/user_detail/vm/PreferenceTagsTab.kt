package user_detail.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.netease.huajia.tag.model.Tag
import detailtab.TabType
import com.netease.huajia.R
import app.util2.AppContext

/** 喜好标签导航项。 */
class PreferenceTagsTab : BaseTab(
    tab = TabType.PREFERENCE_TAGS,
    iconRes = R.drawable.ic_preference_tags,
    title = AppContext.appContext.getString(R.string.preference_tags)
) {
    /** 当前展示的喜好标签列表。 */
    var tags by mutableStateOf(emptyList<Tag>())
}
