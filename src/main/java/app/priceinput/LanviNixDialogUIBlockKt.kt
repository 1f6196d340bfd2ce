/*
 * Renders the Compose dialogs and bottom sheets of a publishing form. Each one is shown or hidden
 * by a boolean state held on LanviNixViewModel or on its PricingFormState. Callbacks from each
 * dialog go to small private handlers. These write the user's choice back into that state and
 * usually clear the dialog's own flag, and the next recomposition then hides the dialog or feeds
 * the new value to other dialogs. Handlers that navigate or send events launch on a coroutine
 * scope remembered by LanviNixDialogUIBlock, which also composes PreferenceDialog for the budget
 * part of the form.
 */
package app.priceinput

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.publish.invitation.PricedInvitationPriceInputDialogState
import app.publish.invitation.PricingFormState
import app.publish.invitation.LanviNixViewModel
import app.publish.invitation.PublishEvent
import app.order.status.BusinessType
import app.order.status.ProjectType
import app.order.status.isArtistPricedInBuyerRange
import app.license.CopyrightUsage
import app.common.showToast
import app.common.formatCurrencyValue
import app.jallevik.ProjectDeadlineQuicklyTag
import dialog.BaseBottomSheetDialog
import dialog.BottomSheetTitle
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import app.audit.tip.AuditRuleIntroDialog
import app.mirilin.MiriLinDetailDialog
import achievement.badge.ui.AchievementBadgeDetailDialog
import delivery.ui.DeliveryStageChangedTipDialog
import delivery.ui.DeliveryStageEditingDialog
import invite.ui.InvitationTimeLimitDialog
import invite.ui.InviteArtistDialog
import artists.ui.ArtistLimitSelectorDialog
import androidx.compose.foundation.isSystemInDarkTheme
import app.lanvinix.res.AppString as StringResources
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinDetail
import com.netease.huajia.artist_level_base.MiriLinOption
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.audit.ContentAuditRule
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.project_publish.model.CommissionPublishDraft
import com.netease.huajia.project_publish.model.ProjectArtworkConfigOption
import com.netease.huajia.project_publish.model.ProjectTargetedPublishTips
import com.netease.huajia.projects.model.InvitedArtist
import com.netease.huajia.projects.model.ProjectConfigOption
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the budget range selector, the time limit option dialog and the audit rule intro dialog
 * from one PricingFormState, and each close callback clears only that dialog's own flag.
 */
@Composable
fun PreferenceDialog(preferenceUIState: PricingFormState) {
    val context = LocalContext.current
    // The range selector is in composition only while showBudgetBState is true, and
    // validateBudgetRange clears that flag only for an accepted range, so a rejected range leaves
    // the selector open.
    if (preferenceUIState.showBudgetBState.value) {
        ExpectedBudgetSelectorDialog(
            quicklyTags = preferenceUIState.budgetQuicklyTagsState.value,
            selectedRange = preferenceUIState.budgetRangeState.value,
            onConfirmClicked = { range, text ->
                validateBudgetRange(context, preferenceUIState, range, text)
            },
            setShouldShowToFalse = { hidePriceRangeDialog(preferenceUIState) },
        )
    }

    // The option list depends on isArtistPricedInBuyerRange for the resolved artist type: true
    // gives the artist income options, false the buyer price options.
    InvitationTimeLimitDialog(
        visible = preferenceUIState.showBudgetAState.value,
        items = if (isArtistPricedInBuyerRange(preferenceUIState.resolveArtistType())) {
            preferenceUIState.artistIncomeOptionsState.value
        } else {
            preferenceUIState.buyerPriceOptionsState.value
        },
        setShouldShowToFalse = { hideOptionDialog(preferenceUIState) },
        option = preferenceUIState.selectedTimeLimitOption,
        onConfirmClicked = {
            selectTimeLimit(preferenceUIState, it)
        },
    )

    // Visibility reads isLoading() and closing calls setLoading(false), so this flag drives the
    // dialog; each scheduled tip becomes a ContentAuditRule built from its title and desc.
    AuditRuleIntroDialog(
        isVisible = preferenceUIState.isLoading(),
        auditRules = preferenceUIState.scheduledTipsState.value.map {
            ContentAuditRule(
                it.title,
                it.desc,
            )
        },
        setShouldShowToFalse = { clearPreferenceSelection(preferenceUIState) },
        title = stringResource(StringResources.auditRuleDialogTitle),
    )
}

/**
 * Accepts a range only when both ends are non-null, and orders the ends so the smaller comes
 * first. For example (5000, 2000) becomes (2000, 5000). Equal ends pass through unchanged.
 */
private fun validateBudgetRange(
    context: Context,
    state: PricingFormState,
    range: Pair<Long?, Long?>?,
    input: String
) {
    val start = range?.first
    val end = range?.second
    // If either end is null, including a null range, the user gets the incomplete-range toast and
    // no state changes.
    if (start != null && end != null) {
        val sortedRange = if (start < end) {
            Pair(start, end)
        } else {
            Pair(end, start)
        }

        // With no config loaded, the limit checks are skipped and any complete range is accepted.
        // With a config, a low end below minBudgetCents or a high end above maxBudgetCents shows
        // the formatted limit in a toast and returns early, leaving the stored range and the open
        // dialog unchanged.
        state.budgetConfigState.value?.let { config ->
            if (sortedRange.first < config.minBudgetCents) {
                val minBudgetFormatted = formatCurrencyValue(config.minBudgetCents)
                val msg =
                    context.getString(StringResources.budgetBelowMinimum, minBudgetFormatted)
                showToast(context = context, msg = msg)
                return
            }

            if (sortedRange.second > config.maxBudgetCents) {
                val maxBudgetFormatted =
                    formatCurrencyValue(config.maxBudgetCents)
                val msg =
                    context.getString(StringResources.budgetAboveMaximum, maxBudgetFormatted)
                showToast(context = context, msg = msg)
                return
            }
        }

        // The range is stored and the selector is closed only after both limit checks pass.
        state.budgetRangeState.value = sortedRange
        state.showBudgetBState.value = false
    } else {
        val msg = context.getString(StringResources.budgetRangeIncomplete)
        showToast(context = context, msg = msg)
    }
}

private fun hidePriceRangeDialog(state: PricingFormState) {
    state.showBudgetBState.value = false
}

private fun hideOptionDialog(state: PricingFormState) {
    state.showBudgetAState.value = false
}

private fun selectTimeLimit(state: PricingFormState, option: ProjectConfigOption?) {
    state.setSelectedTimeLimitOption(option)
}

/**
 * Called when the audit rule dialog closes; it resets the loading flag that the dialog's
 * visibility reads.
 */
private fun clearPreferenceSelection(state: PricingFormState) {
    state.setLoading(false)
}

/**
 * The default vm comes from viewModel(), and scope comes from rememberCoroutineScope, so
 * coroutines launched by the handlers below are cancelled if this block leaves composition.
 */
@Composable
fun LanviNixDialogUIBlock(vm: LanviNixViewModel = viewModel()) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    PreferenceDialog(vm.budgetState)

    // Reads invitationFlagState directly as the show flag, and falls back to a fresh
    // PricedInvitationPriceInputDialogState when artistType is null.
    PricedInvitationPriceInputDialog(
        shouldShow = vm.budgetState.invitationFlagState,
        dialogState = vm.budgetState.artistType ?: PricedInvitationPriceInputDialogState(),
        onConfirm = { l1, l2 -> setBudgetRange(vm, l1, l2) },
        onDismissed = { resetBudgetDialog(vm) },
    )

    // The deadline selector gets freshly created quick tags on each recomposition; picking a date
    // only stores it, and the dialog is closed only through setShouldShowToFalse.
    if (vm.showRequiredHint.value) {
        ExpectedDeadlineSelectorDialog(
            ProjectDeadlineQuicklyTag.createQuickTags(),
            vm.deadline.value,
            vm.deadlineTimestamp.value,
            { date -> setDeadline(vm, date) },
            setShouldShowToFalse = { hideDeadlineDialog(vm) },
        )
    }

    val authorizeScopeDialogVisible = vm.showDeadlineError
    val purpose = vm.selectedArtworkPurpose.value
    // Starts as an empty list, so the scope dialog has no options until the effect below has run
    // once.
    val scopeOptions = remember { mutableStateOf<List<ProjectArtworkConfigOption>>(listOf()) }
    // Keyed only on the purpose, so the effect reruns when the purpose changes but not when
    // artworkSecrecyOptions or the selection change alone.
    LaunchedEffect(purpose) {
        // Business purposes exclude the not-for-business scope, other purposes exclude full copyright;
        // an unavailable selection falls back to a default scope
        val selected = vm.selectedSecrecy.value

        // Options are matched by comparing their string value with the enum id turned into a
        // string. For example, with a business purpose and a current selection of
        // NOT_BUSINESS_USE, that option is filtered out, so the selection is reset.
        val list = if (purpose?.value == BusinessType.BUSINESS.id.toString()) {
            ArrayList(vm.artworkSecrecyOptions.value.filter { it.value != CopyrightUsage.NOT_BUSINESS_USE.id.toString() })
                .let { list ->
                    if (list.firstOrNull { it.value == selected?.value } != null) {
                        list
                    } else {
                        // firstOrNull returns null when the options hold no ALL_COPYRIGHT entry,
                        // and then the selection becomes null.
                        vm.selectedSecrecy.value = list.firstOrNull { it.value == CopyrightUsage.ALL_COPYRIGHT.id.toString() }
                        list
                    }
                }
        } else {
            ArrayList(vm.artworkSecrecyOptions.value.filter { it.value != CopyrightUsage.ALL_COPYRIGHT.id.toString() })
                .let { list ->
                    if (list.firstOrNull { it.value == selected?.value } != null) {
                        list
                    } else {
                        // Same fallback for other purposes: PARTIES_NEGOTIATION, or null if it is
                        // absent from the filtered list.
                        vm.selectedSecrecy.value = list.firstOrNull { it.value == CopyrightUsage.PARTIES_NEGOTIATION.id.toString() }
                        list
                    }
                }
        }
        scopeOptions.value = list
    }

    // Visibility comes from showDeadlineError, and the option list is the purpose-filtered
    // scopeOptions, not the raw secrecy options.
    ArtworkAuthorizationScopeSelectionDialog(
        show = authorizeScopeDialogVisible.value,
        selectedOption = vm.selectedSecrecy.value,
        authorizationScopeList = scopeOptions.value,
        onSelected = { option: ProjectArtworkConfigOption ->
            selectArtworkConfig(
                vm,
                option,
            )
        },
        setShowToFalse = { hideArtworkDialog(vm) },
    )

    // Visibility comes from showPriceError; the choice is written to selectedAuthorityScope and
    // the dialog stays open until setShowToFalse.
    ArtworkSecrecySelectionDialog(
        show = vm.showPriceError.value,
        selectedOption = vm.selectedAuthorityScope.value,
        authorizationScopeList = vm.artworkAuthorityFlow.value,
        onSelected = { option: ProjectArtworkConfigOption -> selectPurposeOption(vm, option) },
        setShowToFalse = { hideCopyrightDialog(vm) },
    )

    // Visibility comes from showClearDraft, the options from authorityScopeOptions, and each
    // change passes through validatePaymentMethods.
    PayMethodsPreferenceSelectorDialog(
        show = vm.showClearDraft.value,
        selectedPayMethods = vm.selectedPayMethods.value,
        payMethods = vm.authorityScopeOptions.value,
        onSelected = { list -> validatePaymentMethods(context, vm, list) },
        setShowToFalse = { hideArtistSelector(vm) },
    )

    // A level or badge detail click sets a detail value that composes one of the detail dialogs
    // further down, while this selector stays open; only submit or close clears
    // showCharacterError.
    if (vm.showCharacterError.value) {
        ArtistLimitSelectorDialog(
            selectedLevels = vm.miriLinSelection,
            selectedBadges = vm.achievementBadgeSelection,
            miriLinOptions = vm.miriLinOptionsFlow.value,
            artistBadgeOptions = vm.achievementBadgeFlow.value,
            onLevelDetailClick = { detail -> selectMiriLin(vm, detail) },
            onBadgeClick = { detail -> selectAchievementBadge(vm, detail) },
            onSubmitSelection = { selectedLevels, selectedBadges ->
                confirmLevelsAndBadges(
                    vm,
                    selectedLevels,
                    selectedBadges,
                )
            },
            onClose = { hideLevelsAndBadgesDialog(vm) },
        )
    }

    // onSelectOne stores picker data and routes to the price list picker. onSelectTwo switches the
    // form to a targeted invitation and closes this dialog.
    InviteArtistDialog(
        visible = vm.showUnsavedDialog.value,
        setShouldShowToFalse = { hideArtistInviteDialog(vm) },
        showPriceFilter = true,
        onSelectOne = { selectedArtist, prefill ->
            inviteArtist(vm, scope, selectedArtist, prefill)
        },
        onSelectTwo = { selectedArtist, prefill ->
            updateInvitedArtist(vm, selectedArtist, prefill)
        },
    )

    if (vm.showInvitationError.value) {
        showConfirmForExit(
            setShouldShowToFalse = { hideConfirmDialog(vm) },
            onConfirmClick = { hideConfirmAndNotify(vm, scope) },
        )
    }

    // The sheet is composed only while tips are loaded, and its own onClose does nothing. The
    // close button in TargetedPublishTipsSheet is what clears showAgreement.
    vm.targetedPublishTips.value?.let { tips ->
        BaseBottomSheetDialog(vm.showAgreement, onClose = {}) {
            TargetedPublishTipsSheet(tips, vm)
        }
    }

    // Dismissing the loading dialog goes through closePendingSheet, which can cancel the submit
    // job.
    showLoadingDialog(vm.showSubmitSuccess.value, onDismiss = { closePendingSheet(vm) })

    // This dialog is composed only after selectAchievementBadge stores a detail, and
    // showAchievementHint then controls its visibility.
    vm.achievementBadgeDetail.value?.let { detail ->
        AchievementBadgeDetailDialog(
            shouldShow = vm.showAchievementHint,
            isNightMode = isSystemInDarkTheme(),
            achievementBadgeDetail = detail,
        )
    }
    // MiriLinDetailDialog follows the same pattern as the badge dialog above, using
    // miriLinDetailFlow for the data and showMiriLinDialog for visibility.
    vm.miriLinDetailFlow.value?.let { detail ->
        MiriLinDetailDialog(
            shouldShow = vm.showMiriLinDialog,
            detail = detail,
        )
    }

    // stage dialog
    vm.deliveryStageConfig.value?.let { deliveryConfig ->
        val success = if (isArtistPricedInBuyerRange(vm.budgetState.resolveArtistType())) {
            // In artist-priced mode the price checked is the parsed budget text; otherwise it is
            // the low end of the stored budget range. Either can be null, and meetsMinPrice
            // receives that value to decide allowAdd.
            vm.budgetState.parseBudgetText()
        } else {
            vm.budgetState.budgetRangeState.value?.first
        }
        // Visibility comes from showArtistError, and the hint shows minPriceCentsForMultiStage
        // formatted as currency.
        DeliveryStageEditingDialog(
            visible = vm.showArtistError.value,
            allowAdd = deliveryConfig.meetsMinPrice(success),
            config = deliveryConfig,
            stages = vm.deliveryStages.value,
            onDismiss = { hideDeliveryStageEditing(vm) },
            onConfirm = { confirmDeliveryStages(vm, it) },
            overPriceHint = stringResource(
                StringResources.multiStageMinPriceHint,
                formatCurrencyValue(deliveryConfig.minPriceCentsForMultiStage),
            ),
        )
    }

    // The first selectable stage, or null when the config or its stages are missing. Confirming
    // the tip dialog replaces the stages with this single stage, or with an empty list when it is
    // null.
    val stage =
        vm.deliveryStageConfig.value?.selectableStages?.firstOrNull()
    DeliveryStageChangedTipDialog(
        shouldShow = vm.showStepError,
        deliveryStage = stage,
        productPrice = vm.deliveryStageConfig.value?.minPriceCentsForMultiStage,
        onConfirmClicked = { selectSingleStage(vm, stage) },
    )

    // 显示分期卡片介绍
    showDeliveryStageIntro(
        shouldShow = vm.showCardError,
    )

    // Shown whenever a draft snapshot exists, and onDismiss does nothing here. Both buttons end
    // with setDraft(null): after filling the form from the draft, or after clearing it.
    vm.draftSnapshot?.let { draft ->
        basicAlertDialog(
            title = stringResource(StringResources.draftDialogTitle),
            onDismiss = {},
            negativeText = stringResource(StringResources.draftDialogNegative),
            positiveText = stringResource(StringResources.draftDialogPositive),
            onPositiveClicked = { saveDraft(vm, context, draft) },
            onNegativeClicked = { clearDraft(vm) },
        )
    }

    // draft prefilling
    if (vm.isPrefillingLocked()) {
        // The description is empty for the NORMAL publish source and the supporting text
        // otherwise. Each of the three exits first calls setPrefillingLocked(false).
        basicAlertDialog(
            title = stringResource(StringResources.prefillDialogTitle),
            description = AnnotatedString(
                if (
                    vm.publishSource == ProjectType.NORMAL
                ) "" else stringResource(StringResources.prefillDialogSupporting)
            ),
            onDismiss = { resetPendingFlag(vm) },
            positiveText = stringResource(StringResources.prefillDialogPositive),
            onPositiveClicked = { resetAndRetry(vm) },
            negativeText = stringResource(StringResources.prefillDialogNegative),
            onNegativeClicked = { finishAndNotify(vm, scope) },
        )
    }

    // Dismissing only calls setSubmitting(false). The positive button opens the project list first
    // and clears the flag afterwards.
    if (vm.isSubmitting()) {
        basicAlertDialog(
            title = stringResource(StringResources.publishDoneTitle),
            description = AnnotatedString(stringResource(StringResources.publishDoneMessage)),
            onDismiss = { hideProjectList(vm) },
            positiveText = stringResource(StringResources.publishDoneButton),
            onPositiveClicked = { openMyProjectList(scope, vm) },
        )
    }
}

/**
 * l1 is stored as formatted currency text and l2 as the raw value, and then the invitation price
 * dialog is closed.
 */
private fun setBudgetRange(vm: LanviNixViewModel, l1: Long, l2: Long) {
    vm.budgetState.budgetTextState.value = formatCurrencyValue(l1)
    vm.budgetState.budgetValueState.value = l2
    vm.budgetState.invitationFlagState.value = false
}

private fun resetBudgetDialog(vm: LanviNixViewModel) {
    vm.budgetState.invitationFlagState.value = false
}

/**
 * An empty selection is rejected with a toast saying at least one payment method must be chosen. A
 * non-empty one is stored, and neither branch changes showClearDraft.
 */
private fun validatePaymentMethods(
    context: Context,
    vm: LanviNixViewModel,
    it: List<ProjectArtworkConfigOption>
) {
    if (it.isNotEmpty()) {
        vm.selectedPayMethods.value = it
    } else {
        showToast(context, "至少选择一个支付方式")
    }
}

private fun hideArtistSelector(vm: LanviNixViewModel) {
    vm.showClearDraft.value = false
}

/**
 * The detail is set before the flag, so the detail dialog, which is composed only when a detail
 * exists, has its data in the same recomposition.
 */
private fun selectMiriLin(
    vm: LanviNixViewModel,
    levelDetail: MiriLinDetail
) {
    vm.miriLinDetailFlow.value = levelDetail
    vm.showMiriLinDialog.value = true
}

private fun selectAchievementBadge(
    vm: LanviNixViewModel,
    badgeDetail: AchievementBadgeDetail
) {
    vm.achievementBadgeDetail.value = badgeDetail
    vm.showAchievementHint.value = true
}

/**
 * Hides the selector and then stores the chosen levels and badges through the ViewModel setters.
 */
private fun confirmLevelsAndBadges(
    vm: LanviNixViewModel,
    selectedLevels: List<MiriLinOption>,
    selectedBadges: List<AchievementBadgeDetail>
) {
    vm.showCharacterError.value = false
    vm.setMiriLinSelection(selectedLevels)
    vm.setAchievementBadgeSelection(selectedBadges)
}

private fun hideLevelsAndBadgesDialog(vm: LanviNixViewModel) {
    vm.showCharacterError.value = false
}


private fun hideArtistInviteDialog(vm: LanviNixViewModel) {
    vm.showUnsavedDialog.value = false
}

/**
 * Converts the artist to a basic user once and uses it both for the picker data and for the route
 * event. The event is sent in a coroutine because channel send can suspend, and the invite dialog
 * flag is left unchanged here.
 */
private fun inviteArtist(
    vm: LanviNixViewModel,
    scope: CoroutineScope,
    selectedArtist: Artist,
    prefill: Boolean,
) {
    val user = Artist.run { selectedArtist.toBasicUser() }
    vm.setPickPriceListData(
        LanviNixViewModel.DataToPickPriceList(
            InvitedArtist.createFromBasicUser(
                basicUser = user,
                projectInvitePreference = selectedArtist.projectInvitePreference,
                projectInviteSetting = selectedArtist.projectInviteSetting,
            ),
            prefill,
        ),
    )
    scope.launch {
        vm.eventChannel.send(PublishEvent.RouteToPickerPriceList(user))
    }
}

/**
 * The flag passed to switchToTargeted is true for NORMAL and PRICE_LIST. For TARGETED it is true
 * only when the picked artist's id differs from the current invited artist's uid, so re-picking
 * the same artist gives false.
 */
private fun updateInvitedArtist(
    vm: LanviNixViewModel,
    selectedArtist: Artist,
    prefill: Boolean,
) {
    vm.switchToTargeted(
        InvitedArtist.createFromBasicUser(
            basicUser = Artist.run { selectedArtist.toBasicUser() },
            projectInvitePreference = selectedArtist.projectInvitePreference,
            projectInviteSetting = selectedArtist.projectInviteSetting,
        ),
        when (vm.publishSource) {
            ProjectType.NORMAL -> true
            ProjectType.TARGETED -> selectedArtist.id != vm.invitedArtistFlow.value?.uid
            ProjectType.PRICE_LIST -> true
        },
    )

    vm.setPrefilling(prefill)
    vm.showUnsavedDialog.value = false
}

private fun hideConfirmDialog(vm: LanviNixViewModel) {
    vm.showInvitationError.value = false
}

private fun setDeadline(vm: LanviNixViewModel, date: Date?) {
    vm.deadline.value = date
}

private fun hideDeadlineDialog(vm: LanviNixViewModel) {
    vm.showRequiredHint.value = false
}

/**
 * Closes the exit confirmation, then opens the finish page in a coroutine on the composition
 * scope.
 */
private fun hideConfirmAndNotify(vm: LanviNixViewModel, scope: CoroutineScope) {
    vm.showInvitationError.value = false
    scope.launch {
        vm.showPage("finish_page")
    }
}

/**
 * Tip lines are joined with newlines into one Text below the sheet title.
 */
@Composable
private fun TargetedPublishTipsSheet(
    tips: ProjectTargetedPublishTips,
    vm: LanviNixViewModel,
) {
    BottomSheetTitle(tips.title, onClose = { hideTipsSheet(vm) })
    Text(
        text = tips.tips.joinToString(separator = "\n"),
        modifier = Modifier.padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 32.dp),
        color = MaterialTheme.colors.onSurface,
        lineHeight = 23.sp,
        style = MaterialTheme.typography.body2,
    )
}

private fun hideTipsSheet(vm: LanviNixViewModel) {
    vm.showAgreement.value = false
}

// Dismissing the loading dialog cancels a still running submission
private fun closePendingSheet(vm: LanviNixViewModel) {
    // Hides the loading state first, then cancels the submit job only if one exists and is still
    // active.
    vm.hideLoading()
    val job = vm.submitJob
    if (job != null && job.isActive) {
        vm.submitJob?.cancel()
    }
}

/**
 * Cancelling stage editing clears showCharacterHint as well as showArtistError, the same two flags
 * confirmDeliveryStages clears before storing the stages.
 */
private fun hideDeliveryStageEditing(vm: LanviNixViewModel) {
    vm.showCharacterHint.value = false
    vm.showArtistError.value = false
}

private fun confirmDeliveryStages(vm: LanviNixViewModel, it: List<DeliveryStage>) {
    vm.showCharacterHint.value = false
    vm.showArtistError.value = false
    vm.deliveryStages.value = it
}

private fun selectSingleStage(vm: LanviNixViewModel, stage: DeliveryStage?) {
    vm.deliveryStages.value = listOfNotNull(stage)
}

/**
 * Fills the form from the draft before clearing it with setDraft(null), since the fill needs the
 * draft passed in.
 */
private fun saveDraft(vm: LanviNixViewModel, context: Context, draft: CommissionPublishDraft) {
    vm.fillFromDraft(context, draft)
    vm.setDraft(null)
}

private fun clearDraft(vm: LanviNixViewModel) {
    vm.clearDraft()
    vm.setDraft(null)
}

private fun resetPendingFlag(vm: LanviNixViewModel) {
    vm.setPrefillingLocked(false)
}

/**
 * Unlocks prefilling and then saves the current form as a draft.
 */
private fun resetAndRetry(vm: LanviNixViewModel) {
    vm.setPrefillingLocked(false)
    vm.saveDraft()
}

/**
 * Unlocks prefilling, launches the move to the finish page, and records a save-draft click with
 * false.
 */
private fun finishAndNotify(vm: LanviNixViewModel, scope: CoroutineScope) {
    vm.setPrefillingLocked(false)
    scope.launch {
        vm.showPage("finish_page")
    }
    vm.trackSaveDraftClick(false)
}

private fun hideProjectList(vm: LanviNixViewModel) {
    vm.setSubmitting(false)
}

/**
 * setSubmitting(false) runs inside the coroutine after showPage returns, so the publish-done
 * dialog state stays set until navigation has been requested.
 */
private fun openMyProjectList(scope: CoroutineScope, vm: LanviNixViewModel) {
    scope.launch {
        vm.showPage("my_project_list")
        vm.setSubmitting(false)
    }
}

/**
 * Only stores the chosen scope; the scope dialog closes through hideArtworkDialog.
 */
private fun selectArtworkConfig(vm: LanviNixViewModel, it: ProjectArtworkConfigOption) {
    vm.selectedSecrecy.value = it
}

private fun hideArtworkDialog(vm: LanviNixViewModel) {
    vm.showDeadlineError.value = false
}

/**
 * Only stores the chosen option in selectedAuthorityScope; the dialog closes through
 * hideCopyrightDialog.
 */
private fun selectPurposeOption(vm: LanviNixViewModel, it: ProjectArtworkConfigOption) {

    vm.selectedAuthorityScope.value = it
}

private fun hideCopyrightDialog(vm: LanviNixViewModel) {
    vm.showPriceError.value = false
}
