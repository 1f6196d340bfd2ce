/*
 * Holds the pricing part of an invitation form as Compose snapshot state. loadPayload fills the
 * option lists and budget limits from a config payload, and applySelection then restores an
 * earlier choice of price option, time limit and budget. The selected price option decides the
 * pricing type. That type picks which time-limit list applies and whether the budget is one typed
 * amount or a min–max range. Selecting a price option runs updatePriceOption, which picks a
 * default time limit, and then autoSelectOption, which may swap the option to suit the invited
 * artist.
 */
package app.publish.invitation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.common.formatCurrencyValue
import app.common.toCentsOrNull
import app.json.JsonHelper
import app.order.status.PriceType
import app.order.status.isArtistPricedInBuyerRange
import app.order.status.isDemanderPriced
import app.price.PriceFormatter
import com.netease.huajia.project_publish.model.ArtistPrivilege
import com.netease.huajia.project_publish.model.ProjectBudgetQuicklyTag
import com.netease.huajia.project_publish.model.ProjectParamsConfigPayload
import com.netease.huajia.projects.model.InvitedArtist
import com.netease.huajia.projects.model.ProjectConfigOption

/**
 * 邀约定价表单状态。
 */
class PricingFormState(
    private val invitationPriceOptionAndTimeLimitEnabled: () -> Boolean,
    private val getInvitedArtist: () -> InvitedArtist?,
) {
    /**
     * Budget limits and quick tags come from loadPayload; budgetRangeValue is the min–max pair in
     * cents, used when the pricing type is not artist-priced-in-buyer-range.
     */
    private val budgetQuicklyTags = mutableStateOf<List<ProjectBudgetQuicklyTag>>(emptyList())
    private val budgetRangeValue = mutableStateOf<Pair<Long?, Long?>?>(null)
    private val budgetConfig = mutableStateOf<ProjectParamsConfigPayload.BudgetConfig?>(null)

    /**
     * Two separate time-limit lists; which one is used is chosen anew on each read by whether the
     * resolved pricing type is artist-priced-in-buyer-range.
     */
    private val buyerPriceOptions = mutableStateOf<List<ProjectConfigOption>>(emptyList())
    private val artistIncomeOptions = mutableStateOf<List<ProjectConfigOption>>(emptyList())
    private val selectedTimeLimitOptionValue = mutableStateOf<ProjectConfigOption?>(null)

    /**
     * Stays null until a payload is loaded or if the payload has no price options; lookups on it
     * then yield null.
     */
    private val priceOptions = mutableStateOf<List<ProjectConfigOption>?>(null)

    private val selectedPriceOptionValue = mutableStateOf<ProjectConfigOption?>(null)
    private val showPriceSection = mutableStateOf(true)
    private val showTimeLimit = mutableStateOf(false)
    private val showBudgetA = mutableStateOf(false)
    private val showBudgetB = mutableStateOf(false)
    private val loading = mutableStateOf(false)

    private val scheduledTips = mutableStateOf<List<ProjectParamsConfigPayload.ScheduledDeliveryInviteTip>>(
        emptyList(),
    )

    /**
     * Typed budget text, used instead of budgetRangeValue when the pricing type is
     * artist-priced-in-buyer-range; parseBudgetText turns it into cents.
     */
    private val budgetText = mutableStateOf<String?>(null)
    private val budgetValue = mutableStateOf<Long?>(null)
    private val invitationFlag = mutableStateOf(false)
    private val selectedArtistType = mutableStateOf<PricedInvitationPriceInputDialogState?>(null)
    private val artistPrivilegeValue = mutableStateOf<ArtistPrivilege?>(null)

    /**
     * 将外部输入应用到本地表单状态。
     */
    fun applySelection(
        invitationPriceValue: String?,
        inviteTimeLimitValue: String?,
        minBudgetCents: Long?,
        maxBudgetCents: Long?,
    ) {
        // The enabled check is a lambda, so it is evaluated on each call rather than fixed when
        // the state is built.
        if (invitationPriceOptionAndTimeLimitEnabled()) {
            val matchedPriceOption = priceOptions.value?.firstOrNull { it.value == invitationPriceValue }
            // selectPriceOption also picks a default time limit and may replace the option for the
            // invited artist, so the artist type is resolved only after this call.
            selectPriceOption(matchedPriceOption)

            val timeLimitOptions =
                if (isArtistPricedInBuyerRange(resolveArtistType())) artistIncomeOptions.value else buyerPriceOptions.value
            // Overrides the default picked above; if no option matches inviteTimeLimitValue, the
            // time limit becomes null.
            setSelectedTimeLimitOption(timeLimitOptions.firstOrNull { it.value == inviteTimeLimitValue })
        } else {
            selectPriceOption(null)
            setSelectedTimeLimitOption(null)
        }

        val parsedArtistType = resolveArtistType()
        // Budget is kept only if the resolved type still matches the incoming value; a missing
        // match or an auto-swap clears it.
        if (invitationPriceValue != parsedArtistType?.id) {
            budgetText.value = null
            budgetRangeValue.value = null
        } else if (minBudgetCents != null && maxBudgetCents != null) {
            if (isArtistPricedInBuyerRange(resolveArtistType())) {
                // In single-amount mode only the minimum is kept, as text, and maxBudgetCents is
                // ignored.
                budgetText.value = formatCurrencyValue(minBudgetCents)
            } else {
                budgetRangeValue.value = Pair(minBudgetCents, maxBudgetCents)
            }
        } else {
            budgetText.value = null
            budgetRangeValue.value = null
        }

        // Runs after the range may have been replaced so it is clipped to the loaded budget
        // limits.
        normalizeBudgetRange()
    }

    /**
     * 将邀约参数配置载入本地表单状态。
     */
    fun loadPayload(payload: ProjectParamsConfigPayload) {
        budgetQuicklyTags.value = payload.budgetQuicklyTags
        budgetConfig.value = payload.budgetConfig
        // The lists are stored before selectPriceOption below, because pickDefaultOption reads
        // them to choose the time limit.
        buyerPriceOptions.value = payload.invitationTimeLimitOptions.orEmpty()
        artistIncomeOptions.value = payload.pricedInvitationTimeLimitOptions.orEmpty()
        priceOptions.value = payload.invitationPriceOptions
        scheduledTips.value = payload.scheduleDeliveryInviteTips
        setArtistPrivilege(payload.artistPrivilege)

        // The option flagged isDefault wins, else the first one; an empty or null list gives null.
        val defaultPriceOption =
            payload.invitationPriceOptions?.let { options ->
                options.find { it.isDefault == true } ?: options.firstOrNull()
            }
        selectPriceOption(defaultPriceOption)
        normalizeBudgetRange()
    }

    fun canSubmit(): Boolean {
        // Both flags must be true to submit.
        return showTimeLimit.value && showPriceSection.value
    }

    fun setArtistPrivilege(value: ArtistPrivilege?) {
        artistPrivilegeValue.value = value
    }

    fun setArtistType(value: PricedInvitationPriceInputDialogState?) {
        selectedArtistType.value = value
    }

    fun setSelectedPriceOption(value: ProjectConfigOption?) {
        selectedPriceOptionValue.value = value
    }

    fun setSelectedTimeLimitOption(value: ProjectConfigOption?) {
        selectedTimeLimitOptionValue.value = value
    }

    fun setLoading(value: Boolean) {
        loading.value = value
    }

    fun selectPriceOption(newValue: ProjectConfigOption?) {
        updatePriceOption(newValue)
        autoSelectOption()
    }

    fun updatePriceOption(newValue: ProjectConfigOption?) {
        setSelectedPriceOption(newValue)
        pickDefaultOption()
    }

    /**
     * 将预算区间裁剪到预算配置允许的范围内。
     */
    fun normalizeBudgetRange() {
        // Example: limits 1000..50000 and range (500, 80000) give (1000, 50000); range (60000,
        // 70000) lies wholly above the maximum and becomes (null, null). A range with a null end,
        // or an absent limit, leaves that side untouched.
        val minLimit = budgetConfig.value?.minBudgetCents
        val maxLimit = budgetConfig.value?.maxBudgetCents
        val min = budgetRangeValue.value?.first
        val max = budgetRangeValue.value?.second
        if (min != null && max != null) {
            if ((minLimit != null && max < minLimit) || (maxLimit != null && min > maxLimit)) {
                budgetRangeValue.value = Pair(null, null)
                return
            }
            val newMin = if (minLimit != null && min < minLimit) minLimit else min
            val newMax = if (maxLimit != null && max > maxLimit) maxLimit else max
            budgetRangeValue.value = Pair(newMin, newMax)
        }
    }

    private fun pickDefaultOption() {
        val timeLimitOptions =
            if (isArtistPricedInBuyerRange(resolveArtistType())) artistIncomeOptions.value else buyerPriceOptions.value
        // A null isDefault counts as false; with no default the first option is taken, and an
        // empty list clears the selection.
        var optionToSelect = timeLimitOptions.find { it.isDefault ?: false }
        optionToSelect =
            if (optionToSelect != null) optionToSelect else timeLimitOptions.firstOrNull()
        setSelectedTimeLimitOption(optionToSelect)
    }

    /**
     * 根据被邀约画师信息自动调整定价选项。
     */
    fun autoSelectOption() {
        val artistInfo = getInvitedArtist()
        // Does nothing when no price option is selected, when the feature is disabled, or when the
        // value matches no PriceType id.
        val artistType = resolveArtistType() ?: return
        when (artistType) {
            PriceType.DEMANDER_PRICED -> {
                if (artistInfo != null) {
                    if (!artistInfo.isDemanderPriced) {
                        val option =
                            priceOptions.value?.find {
                                !isArtistPricedInBuyerRange(
                                    JsonHelper.fromString(
                                        it.value,
                                        PriceType::class.java,
                                        false,
                                        JsonHelper.defaultMoshi,
                                    ),
                                )
                            }
                        // Calls updatePriceOption rather than selectPriceOption, so the swap picks
                        // a new default time limit without running this method again.
                        updatePriceOption(option)
                    }
                }
            }
            PriceType.ARTIST_PRICED_IN_BUYER_RANGE -> {
                if (artistInfo != null) {
                    if (!artistInfo.isArtistPriced) {
                        val option =
                            priceOptions.value?.find {
                                !isDemanderPriced(
                                    JsonHelper.fromString(
                                        it.value,
                                        PriceType::class.java,
                                        false,
                                        JsonHelper.defaultMoshi,
                                    ),
                                )
                            }
                        updatePriceOption(option)
                    }
                }
            }
        }
    }

    val budgetRange: LongRange? get() {
        // Single-amount mode gives a one-point range. For example, text parsed to 12000 cents
        // yields 12000..12000, so quotePrice returns 12000.
        return if (isArtistPricedInBuyerRange(resolveArtistType())) {
            val v = parseBudgetText()
            if (v != null) LongRange(v, v) else {
                null
            }
        } else {
            val min = budgetRangeValue.value?.first
            val max = budgetRangeValue.value?.second
            // Range mode needs both ends; a (null, null) pair left by normalizeBudgetRange gives
            // null.
            if (min != null && max != null) LongRange(min, max) else {
                null
            }
        }
    }

    val budgetValueState: MutableState<Long?> get() = budgetValue

    val artistPrivilege: ArtistPrivilege? get() = artistPrivilegeValue.value

    val budgetConfigState: MutableState<ProjectParamsConfigPayload.BudgetConfig?> get() = budgetConfig

    val budgetQuicklyTagsState: MutableState<List<ProjectBudgetQuicklyTag>> get() = budgetQuicklyTags

    /**
     * Hands out the lambda itself, so callers see the current enabled value each time they invoke
     * it.
     */
    val priceOptionEnabled: () -> Boolean get() = invitationPriceOptionAndTimeLimitEnabled

    val priceOptionsState: MutableState<List<ProjectConfigOption>?> get() = priceOptions

    val buyerPriceOptionsState: MutableState<List<ProjectConfigOption>> get() = buyerPriceOptions

    fun parseBudgetText(): Long? {
        val text = budgetText.value
        if (text == null) {
            return null
        }
        // Returns whatever toCentsOrNull yields for the text.
        return text.toCentsOrNull()
    }

    val budgetTextState: MutableState<String?> get() = budgetText

    val artistType: PricedInvitationPriceInputDialogState? get() = selectedArtistType.value

    val artistIncomeOptionsState: MutableState<List<ProjectConfigOption>> get() = artistIncomeOptions

    val loadingState: MutableState<Boolean> get() = loading

    val scheduledTipsState: MutableState<List<ProjectParamsConfigPayload.ScheduledDeliveryInviteTip>> get() = scheduledTips

    val budgetRangeState: MutableState<Pair<Long?, Long?>?> get() = budgetRangeValue

    /**
     * 格式化预算区间。
     */
    fun formatBudgetRange(): String? {
        val min = budgetRangeValue.value?.first
        val max = budgetRangeValue.value?.second
        // Formats only when both ends are set; a half-empty pair gives null.
        return if (min != null && max != null) {
            PriceFormatter.formatPriceRange(
                min,
                max,
                false,
                true,
            )
        } else {
            null
        }
    }

    val selectedPriceOption: ProjectConfigOption? get() {
        // Hides a stored selection while the feature is disabled, so resolveArtistType then
        // returns null and budgetRange uses range mode.
        return if (invitationPriceOptionAndTimeLimitEnabled()) selectedPriceOptionValue.value else null
    }

    fun resolveArtistType(): PriceType? {
        val option = selectedPriceOption ?: return null
        val value = option.value ?: return null
        // Matches the option value against PriceType ids; an unknown value gives null.
        return PriceType.values().firstOrNull { it.id == value }
    }

    val selectedTimeLimitOption: ProjectConfigOption? get() {
        // Like selectedPriceOption, reads as null whenever the feature is disabled.
        return if (invitationPriceOptionAndTimeLimitEnabled()) selectedTimeLimitOptionValue.value else null
    }

    val showBudgetBState: MutableState<Boolean> get() = showBudgetB

    val showBudgetAState: MutableState<Boolean> get() = showBudgetA

    val invitationFlagState: MutableState<Boolean> get() = invitationFlag

    val showTimeLimitState: MutableState<Boolean> get() = showTimeLimit

    fun isLoading(): Boolean {
        return loading.value
    }

    /** The bottom bar's price: its type, the buyer's offer, the range text, and whether a price is set. */
    fun priceType(): PriceType? = resolveArtistType()

    /**
     * The lower end of budgetRange, which in single-amount mode is the typed amount itself.
     */
    fun quotePrice(): Long? = budgetRange?.first

    fun priceDescription(): String? = formatBudgetRange()

    /**
     * True once budgetRange can be built, that is, typed text that converts to cents or a complete
     * min–max pair.
     */
    fun isPriceConfirmed(): Boolean = budgetRange != null

    /** The scheduled-delivery invitation switch; its tips show through the loading flag's dialog. */
    val scheduledDeliveryEnabled = mutableStateOf(false)

    /**
     * Passes the flag straight to setLoading.
     */
    fun showScheduledDeliveryTips(show: Boolean) = setLoading(show)
}
