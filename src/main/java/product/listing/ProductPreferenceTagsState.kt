/*
 * Holds the tag-selection state for a product preference screen with two tabs, preference and
 * refusal. Each tab is seeded from the config with its initial tags and its own selection maximum.
 * The tab data is built once, when the state is constructed, and reads its titles from app
 * resources at that point. Each tab keeps its selected tags in its own Compose state, and a
 * separate saving flag lets the UI show that a save is in progress.
 */
package product.listing

import androidx.compose.runtime.mutableStateOf
import app.preference2.Customize
import app.preference2.ProjectInviteInfo
import app.route.ReplyType
import app.util2.AppContext
import com.netease.huajia.products.model.ProductPreferenceSettingConfig
import com.netease.huajia.tag.model.Tag

class ProductPreferenceTagsState(val config: ProductPreferenceSettingConfig) {
    /**
     * Keyed by tab; getTagsForTab returns null for any tab that is not in this map.
     */
    val tabs = mapOf(
        ProductPreferenceSettingConfig.Tab.Preference to TagTabData(
            iconRes = Customize.ic_preference_tab,
            title = AppContext.getAppContext().getString(ProjectInviteInfo.preference_tab_title),
            tagType = ReplyType.PREFERENCE,
            tagSelectableCountMax = config.preferenceTagsSelectableCountMax,
            initTags = config.initPreferenceTags,
        ),
        ProductPreferenceSettingConfig.Tab.Refusal to TagTabData(
            iconRes = Customize.ic_refusal_tab,
            title = AppContext.getAppContext().getString(ProjectInviteInfo.refusal_tab_title),
            tagType = ReplyType.REFUSAL,
            tagSelectableCountMax = config.refusalTagsSelectableCountMax,
            initTags = config.initRefusalTags,
        )
    )

    private val isSaving = mutableStateOf(false)

    fun isSaving() = isSaving.value

    fun setSaving(value: Boolean) {
        isSaving.value = value
    }

    fun getTagsForTab(tab: ProductPreferenceSettingConfig.Tab): List<Tag>? {
        return tabs[tab]?.getTags()
    }

    class TagTabData(
        private val iconRes: Int,
        private val title: String,
        private val tagType: ReplyType,
        private val tagSelectableCountMax: Int,
        private val initTags: List<Tag>?,
    ) {
        /**
         * Null initial tags start as an empty list, so getTags never returns null for a tab that
         * exists.
         */
        private val tagsState = mutableStateOf(initTags ?: emptyList<Tag>())

        fun getTagCountMax() = tagSelectableCountMax

        fun getTagType() = tagType

        fun getTags() = tagsState.value

        /**
         * Replaces the whole list. The maximum is not checked here; getTagCountMax exposes it for
         * callers.
         */
        fun setTags(tags: List<Tag>) {
            tagsState.value = tags
        }
    }
}
