/*
 * Renders the project invitation settings page from one shared view model that every composable
 * here reads and writes. The page passes the view model's loadState, errorMessage and a
 * performLoad lambda that calls loadInvitationSettingsData to AppLoadable, and places the content
 * in its trailing block. The content stacks the open-status block, a spacer and the demander-limit
 * block. Rows take their display text from view-model state, and a click on any row only sets a
 * view-model flag to true; this file draws no dialog.
 */
package app.invite.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.composable.custom.AppTipRow
import com.netease.huajia.project_invite.vm.ProjectInvitationSettingsViewModel as InvitationSettingsViewModel
import app.layout.AppLoadable
import app.text.TimeFormatter
import app.theme.AppTheme
import app.ui.spacer.FilledGroupSpacer
import com.netease.huajia.projects.model.ProjectConfigOption
import form.FormNameValueRow
import com.netease.huajia.R.string as StringRes
import com.netease.huajia.R.string as CommonStrings

/**
 * Returns the option's title unchanged, used as one entry in the joined summary.
 */
private fun inviteTypeLabel(it: ProjectConfigOption) = it.title

/**
 * Click handler for the invite-type row. It only sets showCustomTags to true, and nothing in this
 * file sets it back.
 */
private fun openInviteTypeDialog(viewModel: InvitationSettingsViewModel) {
    viewModel.showCustomTags.value = true
}

@Composable
private fun InviteProjectTypeSelector(viewModel: InvitationSettingsViewModel = viewModel()) {
    val selected = viewModel.selectedBuyerTags.value
    val allSelected = viewModel.buyerTagOptions.value

    // If buyerTagOptions and selectedBuyerTags hold the same values in the same order, the row
    // shows all_selected. Otherwise it joins the titles, and a null or empty selection gives null.
    // For example, with options valued [1,2]: selection [1,2] shows all_selected, and [2,1] shows
    // "B、A".
    val value = when {
        allSelected.isSameOptionList(selected) -> stringResource(CommonStrings.all_selected)
        !selected.isNullOrEmpty() -> selected.joinToString("、") { inviteTypeLabel(it) }
        else -> null
    }

    SecondarySelectorItem(
        title = stringResource(StringRes.invite_project_type),
        value = value,
        onSelectorClick = { openInviteTypeDialog(viewModel) },
    )
}

/**
 * Returns the option's title unchanged, used as one entry in the priced-method summary.
 */
private fun pricedMethodLabel(it: ProjectConfigOption) = it.title

/**
 * Click handler for the priced-method row. It only sets eternalLoveEnabled to true.
 */
private fun openPricedMethodDialog(viewModel: InvitationSettingsViewModel) {
    viewModel.eternalLoveEnabled.value = true
}

@Composable
private fun PricedInvitationMethodSelector(viewModel: InvitationSettingsViewModel = viewModel()) {
    val selected = viewModel.selectedCustomTags.value
    val allSelected = viewModel.selectedEternalTags.value

    // Same rule as the invite-type row, but it compares selectedEternalTags with
    // selectedCustomTags.
    val value = when {
        allSelected.isSameOptionList(selected) -> stringResource(CommonStrings.all_selected)
        !selected.isNullOrEmpty() -> selected.joinToString("、") { pricedMethodLabel(it) }
        else -> null
    }

    SecondarySelectorItem(
        title = stringResource(StringRes.priced_invitation_method),
        value = value,
        onSelectorClick = { openPricedMethodDialog(viewModel) },
    )
}

@Composable
fun ProjectInvitationSettingsPage(
    modifier: Modifier = Modifier,
    viewModel: InvitationSettingsViewModel = viewModel(),
) {
    // The content is built by AppLoadable's trailing lambda, not directly by this page.
    AppLoadable(
        state = viewModel.loadState,
        errorWithRetryText = viewModel.errorMessage.value,
        performLoad = {
            viewModel.loadInvitationSettingsData()
        }
    ) {
        ProjectInvitationSettingsContent(
            modifier = modifier,
            viewModel = viewModel,
        )
    }
}

@Composable
private fun ProjectInvitationSettingsContent(
    modifier: Modifier = Modifier,
    viewModel: InvitationSettingsViewModel,
) {
    // Adds 4dp of vertical padding to the caller's modifier and no horizontal padding, so each row
    // sets its own side insets.
    Column(
        modifier = modifier.padding(horizontal = 0.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        InvitationOpenStatusSelector(viewModel = viewModel)
        FilledGroupSpacer()
        InvitationDemanderLimitSelector(viewModel = viewModel)
    }
}

@Composable
private fun SecondarySelectorItem(
    title: String,
    value: String?,
    onSelectorClick: () -> Unit,
) {
    // Row used inside the expanded open-status panel. Its transparent background lets the panel's
    // rounded background colour show through.
    FormNameValueRow(
        name = title,
        value = value,
        padding = PaddingValues(start = 16.dp, top = 12.dp, end = 8.dp, bottom = 12.dp),
        backgroundColor = Color.Transparent,
        onClick = {
            onSelectorClick()
        },
    )
}

// True when both lists are present and hold options with the same values in the same order.
private fun List<ProjectConfigOption>?.isSameOptionList(other: List<ProjectConfigOption>?): Boolean {
    // A null list on either side gives false, so a list that was never loaded never counts as "all
    // selected".
    if (this == null || other == null) {
        return false
    }

    // The size check is needed because zip stops at the shorter list; without it, [1] against
    // [1,2] would match.
    if (this.size != other.size) {
        return false
    }

    // Only the value fields are compared, so titles are ignored and order matters.
    return this.zip(other).all { (current, original) ->
        current.value == original.value
    }
}

private fun getLimitText(state: MutableState<String>): String {
    return state.value
}

/**
 * Click handler for the demander-limit row. It only sets the flag and does not change
 * selectedData.
 */
private fun enableDemanderLimit(viewModel: InvitationSettingsViewModel) {
    // tagState's isLoading is the flag the dialog host shows the demander limit's sheet by.
    viewModel.tagState.isLoading = true
}

@Composable
private fun InvitationDemanderLimitSelector(viewModel: InvitationSettingsViewModel = viewModel()) {
    val context = LocalContext.current
    val selectTagState = viewModel.tagState.selectedData

    // The text is rebuilt from selectedData only when that key changes by equality; otherwise the
    // cached string is reused on recomposition.
    val limitTextState = remember(selectTagState) {
        mutableStateOf(selectTagState.buildDisplayText(context))
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        FormNameValueRow(
            name = stringResource(StringRes.invitation_demander_limit),
            value = getLimitText(limitTextState).ifBlank { stringResource(StringRes.not_set) },
            padding = PaddingValues(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 12.dp),
            onClick = {
                enableDemanderLimit(viewModel)
            },
        )

        // A tip is always shown under the demander-limit row, whatever its value.
        AppTipRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, end = 12.dp, bottom = 16.dp),
            tip = stringResource(StringRes.invitation_demander_limit_tip),
            padding = PaddingValues(8.dp),
        )
    }
}

@Composable
private fun InvitationOpenStatusSelector(viewModel: InvitationSettingsViewModel = viewModel()) {
    // Read once per composition and used twice: for the row's bottom padding and to decide whether
    // the scheduled-time row appears.
    val isScheduledOpenStatus = viewModel.isScheduledOpenStatus()

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Shows the selected status's title, or null if no status is selected.
        FormNameValueRow(
            name = stringResource(StringRes.invitation_open_status),
            value = viewModel.selectedStatus.value?.title,
            padding = PaddingValues(
                start = 12.dp,
                top = 16.dp,
                end = 12.dp,
                bottom = if (isScheduledOpenStatus) 12.dp else 16.dp
            ),
            onClick = {
                openOpenStatusDialog(viewModel)
            },
        )
        // The nested panel appears only when the status is open or scheduled. In any other status
        // the type and method selectors are not composed.
        if (viewModel.isOpenStatus() || isScheduledOpenStatus) {
            // The same shape is used for clip and background so that the corners match.
            val shape = RoundedCornerShape(4.dp)
            Column(
                modifier = Modifier
                    .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 16.dp)
                    .clip(shape)
                    .background(
                        color = AppTheme.colors.background,
                        shape = shape,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // When present, the scheduled-time row comes before the type and method rows.
                if (isScheduledOpenStatus) {
                    InvitationScheduledTimeSelector(
                        viewModel = viewModel,
                    )
                }
                InviteProjectTypeSelector(
                    viewModel = viewModel,
                )
                PricedInvitationMethodSelector(
                    viewModel = viewModel,
                )
            }
        }
    }
}

/**
 * Click handler for the open-status row. It only sets showHintDialog to true.
 */
private fun openOpenStatusDialog(viewModel: InvitationSettingsViewModel) {
    viewModel.showHintDialog.value = true
}

@Composable
private fun InvitationScheduledTimeSelector(viewModel: InvitationSettingsViewModel = viewModel()) {
    // A null scheduled time gives a null row value, so the formatter runs only when a timestamp
    // exists.
    val scheduledOpenTimeText = viewModel.getScheduledInvitationTime()
        ?.let {
            // Leading zeros kept, no seconds, the year always shown.
            TimeFormatter.formatDateTime(
                tsMillis = it,
                hideLeadingZero = false,
                showSeconds = false,
                hideSameYear = false,
            )
        }

    SecondarySelectorItem(
        title = stringResource(StringRes.invitation_scheduled_time),
        value = scheduledOpenTimeText,
        onSelectorClick = {
            openScheduledTimeDialog(viewModel)
        }
    )
}

/**
 * Click handler for the scheduled-time row. It only sets showBuyerTags to true.
 */
private fun openScheduledTimeDialog(viewModel: InvitationSettingsViewModel) {
    viewModel.showBuyerTags.value = true
}
