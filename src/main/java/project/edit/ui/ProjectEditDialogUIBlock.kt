package project.edit.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.common.formatCurrencyValue
import app.dialog.showLoadingDialog
import app.order.status.isArtistPricedInBuyerRange
import app.priceinput.showDeliveryStageIntro
import app.priceinput.ExpectedDeadlineSelectorDialog
import app.priceinput.PreferenceDialog
import app.priceinput.PricedInvitationPriceInputDialog
import app.projectedit.ProjectEditViewModel
import app.publish.invitation.PricedInvitationPriceInputDialogState
import app.jallevik.ProjectDeadlineQuicklyTag
import app.lanvinix.res.AppString as StringRes
import java.util.concurrent.TimeUnit
import com.netease.huajia.core.model.delivery.DeliveryStage
import delivery.ui.DeliveryStageChangedTipDialog
import delivery.ui.DeliveryStageEditingDialog
import java.util.Date

/**
 * Hosts every dialog of the project edit screen; each one decides its own visibility from
 * view-model state, so this block can be composed unconditionally.
 */
@Composable
fun ProjectEditDialogUIBlock(viewModel: ProjectEditViewModel) {
    val loading = viewModel.state.showLoadingDialog.value

    showLoadingDialog(loading, "")
    PreferenceDialog(preferenceUIState = viewModel.priceHelper)

    val shouldShowPriceDialog = viewModel.priceHelper.invitationFlagState
    // Always composed; visibility is driven by invitationFlagState, and a default state stands in
    // until priceHelper has an artistType.
    PricedInvitationPriceInputDialog(
        shouldShow = shouldShowPriceDialog,
        dialogState = viewModel.priceHelper.artistType ?: PricedInvitationPriceInputDialogState(),
        onConfirm = { buyerPriceCents, tieredIncomeInCents -> onTimeSelected(viewModel, buyerPriceCents, tieredIncomeInCents) },
        onDismissed = { hideTimePicker(viewModel) }
    )

    // deadlineTsSecs and createAtTsSecs are epoch seconds, so they are multiplied by 1000 for Date
    // and the days elapsed.
    if (viewModel.state.showExpectedDeadlineDialog.value) {
        // maxDays is the selectable days minus the days already elapsed since creation, floored at
        // 0; e.g. 10 days with creation 3 days ago gives 7, creation 12 days ago gives 0. It stays
        // null when no selectable days are set.
        ExpectedDeadlineSelectorDialog(
            quicklyTags = ProjectDeadlineQuicklyTag.createQuickTags(),
            date = Date(viewModel.state.deadlineTsSecs.value * 1000),
            maxDays = viewModel.state.selectableMaxDays.value?.let { (it - TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - viewModel.state.createAtTsSecs.value * 1000)).coerceAtLeast(0L) },
            onConfirmClicked = { date -> onDateSelected(viewModel, date) },
            setShouldShowToFalse = { hideDatePicker(viewModel) }
        )
    }

    val stageConfig = viewModel.state.deliveryStageConfig.value
    // When the artist priced within the buyer's range, their own price is checked against the
    // multi-stage minimum; otherwise the lower bound of the price range is used.
    if (stageConfig != null) DeliveryStageEditingDialog(
        visible = viewModel.state.isUploading.value,
        allowAdd = stageConfig.meetsMinPrice(if (isArtistPricedInBuyerRange(viewModel.priceHelper.resolveArtistType())) viewModel.priceHelper.parseBudgetText() else viewModel.priceHelper.budgetRangeState.value?.first),
        config = stageConfig,
        stages = viewModel.state.deliveryStages.value,
        onDismiss = { hideStageSelector(viewModel) },
        onConfirm = { stages -> onStagesSelected(viewModel, stages) },
        overPriceHint = stringResource(StringRes.multiStageMinPriceHint, formatCurrencyValue(stageConfig.minPriceCentsForMultiStage))
    )
    // Null when there is no stage config or no selectable stage; onStageChanged then clears the
    // selection to an empty list.
    val firstStage = stageConfig?.selectableStages?.firstOrNull()
    DeliveryStageChangedTipDialog(
        shouldShow = viewModel.state.isSubmitted,
        deliveryStage = firstStage,
        productPrice = stageConfig?.minPriceCentsForMultiStage,
        onConfirmClicked = { onStageChanged(viewModel, firstStage) }
    )
    showDeliveryStageIntro(shouldShow = viewModel.state.isSavingDraft)
}

/**
 * Stores the confirmed buyer price as formatted text and the tiered income in cents, then closes
 * the price dialog.
 */
private fun onTimeSelected(viewModel: ProjectEditViewModel, buyerPriceCents: Long, tieredIncomeInCents: Long) {
    viewModel.priceHelper.budgetTextState.value = formatCurrencyValue(buyerPriceCents)
    viewModel.priceHelper.budgetValueState.value = tieredIncomeInCents
    viewModel.priceHelper.invitationFlagState.value = false
}

private fun hideTimePicker(viewModel: ProjectEditViewModel) {
    viewModel.priceHelper.invitationFlagState.value = false
}

/**
 * A null date leaves the previous selection untouched; the picker is not hidden here, only by
 * setShouldShowToFalse.
 */
private fun onDateSelected(viewModel: ProjectEditViewModel, date: Date?) {
    if (date == null) return
    // Stored in epoch seconds to match how deadlineTsSecs is read when opening the picker.
    viewModel.state.deadlineTsSecs.value = date.time / 1000
}

private fun hideDatePicker(viewModel: ProjectEditViewModel) {
    viewModel.state.showExpectedDeadlineDialog.value = false
}

private fun hideStageSelector(viewModel: ProjectEditViewModel) {
    viewModel.state.isUploading.value = false
}

private fun onStagesSelected(viewModel: ProjectEditViewModel, stages: List<DeliveryStage>) {
    viewModel.state.isUploading.value = false
    viewModel.state.deliveryStages.value = stages
}

private fun onStageChanged(viewModel: ProjectEditViewModel, stage: DeliveryStage?) {
    viewModel.state.deliveryStages.value = listOfNotNull(stage)
}
