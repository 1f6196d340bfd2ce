/*
 * Shows a bottom sheet where the user picks one of three ways to import into a named closet and
 * then confirms the choice. The public composable wraps the private content in a BottomSheetDialog
 * whose visibility comes from the caller's shouldShow flag. The content keeps the chosen
 * ImportMethod in remembered state, draws one selectable card per method, and hands the choice to
 * onConfirmClicked when the bottom button is pressed. Dismissing the sheet and the top bar's close
 * action both call setShouldShowToFalse, while confirming does not, so the caller decides in
 * onConfirmClicked whether the sheet closes.
 */
package closet.ui

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.material.ContentAlpha
import app.button2.AppButtonLarge
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.res2.DrawableRes
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import closet.ui2.ClosetResIds as ClosetDrawableRes

@Composable
fun ClosetImportMethodsSelectorDialog(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    closetName: String,
    onConfirmClicked: (ImportMethod) -> Unit,
) {
    // This function keeps no visibility state of its own: onDismiss only reports through
    // setShouldShowToFalse, so the sheet hides only once the caller updates shouldShow.
    BottomSheetDialog(
        show = shouldShow,
        onDismiss = setShouldShowToFalse,
        skipPartiallyExpanded = true,
    ) {
        DialogContent(closetName, setShouldShowToFalse, onConfirmClicked)
    }
}

/**
 * Draws one method as a clickable card, where the selected flag switches the border, the overlay,
 * the text colors and the icon together. Selected means primary border, title and description.
 * Unselected means an onSurface border at 0.12 alpha, an onSurface title and a description at
 * medium alpha.
 */
@Composable
private fun ClosetMethodItem(
    method: ImportMethod,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .border(
                0.5.dp,
                if (selected) {
                    MaterialTheme.colors.primary
                } else {
                    MaterialTheme.colors.onSurface.copy(alpha = 0.12f)
                },
                RoundedCornerShape(8.dp),
            )
            .clickable(onClick = onClick),
    ) {
        // Decoration stretched under the content of the selected item
        if (selected) {
            // matchParentSize sizes the image to the Box only after the Row has set its size, so
            // the overlay never makes the card bigger. FillBounds stretches the image without
            // keeping its aspect ratio.
            Image(
                painter = painterResource(DrawableRes.selectedItemOverlay),
                contentDescription = "",
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds,
                colorFilter = ColorFilter.tint(Color.Unspecified),
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column all the width the icon leaves, so long descriptions
            // wrap instead of pushing the icon out of the row.
            Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp, vertical = 0.dp)) {
                Text(
                    text = stringResource(method.titleResId),
                    color = if (selected) {
                        MaterialTheme.colors.primary
                    } else {
                        MaterialTheme.colors.onSurface
                    },
                    style = AppTheme.text.subtitle1,
                )
                Text(
                    text = stringResource(method.descriptionResId),
                    modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                    color = if (selected) {
                        MaterialTheme.colors.primary
                    } else {
                        MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium)
                    },
                    style = AppTheme.text.body2,
                )
            }

            // The icon is aligned to the bottom of the row rather than centered. An Unspecified
            // tint keeps the drawable's own colors for both the selected and the unselected
            // resource.
            Icon(
                painter = painterResource(
                    if (selected) method.selectedIconResId else method.unselectedIconResId,
                ),
                contentDescription = null,
                modifier = Modifier.align(Alignment.Bottom),
                tint = Color.Unspecified,
            )
        }
    }
}

@Composable
private fun ClosetNameBlock(closetName: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(ClosetDrawableRes.closetIcon),
            contentDescription = "",
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified,
        )
        // weight(1f) with maxLines 1 and Ellipsis keeps a long closet name on one line, cut off at
        // the end, next to the fixed 24dp icon.
        Text(
            text = closetName,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colors.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.subtitle1,
        )
    }
}

@Composable
private fun DialogContent(
    closetName: String,
    setShouldShowToFalse: () -> Unit,
    onConfirmClicked: (ImportMethod) -> Unit,
) {
    // The state is nullable so that the button's enabled check and the ?.let guard cover an empty
    // choice. In this file it starts at FROM_ORDER and clicks only assign real methods, so the
    // button begins enabled.
    var selectedMethod by
        remember { mutableStateOf<ImportMethod?>(ImportMethod.FROM_ORDER) }

    BottomSheetDialogScaffold(
        topBar = {
            dialogDefaultTopBar("导入信息", onClose = setShouldShowToFalse)
        },
        bottomBar = { Column {
            FilledWeakSpacer()
            // Pressing the button only forwards the current method. The sheet stays open unless
            // the caller hides it.
            AppButtonLarge(
                text = "下一步",
                enabled = selectedMethod != null,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 16.dp),
                onClick = {
                    selectedMethod?.let { method ->
                        onConfirmClicked(method)
                    }
                },
            )
        } },
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "导入到展柜",
                    style = MaterialTheme.typography.body2.copy(
                        color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                    ),
                )
                ClosetNameBlock(closetName)
            }

            // The list is remembered so it is built once per composition, and its order sets the
            // order in which the cards are shown.
            val methods = remember {
                listOf(
                    ImportMethod.FROM_ORDER,
                    ImportMethod.CREATE_SINGLE,
                    ImportMethod.IMPORT_MULTIPLE_FROM_ALBUM,
                )
            }
            // Selection is decided by comparing each method with selectedMethod, so exactly one
            // card is highlighted. Clicking the card that is already selected assigns the same
            // value again and changes nothing.
            methods.forEach { method ->
                ClosetMethodItem(
                    method = method,
                    selected = method == selectedMethod,
                    onClick = { selectedMethod = method },
                )
            }
        }
    }
}
