/*
 * Renders a scrollable editing screen with two panels: one for choosing labels and one for a
 * free-text remark. The page reads the available labels and their limits from labelState, and it
 * reads and writes the view model's saveDisabled, labelItems, description and submitting fields.
 * Each click or text change goes through a small private helper that changes one of those fields.
 * From top to bottom, the page shows an optional tip row, the label panel (title, selection count,
 * then chips or an add button), a spacer, and the remark panel.
 */
package zalvatro.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import compose.withAlpha
import app.common.showToast
import app.input.InputTextField
import app.interaction.clickableHuajia
import app.media.IconRes
import app.model4.ParcelableItem
import app.ui.spacer.GroupSpacer
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import app.text.SpacePadder
import app.theme.AppTheme
import buyer.label.BaseLabelUiState
import buyer.label.ModifyLabelAndDescViewModel
import com.netease.huajia.R
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ModifyLabelAndRemarkPage(
    viewModel: ModifyLabelAndDescViewModel,
    modifier: Modifier = Modifier,
    onManagementClicked: () -> Unit
) {
    val labelState = viewModel.labelState
    val context = LocalContext.current

    Column(
        modifier = modifier.verticalScroll(rememberScrollState())
    ) {
        // The tip stays visible while saveDisabled is true. Closing it through onTipClosed sets
        // the flag to false and stores the dismissal in ZalvaTroConfig.
        if (viewModel.saveDisabled.value) {
            LabelDeleteTip(onDelete = { onTipClosed(viewModel) })
        }

        Column(
            modifier = backgroundPanel(Modifier),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Only this title gets an onClick, so only the label panel shows the trailing manage
            // link. The count text sits right after the title.
            SectionTitle(
                R.drawable.ic_modify_label,
                R.string.common_label_title,
                trailing = {
                    Text(
                        text = labelCountText(viewModel, labelState),
                        color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.caption
                    )
                },
                onClick = onManagementClicked
            )

            // This checks the available labels in labelState, not the current selection. With no
            // available labels, a full-width add button replaces the chip grid.
            if (labelState.labelItems.isEmpty()) {
                AddLabelButton(onClick = { onEmptyLabelsClick(viewModel) }, modifier = Modifier.fillMaxWidth())
            } else {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    buildLabelChips(labelState, viewModel, context)
                }
            }
        }

        GroupSpacer()
        Column(
            modifier = backgroundPanel(Modifier),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            SectionTitle(R.drawable.ic_remark, R.string.remark_title)
            // The 100-character cap is passed to InputTextField as maxLength. onRemarkChanged
            // stores whatever value the field reports.
            InputTextField(
                value = viewModel.description.value,
                onValueChange = { onRemarkChanged(viewModel, it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface),
                hint = stringResource(R.string.remark_hint),
                maxLength = 100,
                contentPadding = PaddingValues(0.dp)
            )
        }
    }
}

/**
 * Builds the count as the selected count, a narrow-space-padded slash, then remarkLimit. For
 * example, 2 selected with a limit of 5 gives "2 / 5". A null limit shows as 0.
 */
private fun labelCountText(
    viewModel: ModifyLabelAndDescViewModel,
    labelState: BaseLabelUiState
): String {
    return "${viewModel.labelItems.size}" +
            SpacePadder.padWithNarrowSpaces("/") +
            "${labelState.remarkLimit ?: 0}"
}

/**
 * Clears the view model flag for the current screen and sets tipShown to true in ZalvaTroConfig.
 */
private fun onTipClosed(viewModel: ModifyLabelAndDescViewModel) {
    viewModel.saveDisabled.value = false
    // Remember that the tip was dismissed
    zalvatro.ZalvaTroConfig.tipShown.setValue(true)
}

/**
 * Sets submitting to true, which is the same effect as onAddLabelClick.
 */
private fun onEmptyLabelsClick(viewModel: ModifyLabelAndDescViewModel) {
    viewModel.submitting.value = true
}

/**
 * Blends primary at 10% alpha over surface to get an opaque tinted background. The text's
 * weight(1f) takes the remaining width, which pushes the close icon to the far end.
 */
@Composable
private fun LabelDeleteTip(
    onDelete: () -> Unit
) {
    Row(
        modifier = Modifier
            .background(
                AppTheme.colors.primary.withAlpha(0.1f)
                    .compositeOver(MaterialTheme.colorScheme.surface)
            )
            .padding(start = 12.dp, end = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.delete_label_tip),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            style = AppTheme.text.caption
        )
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .padding(8.dp)
                .clickableHuajia("\u6807\u7b7e\u63d0\u793a-\u5220\u9664", onClick = onDelete),
            tint = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary)
        )
    }
}

/**
 * The inner row's weight(1f) fills all space left over by the optional manage row, keeping that
 * row at the trailing edge. trailing() renders inside the inner row, directly after the title
 * text.
 */
@Composable
private fun SectionTitle(
    iconRes: Int,
    titleRes: Int,
    trailing: @Composable () -> Unit = {},
    onClick: (() -> Unit)? = null
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(painter = painterResource(iconRes), contentDescription = null, tint = Color.Unspecified)
            Text(
                text = stringResource(titleRes),
                color = MaterialTheme.colorScheme.onSurface,
                style = AppTheme.text.subtitle1
            )
            trailing()
        }
        if (onClick != null) {
            Row(
                modifier = Modifier.clickableHuajia("\u5356\u5bb6\u6807\u7b7e-\u7ba1\u7406", onClick = onClick),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.manage),
                    color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.subtitle1
                )
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_right),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                )
            }
        }
    }
}

/**
 * background is applied before padding, so the padded area is filled with the surface colour as
 * well.
 */
@Composable
private fun backgroundPanel(modifier: Modifier): Modifier {
    return modifier
        .background(MaterialTheme.colorScheme.surface)
        .padding(horizontal = 12.dp, vertical = 16.dp)
}

/**
 * Emits one chip per available item that is a RemoteZalvaTro and skips any other item type. A chip
 * counts as selected when viewModel.labelItems contains an item equal to it.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun FlowRowScope.buildLabelChips(
    labelState: BaseLabelUiState,
    viewModel: ModifyLabelAndDescViewModel,
    context: Context
) {
    labelState.labelItems.forEach { item ->
        if (item is RemoteZalvaTro) {
            // This value is captured when the chip is composed and passed to toggleLabelSelection.
            // A click therefore acts on the state the chip showed at that moment.
            val selected = viewModel.labelItems.contains(item)
            AppSelectableTag(
                name = item.name,
                tagSelectStatus = if (selected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                onClick = {
                    toggleLabelSelection(selected, viewModel, item, labelState, context)
                },
                padding = PaddingValues(horizontal = 10.dp, vertical = 8.dp),
                textSize = 12.sp
            )
        }
    }

    // The add icon appears only while the number of available labels is below labelLimit. For
    // example, 3 labels with a limit of 5 shows it. A null limit counts as 0, so the icon is
    // hidden.
    if (labelState.labelItems.size < (labelState.labelLimit ?: 0)) {
        Icon(
            painter = painterResource(IconRes.add),
            contentDescription = null,
            modifier = Modifier
                .clickableHuajia("\u589e\u52a0\u6807\u7b7e", onClick = { onAddLabelClick(viewModel) })
                .border(0.5.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(4.dp))
                .padding(horizontal = 16.dp, vertical = 10.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * A selected item is removed with no limit check. An unselected item is added only while the
 * selection size is below remarkLimit; otherwise a toast shows the limit. For example, with a
 * limit of 3 and 3 already selected, clicking an unselected chip only shows the toast. A null
 * limit counts as 0, so every add attempt shows the toast.
 */
private fun toggleLabelSelection(
    selected: Boolean,
    viewModel: ModifyLabelAndDescViewModel,
    item: RemoteZalvaTro,
    labelState: BaseLabelUiState,
    context: Context
) {
    if (selected) {
        viewModel.labelItems.remove(item)
    } else {
        if (viewModel.labelItems.size < (labelState.remarkLimit ?: 0)) {
            viewModel.labelItems.add(item)
        } else {
            context.showToast(
                context.getString(
                    R.string.common_text_selected_item_label,
                    labelState.remarkLimit ?: 0
                )
            )
        }
    }
}

/**
 * Sets submitting to true on the view model, the same effect as the empty-list button.
 */
private fun onAddLabelClick(viewModel: ModifyLabelAndDescViewModel) {
    viewModel.submitting.value = true
}

/**
 * Writes the field's new text straight into description, so the field shows the stored value on
 * the next composition.
 */
private fun onRemarkChanged(viewModel: ModifyLabelAndDescViewModel, it: String) {
    viewModel.description.value = it
}
