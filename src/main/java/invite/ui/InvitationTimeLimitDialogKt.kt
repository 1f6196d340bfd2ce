/*
 * Shows a bottom sheet where the user drags a vertical selector to pick one option from a list,
 * then confirms it through a callback. The dialog keeps the current pick in local state, and the
 * selector reads and writes that state through the content composable. The parent learns of a pick
 * only when the confirm button is pressed. A load state wraps the content, so a loading or error
 * view can stand in for the selector until the options arrive.
 */
package invite.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.layout.AppLoadable
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import rangepicker.VerticalTimeDragSelector
import app.button2.AppButtonLarge
import app.theme.AppTheme
import app.loadable.LoadState
import compose.withAlpha
import com.netease.huajia.projects.model.ProjectConfigOption

// Height of one option row; the highlight bar behind the selected row uses the same height
private val DefaultSpacing = 36.dp

/**
 * Lays a fixed highlight band under the selector, centred vertically in the box, and shows
 * visibleItemCount rows, five by default.
 */
@Composable
private fun InvitationTimeLimitContent(
    list: List<ProjectConfigOption>,
    option: ProjectConfigOption?,
    onSelected: (ProjectConfigOption) -> Unit,
    modifier: Modifier = Modifier,
    visibleItemCount: Int = 5,
) {
    // The selector takes its row size in sp, so the dp row height is converted here: 36.dp becomes
    // 36.sp at font scale 1 and 24.sp at font scale 1.5.
    val density = LocalDensity.current
    // clipToBounds keeps rows that are dragged past the top or bottom from drawing outside the
    // padded area.
    Box(
        modifier = modifier
            .padding(horizontal = 45.dp, vertical = 0.dp)
            .clipToBounds()
    ) {
        // This band is declared before the selector, so the rows draw on top of it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(DefaultSpacing)
                .background(MaterialTheme.colors.onSurface.withAlpha(0.05f))
                .align(Alignment.Center)
        )
        // The item passed to itemContent can be null, and a null item leaves its slot empty.
        VerticalTimeDragSelector(
            items = list,
            selectedItem = option,
            onSelectedChange = onSelected,
            itemContent = { itemModifier, item, selected ->
                if (item != null) InvitedTimeLimitContentItem(option = item, enabled = selected, modifier = itemModifier)
            },
            itemSize = with(density) { DefaultSpacing.toSp() },
            visibleItemCount = visibleItemCount,
        )
    }
}

/**
 * setShouldShowToFalse runs both when the sheet is dismissed and after a confirm. A null loadState
 * is shown as LOADED.
 */
@Composable
fun InvitationTimeLimitDialog(
    visible: Boolean,
    setShouldShowToFalse: () -> Unit,
    items: List<ProjectConfigOption>,
    option: ProjectConfigOption?,
    onConfirmClicked: (ProjectConfigOption?) -> Unit,
    confirmText: String = stringResource(R.string.confirm),
    loadState: LoadState? = LoadState.LOADED,
    onStateChanged: (LoadState) -> Unit = {},
    onExpandedStateChange: suspend () -> Unit = {},
    subtitle: String = ""
) {
    // Keyed on visible, so each time the dialog opens the pick resets to the passed-in option; a
    // choice left unconfirmed before closing does not carry over to the next opening. Keyed on the
    // option too: the options load after the dialog opens, and the pick starts at their default.
    val selectedOption = remember(visible, option) { mutableStateOf(option) }
    BottomSheetDialog(
        show = visible,
        onDismiss = setShouldShowToFalse,
    ) {
        // Any loadState other than LOADED, including null, holds the sheet to at least 320dp tall.
        BottomSheetDialogScaffold(
            modifier = if (loadState != LoadState.LOADED) Modifier
                .defaultMinSize(minHeight = 320.dp)
            else Modifier,
            topBar = {
                dialogDefaultTopBar(title = "设置邀请时限", onClose = { setShouldShowToFalse() })
            },
        ) {
            // subtitle is shown as the error-with-retry text, and onExpandedStateChange is passed
            // as the load action.
            AppLoadable(
                state = loadState ?: LoadState.LOADED,
                errorWithRetryText = subtitle,
                updateState = onStateChanged,
                performLoad = onExpandedStateChange,
            ) {
                // A pick here only changes selectedOption. The parent is not told until confirm is
                // pressed, and closing without confirming drops the pick.
                InvitationTimeLimitContent(
                    list = items,
                    option = selectedOption.value,
                    onSelected = {
                        selectedOption.value = it
                    }
                )
                // Sends the current pick to the parent, which is null if option was null and
                // nothing was chosen, then closes the sheet.
                AppButtonLarge(
                    text = confirmText,
                    modifier = Modifier.padding(12.dp),
                    onClick = {
                        onConfirmClicked(selectedOption.value)
                        setShouldShowToFalse()
                    }
                )
            }
        }
    }
}

/**
 * The selected row is drawn in full onSurface colour with subtitle1 text. Every other row uses the
 * secondary text alpha with body1 text.
 */
@Composable
private fun InvitedTimeLimitContentItem(
    option: ProjectConfigOption,
    enabled: Boolean,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text =option.title,
            color = if (enabled) {
                MaterialTheme.colors.onSurface
            } else {
                MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
            },
            textAlign = TextAlign.Center,
            style = if (enabled) AppTheme.text.subtitle1 else AppTheme.text.body1
        )
    }
}
