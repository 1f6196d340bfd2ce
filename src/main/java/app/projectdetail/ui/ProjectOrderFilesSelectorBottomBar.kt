/*
 * Draws a bottom bar for picking order files, and only while the view model holds at least one
 * selected file. The left label passes taps to the caller's preview callback. In multi-select
 * mode, a checkbox row toggles the view model's sheetVisible flag and also holds a tip bubble,
 * whose visibility lives in local remembered state. A spacer pushes the count button to the far
 * end. All writes go through the private helpers below, which change either view model fields or
 * the bubble's state, so the bar itself keeps no logic of its own.
 */
package app.projectdetail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppCheckBoxIcon as AppCheckBox
import app.button2.AppButtonSmall as appButtonSmall
import app.icon.AppTipsIcon
import app.interaction.clickableHuajia
import app.projectdetail.vm.ProjectOrderFilesSelectorViewModel
import com.netease.huajia.R
import common.CommonStrings
import app.util2.AppContext
import ui.bubble.ArrowDirection
import ui.bubble.AppBubble as appBubbleWithText

@Composable
fun ProjectOrderFilesSelectorBottomBar(
    viewModel: ProjectOrderFilesSelectorViewModel = viewModel(),
    onPreviewClicked: () -> Unit,
) {
    // With an empty selection nothing is emitted, so the bar takes no space at all.
    if (viewModel.selectedFiles.isEmpty()) {
        return
    }
    val selectorBackground = MaterialTheme.colors.background
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(selectorBackground)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Tapping this label does nothing except call onPreviewClicked.
        Text(
            "",
            modifier = Modifier.clickable(onClick = {
                onPreviewClicked()
            }),
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.body1
        )
        if (viewModel.multiSelect) {
            // The whole row is the click target, with no ripple and a zero debounce, so each fast
            // tap flips the flag again.
            Row(
                modifier = Modifier.clickableHuajia(
                    "",
                    indication = null,
                    debounceMillis = 0L,
                    onClick = { toggleExpanded(viewModel) }
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This checkbox only displays sheetVisible and has no click handler of its own;
                // taps reach it through the enclosing row.
                AppCheckBox(
                    checked = viewModel.sheetVisible.value,
                    modifier = Modifier
                        .padding(start = 13.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        .size(14.dp)
                )
                Text(
                    "",
                    modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    color = MaterialTheme.colors.onBackground,
                    style = MaterialTheme.typography.body2
                )
                // The tip flag survives recomposition but resets to false whenever this row leaves
                // composition, for example when multiSelect turns false.
                val tipsVisible = remember { mutableStateOf(false) }
                // The bubble and its tips icon share the same tipsVisible state, so tapping the
                // icon is what shows the tip.
                appBubbleWithText(
                    AppContext.context.getString(R.string.order_files_selector_watermark_tip),
                    tipsVisible,
                    ArrowDirection.TOP_L2R,
                    null,
                    (-6).dp,
                    Dp.Unspecified,
                ) {
                    bubbleContent(tipsVisible)
                }
            }
        }
        // The weighted spacer takes all leftover width, which pushes the button to the end of the
        // row.
        Spacer(modifier = Modifier.weight(1f))
        // The label is the select action followed by the count in parentheses; with 3 files
        // selected it reads as the action text then "(3)".
        appButtonSmall(
            "${stringResource(CommonStrings.selectAction)}(${viewModel.selectedFiles.size})",
            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 6.dp),
            onClick = { clearSelectedFiles(viewModel) }
        )
    }
}

/**
 * The parameter receives the bubble's tip state, not the view model's sheet flag.
 */
@Composable
private fun bubbleContent(
    sheetVisible: MutableState<Boolean>,
) {
    // A tap can only set the state to true; nothing in this file sets it back to false.
    AppTipsIcon(
        onClick = {
            setDialogVisible(sheetVisible)
        }
    )
}

private fun toggleExpanded(viewModel: ProjectOrderFilesSelectorViewModel) {
    // Flips the current value, so true becomes false and false becomes true.
    viewModel.sheetVisible.value = !viewModel.sheetVisible.value
}

private fun setDialogVisible(sheetVisible: MutableState<Boolean>) {
    sheetVisible.value = true
}

private fun clearSelectedFiles(viewModel: ProjectOrderFilesSelectorViewModel) {
    // Clears the loading flag and turns selection back on, but leaves selectedFiles as they are,
    // so the bar stays on screen.
    viewModel.loadingVisible.value = false
    viewModel.selectionEnabled = true
}
