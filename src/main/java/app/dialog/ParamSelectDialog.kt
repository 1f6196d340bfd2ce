/*
 * Shows a bottom sheet listing DialogParamData options and reports what the user picks.
 * ParamSelectDialog hosts the sheet, and ParamSelectDialogContent wraps the options as
 * DialogParamItem values inside one saveable MutableState keyed on the incoming lists.
 * ParamSelectContent draws the title, one ParamItem row per option, optional extra content and a
 * button row. Row clicks go to onParamItemClick, which either toggles selection in that shared
 * state or reports a single item. The confirm button goes to confirmSelection, which reports every
 * selected item. Both then rely on the caller's setShouldShowToFalse to end the display.
 */
package app.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.material.Divider
import icons.HelpIcon
import app.image.AppImage
import ui.bubble.ArrowDirection as PopupDirection
import ui.bubble.AppBubble as TipPopup
import com.netease.huajia.R
import app.theme.AppTheme
import app.button2.AppButton
import app.button2.AppButtonDefaults
import app.button2.AppButtonLarge
import androidx.compose.material.OutlinedButton

/**
 * Public entry point; the dialog never changes show itself, so the caller must clear its own flag
 * inside setShouldShowToFalse or the sheet stays up.
 */
@Composable
fun ParamSelectDialog(
    show: Boolean,
    title: String?,
    subtitle: String? = null,
    paramList: List<DialogParamData>,
    content: (@Composable () -> Unit)? = null,
    commissionState: TextAlign? = null,
    showCheckmark: Boolean = true,
    color: Color? = null,
    selectedParamList: List<DialogParamData>,
    confirmText: String = "",
    cancelText: String? = null,
    setShouldShowToFalse: () -> Unit,
    multiSelect: Boolean = false,
    confirmFirst: Boolean = false,
    showBottomBar: Boolean = true,
    onSelectedList: (List<DialogParamData>) -> Unit = { },
    onSelectedListAlt: (List<DialogParamData>) -> Unit = { },
    onConfirm: () -> Unit = { },
    onCancel: () -> Unit = { }
) {
    // On dismiss the caller's onCancel runs before setShouldShowToFalse, so the handler still sees
    // the dialog as shown.
    BottomSheetDialog(
        show = show,
        onDismiss = {
            onCancel()
            setShouldShowToFalse()
        },
    ) {
        // The content's onConfirm parameter receives this function's onCancel;
        // ParamSelectDialogContent runs that callback from its cancel button, so both the cancel
        // button and a sheet dismissal reach onCancel.
        ParamSelectDialogContent(
            paramList = paramList,
            selectedParamList = selectedParamList,
            title = title,
            subtitle = subtitle,
            content = content,
            commissionState = commissionState,
            showCheckmark = showCheckmark,
            color = color,
            cancelText = cancelText,
            confirmText = confirmText,
            confirmFirst = confirmFirst,
            showBottomBar = showBottomBar,
            onSelectedList = onSelectedList,
            onSelectedListAlt = onSelectedListAlt,
            onConfirm = onCancel,
            setShouldShowToFalse = setShouldShowToFalse
        )
    }
}

/**
 * Owns the selection state and turns row clicks and button presses into calls on the caller's
 * callbacks.
 */
@Composable
private fun ParamSelectDialogContent(
    paramList: List<DialogParamData>,
    selectedParamList: List<DialogParamData>,
    title: String?,
    subtitle: String?,
    content: (@Composable () -> Unit)?,
    commissionState: TextAlign?,
    showCheckmark: Boolean,
    color: Color?,
    cancelText: String?,
    confirmText: String,
    confirmFirst: Boolean,
    showBottomBar: Boolean,
    onSelectedList: (List<DialogParamData>) -> Unit,
    onSelectedListAlt: (List<DialogParamData>) -> Unit,
    onConfirm: () -> Unit,
    setShouldShowToFalse: () -> Unit
) {
    // Keyed on both lists, so passing a new paramList or selectedParamList rebuilds the items and
    // discards toggles made inside the sheet, while recomposing with the same lists keeps them.
    val items = rememberSaveable(paramList, selectedParamList) {
        buildSelectableItems(paramList, selectedParamList)
    }

    // Reading items.value here makes this content recompose whenever onParamItemClick assigns a
    // new list.
    ParamSelectContent(
        title = title,
        subtitle = subtitle,
        paramItems = items.value,
        content = content,
        commissionState = commissionState,
        showCheckmark = showCheckmark,
        color = color,
        confirmText = confirmText,
        cancelText = cancelText,
        confirmFirst = confirmFirst,
        showBottomBar = showBottomBar,
        onItemClick = { clickItem ->
            onParamItemClick(
                multiSelect = confirmFirst,
                selectedState = items,
                confirmFirst = showBottomBar,
                onSelectedList = onSelectedList,
                onSelectedListAlt = onSelectedListAlt,
                subtitle = cancelText,
                setShouldShowToFalse = setShouldShowToFalse,
                clickItem = clickItem
            )
        },
        onCancel = {
            onConfirm()
            setShouldShowToFalse()
        },
        onConfirm = {
            confirmSelection(onSelectedListAlt, items, setShouldShowToFalse)
        }
    )
}

/**
 * Marks a param selected when any entry in selectedParamList has an equal value, not the same
 * instance; with an empty selectedParamList nothing starts selected. Example: params a, b, c with
 * selected [b] give false, true, false.
 */
private fun buildSelectableItems(
    paramList: List<DialogParamData>,
    selectedParamList: List<DialogParamData>
): MutableState<List<DialogParamItem>> {
    return mutableStateOf(
        paramList.map { param ->
            DialogParamItem(
                param = param,
                selected = selectedParamList.any { it.value == param.value }
            )
        }
    )
}

/**
 * Has three outcomes: toggle in place and report nothing, report one item and keep the sheet open,
 * or report one item and close the sheet unless that item's value equals subtitle.
 */
private fun onParamItemClick(
    multiSelect: Boolean,
    selectedState: MutableState<List<DialogParamItem>>,
    confirmFirst: Boolean,
    onSelectedList: (List<DialogParamData>) -> Unit,
    onSelectedListAlt: (List<DialogParamData>) -> Unit,
    subtitle: String?,
    setShouldShowToFalse: () -> Unit,
    clickItem: DialogParamItem
) {
    // In toggle mode no callback fires; the result is only read later by confirmSelection.
    if (multiSelect) {
        // Copies every item so flipping selected never mutates objects still held by the current
        // state value.
        val mutable = selectedState.value.map {
            DialogParamItem(it.param, it.selected)
        }
        for (index in mutable.indices) {
            // Matching is by value, so every row sharing the clicked value flips together.
            // Example: values a, b, a with the first a clicked toggle both a rows.
            if (mutable[index].param.value == clickItem.param.value) {
                mutable[index].selected = !mutable[index].selected
            }
        }
        // Assigning a fresh list, rather than editing the old one, is what makes the state notify
        // readers.
        selectedState.value = mutable
        return
    }

    // In this path the sheet stays open; closing it is left to the receiver of onSelectedList.
    if (!confirmFirst) {
        onSelectedList(listOf(clickItem.param))
        return
    }

    // The callback runs before any dismissal. Example: with subtitle "x", clicking an item whose
    // value is "x" reports it and leaves the sheet open, while any other value also calls
    // setShouldShowToFalse.
    onSelectedListAlt(listOf(clickItem.param))
    if (clickItem.param.value != subtitle) {
        setShouldShowToFalse()
    }
}

/**
 * Reports the selected params in paramList order, not click order, and may report an empty list
 * when nothing is selected.
 */
private fun confirmSelection(
    onSelectedList: (List<DialogParamData>) -> Unit,
    selectedState: MutableState<List<DialogParamItem>>,
    setShouldShowToFalse: () -> Unit
) {
    onSelectedList(
        selectedState.value.filter { it.selected }.map { it.param }
    )
    setShouldShowToFalse()
}

/**
 * Draws one option row. The accent color applies only to selected rows; otherwise the row uses
 * onSurface.
 */
@Composable
private fun ParamItem(
    item: DialogParamItem,
    showCheckmark: Boolean = false,
    subtitle: String = "",
    commissionState: TextAlign? = null,
    showClearButton: Boolean = true,
    color: Color? = null,
    onClick: () -> Unit
) {
    // Per-row flag for the tip bubble, set to true by ClearValueButton; it is remembered, not
    // saved, so it resets when the row leaves composition.
    val showClearValueDialog = remember { mutableStateOf(false) }
    val textColor = if (item.selected && color != null) color else MaterialTheme.colors.onSurface

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 24.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 20dp image and its 6dp gap appear only for params that have an icon.
        val icon = item.param.icon
        if (icon != null) {
            AppImage(
                uri = null,
                url = icon,
                width = 20.dp,
                height = 20.dp,
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 6.dp, bottom = 0.dp),
                cornerRadius = 0.dp
            )
        }
        // Weight 1 lets the text column take all width not used by the icon and the trailing
        // check.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = 0.dp,
                    top = 17.dp,
                    // leave room for the check icon on unselected rows
                    end = (if (showClearButton && !item.selected) 40 else 0).dp,
                    bottom = 17.dp
                )
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // With an alignment given, the title is weighted to fill the row so textAlign has
                // room to act; otherwise it wraps its text, so the help icon sits right after it.
                Text(
                    text = item.param.title,
                    modifier = if (commissionState != null) Modifier.weight(1f) else Modifier,
                    color = textColor,
                    textAlign = commissionState,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.body1
                )
                // The bubble and its help icon are drawn only for params that carry a bubbleTip.
                if (item.param.bubbleTip != null) {
                    TipPopup(
                        item.param.bubbleTip,
                        showClearValueDialog,
                        PopupDirection.TOP_L2R,
                        null,
                        (-6).dp,
                        20.dp
                    ) {
                        ClearValueButton(
                            state = showClearValueDialog
                        )
                    }
                }
            }
            // When showCheckmark is set, the row shows the subtitle argument instead of its own
            // desc. ParamSelectContent passes confirmText here for the row whose value equals
            // cancelText.
            val desc = if (showCheckmark) subtitle else item.param.desc
            // A null or blank text hides the whole line, including the ic_current icon. Example: a
            // marked row with the default empty confirmText shows no icon.
            if (!desc.isNullOrBlank()) {
                Box(contentAlignment = Alignment.CenterStart) {
                    Text(
                        text = desc,
                        modifier = Modifier.padding(
                            start = 0.dp,
                            top = 2.dp,
                            end = (if (showCheckmark) 16 else 0).dp,
                            bottom = 0.dp
                        ),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                        style = AppTheme.text.caption
                    )
                    // The icon is laid over the end of the Box, and the 16dp end padding on the
                    // text keeps the text clear of it.
                    if (showCheckmark) {
                        Icon(
                            painter = painterResource(R.drawable.ic_current),
                            contentDescription = null,
                            modifier = Modifier.align(Alignment.CenterEnd),
                            tint = MaterialTheme.colors.primary
                        )
                    }
                }
            }
        }
        // The trailing check appears only on selected rows when showClearButton is true, and it
        // swaps with the 40dp end padding reserved on unselected rows.
        if (showClearButton && item.selected) {
            Icon(
                painter = painterResource(R.drawable.ic_check),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp),
                tint = MaterialTheme.colors.primary
            )
        }
    }
}

/**
 * Opens the row's tip bubble by setting the shared flag; nothing here sets it back to false.
 */
@Composable
private fun ClearValueButton(
    state: MutableState<Boolean>
) {
    HelpIcon(onClick = { state.value = true })
}

/**
 * Stateless layout: it renders paramItems as given, and the nullable callbacks let it draw rows
 * and buttons that do nothing when pressed.
 */
@Composable
fun ParamSelectContent(
    title: String?,
    subtitle: String? = null,
    paramItems: List<DialogParamItem>,
    content: (@Composable () -> Unit)? = null,
    commissionState: TextAlign? = null,
    showCheckmark: Boolean = true,
    color: Color? = null,
    confirmText: String = "",
    cancelText: String? = null,
    confirmFirst: Boolean = false,
    showBottomBar: Boolean = true,
    onItemClick: ((DialogParamItem) -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    onConfirm: (() -> Unit)? = null
) {
    Column (
        modifier = Modifier.padding(top = 8.dp, bottom = SheetDimens.contentBottomPadding)
    ){
        Row(
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title is skipped when null or empty, and a non-blank subtitle takes the
            // remaining row width beside it.
            if (!title.isNullOrEmpty()) {
                Text(
                    text = title,
                    modifier = Modifier.padding(horizontal = 0.dp, vertical = 12.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                    style = AppTheme.text.subtitle1
                )
            }
            if (!subtitle.isNullOrBlank()) {
                Text(
                    text = subtitle,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.subtitle2
                )
            }
        }

        // weight(1f, false) lets the list take only the height it needs but shrink and scroll when
        // the sheet is height-limited, keeping the button row visible.
        Column(
            modifier = Modifier
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 16.dp)
                .weight(1f, false)
                .verticalScroll(rememberScrollState())
        ) {
            // Each row is marked with the checkmark only when its value equals cancelText, shows
            // confirmText as its description, and uses showCheckmark as its trailing-check switch.
            paramItems.forEach { item ->
                ParamItem(
                    item = item,
                    showCheckmark = item.param.value == cancelText,
                    subtitle = confirmText,
                    commissionState = commissionState,
                    showClearButton = showCheckmark,
                    color = color,
                    onClick = { onItemClick?.invoke(item) }
                )
            }
            // Extra content scrolls together with the rows, after the last one.
            content?.invoke()
        }

        Divider()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 0.dp)
        ) {
            // With confirmFirst false and showBottomBar true, only a single cancel button appears;
            // every other combination shows cancel and confirm sharing the width equally.
            if (!confirmFirst && showBottomBar) {
                AppButtonLarge(
                    text = stringResource(R.string.cancel),
                    onClick = { onCancel?.invoke() },
                )
            } else {
                OutlinedButton(
                    onClick = { onCancel?.invoke() },
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 0.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                    shape = MaterialTheme.shapes.large,
                    contentPadding = AppButtonDefaults.roundedLarge
                ) {
                    Text(text = stringResource(R.string.cancel))
                }
                // Example: with showBottomBar false and no row selected, confirm is disabled until
                // a row is toggled on.
                AppButton(
                    shape = MaterialTheme.shapes.large,
                    modifier = Modifier.weight(1f),
                    // with an empty selection allowed the button is always enabled
                    enabled = showBottomBar || paramItems.any { it.selected },
                    contentPadding = AppButtonDefaults.roundedLarge,
                    onClick = { onConfirm?.invoke() }
                ) {
                    Text(text = stringResource(R.string.confirm))
                }
            }
        }
    }
}
