/*
 * Holds the invite screen's available options and current selection in Compose state, so readers
 * recompose when either is replaced. Each is swapped as a whole immutable snapshot through its
 * setter and never edited in place. The selection type also renders itself as one joined summary
 * string and reports when nothing is chosen.
 */
package app.invite

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.netease.huajia.R.string as StringRes
import app.invite.ui.InviteTagType
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.project_invite.model.CustomBuyerTag
import com.netease.huajia.project_invite.model.InvitationSettingsConfigPayload
import com.netease.huajia.projects.model.ProjectConfigOption

class InvitationOptionsState(
    initOptionData: OptionsData = OptionsData(emptyList(), emptyList(), emptyList(), emptyList(), null, null),
    initSelectedData: SelectedData = SelectedData(null, emptyList(), null, null, false, null),
) {
    /* -----------------------------
     *  配置项内容
     * -----------------------------*/

    val optionsData: OptionsData get() = optionsState.value
    /* -----------------------------
     *  当前选中状态
     * -----------------------------*/

    val selectedData: SelectedData get() = selectedState.value
    /* -----------------------------
     *  加载状态
     * -----------------------------*/

    var isLoading by mutableStateOf(false)

    /* -----------------------------
     *  Backing State
     * -----------------------------*/

    private val optionsState = mutableStateOf(initOptionData)

    private val selectedState = mutableStateOf(initSelectedData)

    val dirty = mutableStateOf(false)

    /** Whether the custom buyer tags show (the config's customize_buyer_label_perm). */
    val showAll = mutableStateOf(false)

    private fun applyOptions(optionsData: OptionsData) {
        this.optionsState.value = optionsData
    }
    private fun applySelected(selectedData: SelectedData) {
        this.selectedState.value = selectedData
    }
    /**
     * Replaces the whole snapshot; under the default structural equality policy, assigning an
     * equal OptionsData triggers no recomposition.
     */
    fun setOptionsData(optionsData: OptionsData) {
        applyOptions(optionsData)
    }
    fun setSelectedData(selectedData: SelectedData) {
        applySelected(selectedData)
    }

    /**
     * Plain fields, not Compose state, so changing these bounds alone recomposes nothing.
     */
    var minValue: Int? = null
    var maxValue: Int? = null

    /** 配置项列表 */
    data class OptionsData(
        val follower: List<ProjectConfigOption>,
        val buyerTag: List<BuyerTagOption>,
        val buyerCooperatedAmount: List<ProjectConfigOption>,
        val badge: List<AchievementBadgeDetail>,
        val newCustomer: InvitationSettingsConfigPayload.NewCustomerOption?,
        val customUserTags: List<CustomBuyerTag>?
    )

    /** 当前选中项（全部放在 SelectedData 内） */
    data class SelectedData(
        val follower: ProjectConfigOption?,
        val buyerTag: List<BuyerTagOption>,
        val buyerCooperatedAmount: ProjectConfigOption?,
        val badge: AchievementBadgeDetail?,
        val newCustomer: Boolean,
        val customUserTags: List<CustomBuyerTag>?,
    ) {
        /**
         * A badge named N at level 3 yields N + "Lv.3" inside the format string, and a null level
         * adds nothing. Without a badge the result is empty.
         */
        fun formatBadge(context: Context): String {
            val badge = badge
            if (badge != null) {
                val badgeName = badge.name + (badge.level?.let { "Lv.$it" } ?: "")
                val displayName = context.getString(StringRes.badgeDisplayFormat, badgeName)
                return displayName
            }
            return ""
        }

        /**
         * Entries follow a fixed order: new customer, follower, buyer tags, cooperated amount,
         * badge, custom tags. They are joined with "、", so newCustomer plus a tag named A gives
         * the new-customer title, "、", then A.
         */
        fun buildDisplayText(context: Context): String {
            val display = mutableListOf<String>()
            if (newCustomer) {
                display += context.getString(InviteTagType.NEW_CUSTOMER.titleResId)
            }
            follower?.let { display += it.title }
            buyerTag.forEach { display += it.name }
            buyerCooperatedAmount?.let { display += it.title }
            // The blank check drops the empty string returned when there is no badge.
            formatBadge(context).takeIf { it.isNotBlank() }?.let {
                display += it
            }
            customUserTags?.forEach { customUserTag ->
                display += customUserTag.name
            }
            return display.joinToString("、")
        }

        /**
         * A null or empty custom tag list both count as empty. newCustomer must also be false.
         */
        fun isEmpty(): Boolean {
            return follower == null &&
                    buyerTag.isEmpty() &&
                    buyerCooperatedAmount == null &&
                    badge == null && !newCustomer && customUserTags.isNullOrEmpty()
        }
    }

}
