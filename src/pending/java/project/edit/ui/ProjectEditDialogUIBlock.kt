package project.edit.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.common.formatCurrencyValue
import app.dialog.LoadingDialog
import app.order.status.isArtistPricedInBuyerRange
import app.priceinput.DeliveryStageIntroDialog
import app.priceinput.ExpectedDeadlineSelectorDialog
import app.priceinput.PreferenceDialog
import app.priceinput.PricedInvitationPriceInputDialog
import app.projectedit.ProjectEditViewModel
import app.publish.invitation.PricedInvitationPriceInputDialogState
import app.jallevik.ProjectDeadlineQuicklyTag
import app.strings.StringRes
import app.util.format.TimeFormatter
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
    val loading = viewModel.state.loading.value

    LoadingDialog(loading, "")
    PreferenceDialog(helper = viewModel.priceHelper)

    val shouldShowPriceDialog = viewModel.priceHelper.showPriceDialog
    // Always composed; visibility is driven by showPriceDialog, and a default state stands in
    // until priceHelper has a dialogState.
    PricedInvitationPriceInputDialog(
        shouldShow = shouldShowPriceDialog,
        dialogState = viewModel.priceHelper.dialogState ?: PricedInvitationPriceInputDialogState(),
        onConfirm = { buyerPriceCents, tieredIncomeInCents -> onTimeSelected(viewModel, buyerPriceCents, tieredIncomeInCents) },
        onCancel = { hideTimePicker(viewModel) }
    )

    // selectedDate and startDate are epoch seconds, so they are multiplied by 1000 for Date and
    // daysBetween.
    if (viewModel.state.showDatePicker.value) {
        // minDays is the deadline minus the days already elapsed since the start date, floored at
        // 0; e.g. deadline 10 with start 3 days ago gives 7, start 12 days ago gives 0. It stays
        // null when no deadline is set.
        ExpectedDeadlineSelectorDialog(
            items = ProjectDeadlineQuicklyTag.quicklyTags(),
            defaultDate = Date(viewModel.state.selectedDate.value * 1000),
            minDays = viewModel.state.deadline.value?.let { (it - TimeFormatter.daysBetween(System.currentTimeMillis(), viewModel.state.startDate.value * 1000)).coerceAtLeast(0L) },
            onInputDateConfirm = { date -> onDateSelected(viewModel, date) },
            onCancel = { hideDatePicker(viewModel) }
        )
    }

    val stageConfig = viewModel.state.stageConfig.value
    // When the artist priced within the buyer's range, their own price is checked against the
    // multi-stage minimum; otherwise the lower bound of the price range is used.
    if (stageConfig != null) DeliveryStageEditingDialog(
        show = viewModel.state.showStageSelector.value,
        meetsMinPrice = stageConfig.meetsMinPrice(buyerPriceCents = if (isArtistPricedInBuyerRange(viewModel.priceHelper.priceSource)) viewModel.priceHelper.buyerPriceCents else viewModel.priceHelper.priceRange.value?.first),
        config = stageConfig,
        selectedStages = viewModel.state.selectedStages.value,
        onCancel = { hideStageSelector(viewModel) },
        onConfirm = { stages -> onStagesSelected(viewModel, stages) },
        minPriceText = stringResource(StringRes.min_price_for_multi_stage_tip, formatCurrencyValue(stageConfig.minPriceCentsForMultiStage))
    )
    // Null when there is no stage config or no selectable stage; onStageChanged then clears the
    // selection to an empty list.
    val firstStage = stageConfig?.selectableStages?.firstOrNull()
    DeliveryStageChangedTipDialog(
        show = viewModel.state.showStageChangedTip,
        selectedStage = firstStage,
        minPricedForMultiStage = stageConfig?.minPriceCentsForMultiStage,
        onConfirm = { onStageChanged(viewModel, firstStage) }
    )
    DeliveryStageIntroDialog(show = viewModel.state.showStageIntro)
}

/**
 * Stores the confirmed buyer price as formatted text and the tiered income in cents, then closes
 * the price dialog.
 */
private fun onTimeSelected(viewModel: ProjectEditViewModel, buyerPriceCents: Long, tieredIncomeInCents: Long) {
    viewModel.priceHelper.buyerPriceText.value = formatCurrencyValue(buyerPriceCents)
    viewModel.priceHelper.artistIncome.value = tieredIncomeInCents
    viewModel.priceHelper.showPriceDialog.value = false
}

private fun hideTimePicker(viewModel: ProjectEditViewModel) {
    viewModel.priceHelper.showPriceDialog.value = false
}

/**
 * A null date leaves the previous selection untouched; the picker is not hidden here, only by
 * onCancel.
 */
private fun onDateSelected(viewModel: ProjectEditViewModel, date: Date?) {
    if (date == null) return
    // Stored in epoch seconds to match how selectedDate is read when opening the picker.
    viewModel.state.selectedDate.value = date.time / 1000
}

private fun hideDatePicker(viewModel: ProjectEditViewModel) {
    viewModel.state.showDatePicker.value = false
}

private fun hideStageSelector(viewModel: ProjectEditViewModel) {
    viewModel.state.showStageSelector.value = false
}

private fun onStagesSelected(viewModel: ProjectEditViewModel, stages: List<DeliveryStage>) {
    viewModel.state.showStageSelector.value = false
    viewModel.state.selectedStages.value = stages
}

private fun onStageChanged(viewModel: ProjectEditViewModel, stage: DeliveryStage?) {
    viewModel.state.selectedStages.value = listOfNotNull(stage)
}
