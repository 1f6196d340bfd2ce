/*
 * Renders a bottom sheet where the user picks one rejection reason from a list, edits its text or
 * writes a free-form reason, and then submits the result. RejectInvitedReasonSelectorDialog
 * unpacks its state holder into RejectInvitedReasonSelectorDialogContent. That composable keeps
 * six remembered MutableState values and passes them to private top-level handlers, which read and
 * write them only through small read/write helpers. selectedIndex encodes the choice: null means
 * nothing is chosen, -1 means manual input, and 0 or more is a position in the reason list. Once a
 * list reason's text has been edited, a switch to another choice is parked in pendingIndex, which
 * opens a confirmation alert whose confirm button runs onConfirmReason to complete it.
 */
package invite.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.netease.huajia.project_invite_base.model.RejectedReason
import com.netease.huajia.R as CommonR
import dialog.BasicAlertDialog as BaseAlertDialog
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogDefaults
import app.ui.divider.ListDivider as AppDivider
import app.interaction.clickableHuajia as appClickable
import com.netease.huajia.R
import compose.withAlpha
import app.text2.AppTextField as AppCountTextField
import app.theme.AppTheme
import app.button2.AppButton
import app.button2.AppButtonDefaults
import app.button2.AppCheckBox
import app.button2.AppButton as AppSecondaryButton

/**
 * Reads the edited-text flag, which is true once a list reason's text has been typed into and
 * false after any reset done by the handlers.
 */
private fun readFlag(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

/**
 * Reads either the committed selection or the pending switch target; both use the same encoding of
 * null, -1 or a list position.
 */
private fun readIndexValue(state: MutableState<Int?>): Int? = state.value

/**
 * Used for pendingIndex writes, while writeSelectedIndex below is used for selectedIndex; both do
 * the same plain assignment.
 */
private fun writeIndex(state: MutableState<Int?>, index: Int?) {
    state.value = index
}

private fun writeSelectedIndex(state: MutableState<Int?>, index: Int?) {
    state.value = index
}

/**
 * Handles a tap on list reason i. Selecting it copies its description into the shared text field,
 * but when the current text was edited the switch is deferred into pending for confirmation.
 */
private fun onReasonSelected(
    i: Int,
    reason: RejectedReason,
    index: MutableState<Int?>,
    flag: MutableState<Boolean>,
    pending: MutableState<Int?>,
    selected: MutableState<RejectedReason?>,
    text: MutableState<String>,
) {
    // Tapping the row that is already selected does nothing, so it neither deselects the row nor
    // overwrites edits.
    if (readIndexValue(index) == i) return
    // An edited reason text is only replaced after confirmation
    if (readFlag(flag)) {
        writeIndex(pending, i)
        return
    }
    // Example: with nothing edited, tapping reason 2 sets the index to 2, stores that reason and
    // loads its description as the editable text.
    writeSelectedIndex(index, i)
    writeReason(selected, reason)
    val reasonText = reason.description
    // A null description becomes an empty string, which keeps the submit button disabled until the
    // user types.
    writeText(text, reasonText ?: "")
    // The freshly loaded text counts as unedited, so the next switch happens without a prompt.
    writeFlag(flag, false)
}

/**
 * Any keystroke in a list reason's field marks the text as edited, which routes later switches
 * through the confirmation alert.
 */
private fun onTextChanged(text: MutableState<String>, flag: MutableState<Boolean>, newText: String) {
    writeText(text, newText)
    writeFlag(flag, true)
}

/**
 * Handles a tap on the manual-input row; the value -1 stands for manual input in both the
 * selection and the pending switch.
 */
private fun onReasonCleared(
    manualSelected: Boolean,
    index: MutableState<Int?>,
    pending: MutableState<Int?>,
    selected: MutableState<RejectedReason?>,
    text: MutableState<String>,
    flag: MutableState<Boolean>,
) {
    // Manual input is already chosen, so the tap changes nothing.
    if (manualSelected) return
    if (readFlag(flag)) {
        // Edited reason text defers the switch, and pending -1 makes onConfirmReason clear the
        // list selection on confirm.
        writeIndex(pending, -1)
        return
    }
    // Switching to manual input drops the list reason and its text; the manual text, held in its
    // own state, keeps its value.
    writeSelectedIndex(index, -1)
    writeReason(selected, null)
    writeText(text, "")
    writeFlag(flag, false)
}

/**
 * Manual text never sets the edited flag, so leaving manual input never prompts.
 */
private fun onManualTextChanged(manualInput: MutableState<String>, newText: String) {
    writeInputText(manualInput, newText)
}

/**
 * Sends the result: manual input yields a null key with the manual text, otherwise the selected
 * reason's type with the reason text as edited.
 */
private fun onSubmitClicked(
    manualChecked: Boolean,
    onSubmit: (String?, String) -> Unit,
    manualInput: MutableState<String>,
    selectedReason: MutableState<RejectedReason?>,
    reasonText: MutableState<String>,
) {
    if (manualChecked) {
        onSubmit(null, readInputText(manualInput))
    } else {
        // Without a stored reason nothing is sent; canSubmit keeps the button disabled in that
        // state.
        val reason = readReason(selectedReason) ?: return
        onSubmit(reason.type, readText(reasonText))
    }
}

/**
 * Completes a switch parked in pending after the user confirms it, then clears pending so the
 * alert closes.
 */
private fun onConfirmReason(
    list: List<RejectedReason>,
    pending: MutableState<Int?>,
    index: MutableState<Int?>,
    selectedReason: MutableState<RejectedReason?>,
    reasonText: MutableState<String>,
    flag: MutableState<Boolean>,
) {
    val selected = readIndexValue(pending)
    // Pending -1 means the user was heading to manual input, so the list selection and its text
    // are cleared.
    if (selected != null && selected == -1) {
        writeSelectedIndex(index, -1)
        writeReason(selectedReason, null)
        writeText(reasonText, "")
    } else {
        // The alert that calls this function is composed only while pending is non-null, so the
        // assertion holds on that path.
        val position = readIndexValue(pending)!!
        // getOrNull gives a null reason if the list shrank below the pending position; the text
        // then falls back to empty.
        val reason = list.getOrNull(position)
        writeSelectedIndex(index, readIndexValue(pending))
        writeReason(selectedReason, reason)
        val text = reason?.description
        writeText(reasonText, text ?: "")
    }
    // Text loaded or cleared here counts as unedited, and clearing pending removes the
    // confirmation alert.
    writeFlag(flag, false)
    writeIndex(pending, null)
}

/**
 * The stored reason object is what submission reads its type from, and the list effect rebinds it
 * when the list changes.
 */
private fun readReason(state: MutableState<RejectedReason?>): RejectedReason? = state.value

private fun writeReason(state: MutableState<RejectedReason?>, reason: RejectedReason?) {
    state.value = reason
}

/**
 * The reason text is shared by all list rows, but only the selected row displays it.
 */
private fun readText(state: MutableState<String>): String = state.value

private fun writeText(state: MutableState<String>, text: String) {
    state.value = text
}

/**
 * One list row: tapping the row or its checkbox calls onReasonSelected, and a 120dp multi-line
 * field limited to maxLength characters appears only while selected is true.
 */
@Composable
private fun AccordionReasonItem(
    title: String,
    text: String,
    selected: Boolean,
    checked: Boolean,
    maxLength: Int,
    onReasonSelected: () -> Unit,
    onTextChanged: (String) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onReasonSelected).padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary),
                style = MaterialTheme.typography.body1,
            )
            AppCheckBox(checked, iconPadding = PaddingValues(0.dp), onClicked = onReasonSelected)
        }
        // The selected flag drives expansion, while checked is passed separately so that the
        // checkbox can also depend on a stored reason.
        if (selected) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(MaterialTheme.colors.background),
            ) {
                AppCountTextField(
                    value = text,
                    onValueChange = onTextChanged,
                    label = stringResource(R.string.reason_input_hint),
                    maxLength = maxLength,
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    singleLine = false,
                )
            }
        }
    }
}

/**
 * Row for a free-form reason, with the same tap and expand behaviour as AccordionReasonItem; its
 * field is padded by the Box instead of by contentPadding.
 */
@Composable
private fun ManualInputItem(
    selected: Boolean,
    checked: Boolean,
    text: String,
    maxLength: Int,
    onReasonSelected: () -> Unit,
    onTextChanged: (String) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onReasonSelected).padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.manual_input_reason),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary),
                style = MaterialTheme.typography.body1,
            )
            AppCheckBox(checked, iconPadding = PaddingValues(0.dp), onClicked = onReasonSelected)
        }
        if (selected) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(MaterialTheme.colors.background)
                    .padding(8.dp),
            ) {
                AppCountTextField(
                    value = text,
                    onValueChange = onTextChanged,
                    label = stringResource(R.string.reason_input_hint),
                    maxLength = maxLength,
                    contentPadding = PaddingValues(0.dp),
                    singleLine = false,
                )
            }
        }
    }
}

/**
 * A bottom sheet dialog that provides a list of predefined reasons for rejection.
 *
 * The user can choose a reason, edit its text or input a custom reason, and submit their response.
 *
 * @param state State object that controls the visibility of the dialog and other related properties.
 * @param onConfirmClicked Callback invoked when the user confirms their input.
 * Provides the selected reason key (null for a custom reason) and the entered text.
 * @param onManageClicked Callback invoked when the user clicks on the manage entry in the title bar.
 *
 * ### Interactions
 * - Selecting a reason expands its text field for editing.
 * - Switching to another reason after its text was edited asks for confirmation first.
 * - The submit button is only enabled when the entered text is not blank.
 * - The selection is reset whenever the dialog is shown.
 */
@Composable
fun RejectInvitedReasonSelectorDialog(
    state: RejectInvitedReasonSelectorDialogState,
    onConfirmClicked: (String?, String) -> Unit,
    onManageClicked: () -> Unit,
) {
    // Reads the state's visibility, the text length limit and the reason list, and turns hide()
    // into the close action used for dismissal and for the cancel button.
    val show = state.isVisible
    val count = state.count
    val list = state.reasons
    RejectInvitedReasonSelectorDialogContent(show, count, list, onConfirmClicked, onManageClicked) { state.hide() }
}

@Composable
private fun RejectInvitedReasonSelectorDialogContent(
    show: Boolean,
    count: Int,
    list: List<RejectedReason>,
    onConfirmClicked: (String?, String) -> Unit,
    onManageClicked: () -> Unit,
    onClose: () -> Unit,
) {
    // selectedIndex uses null for no choice, -1 for manual input and 0 or more for a list
    // position.
    val selectedIndex = remember { mutableStateOf<Int?>(null) }
    val selectedReason = remember { mutableStateOf<RejectedReason?>(null) }
    val reasonText = remember { mutableStateOf("") }
    val manualInput = remember { mutableStateOf("") }
    // Set only by edits to a list reason's text, and read to decide whether a switch needs
    // confirmation.
    val manualFlag = remember { mutableStateOf(false) }
    // Non-null while a switch awaits confirmation; its value is the target, with -1 meaning manual
    // input.
    val pendingIndex = remember { mutableStateOf<Int?>(null) }

    // Keyed on show, so the reset runs when visibility turns true and does nothing on hide; a
    // reopened sheet therefore starts with no choice and empty texts.
    LaunchedEffect(show) {
        if (show) {
            writeSelectedIndex(selectedIndex, null)
            writeReason(selectedReason, null)
            writeText(reasonText, "")
            writeInputText(manualInput, "")
            writeFlag(manualFlag, false)
        }
    }

    // Re-bind the selected reason to the new list, or drop the selection when its index is gone
    LaunchedEffect(list) {
        // Only a stored reason needs rebinding; with no reason stored the index stays as it is, so
        // manual input (-1) survives list changes.
        if (readReason(selectedReason) != null) {
            val index = readIndexValue(selectedIndex)
            val size = list.size
            // Example: index 4 with a new list of 3 items clears the selection, while index 1
            // picks up the new item at position 1.
            if (index == null || index < 0 || index >= size) {
                writeReason(selectedReason, null)
                writeSelectedIndex(selectedIndex, null)
            } else {
                writeReason(selectedReason, list[index])
                // Unedited text follows the new item's description, while edited text is kept.
                if (!readFlag(manualFlag)) {
                    val text = list[index].description
                    writeText(reasonText, text ?: "")
                }
            }
        }
    }

    // These values are derived on every recomposition from the states above, so the rows and the
    // button follow each write.
    val selectedIndexValue = readIndexValue(selectedIndex)
    val showManual = selectedIndexValue == -1
    // Example: a reason whose description is only spaces leaves the button disabled until real
    // text is typed; manual input needs only non-blank manual text.
    val canSubmit = if (showManual) {
        readInputText(manualInput).isNotBlank()
    } else {
        readReason(selectedReason) != null && readText(reasonText).isNotBlank()
    }

    // Both the dismiss and the closed callbacks go to onClose, and taps outside the sheet do not
    // dismiss it.
    BottomSheetDialog(
        show = show,
        onDismiss = onClose,
        onClosed = { onClose() },
        dismissOnClickOutside = false,
    ) {
        Column(
            modifier = Modifier
                .padding(top = 8.dp, bottom = BottomSheetDialogDefaults.bottomPadding)
                .height(IntrinsicSize.Min),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.reject_reason_dialog_title),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary),
                    style = MaterialTheme.typography.subtitle1,
                )
                Spacer(Modifier.weight(1f))
                // The manage entry only forwards to onManageClicked and leaves the selection
                // untouched.
                Row(
                    modifier = Modifier.padding(end = 16.dp).appClickable("", onClick = { onManageClicked() }),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_manage),
                        contentDescription = "",
                        tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    )
                    Text(
                        text = stringResource(R.string.manage),
                        modifier = Modifier.padding(horizontal = 2.dp),
                        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.caption,
                    )
                    Icon(
                        painter = painterResource(CommonR.drawable.ic_arrow_right),
                        contentDescription = "",
                        tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    )
                }
            }
            // The reason rows and the manual row share one scrolling column between the title bar
            // and the buttons.
            Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Each row's position in the list is the index that the handlers store and that
                // the list effect later rebinds.
                list.forEachIndexed { index, option ->
                    val selected = readIndexValue(selectedIndex) == index
                    // Only the selected row receives the shared text; other rows get an empty
                    // string, and count caps the field length.
                    AccordionReasonItem(
                        title = option.title,
                        text = if (selected) readText(reasonText) else "",
                        selected = selected,
                        checked = readIndexValue(selectedIndex) == index && readReason(selectedReason) != null,
                        maxLength = count,
                        onReasonSelected = { onReasonSelected(index, option, selectedIndex, manualFlag, pendingIndex, selectedReason, reasonText) },
                        onTextChanged = { newText -> onTextChanged(reasonText, manualFlag, newText) },
                    )
                }

                // The manual row uses showManual for both expansion and checkbox, and passes it to
                // the handler so a repeated tap is ignored.
                ManualInputItem(
                    selected = showManual,
                    checked = showManual,
                    text = readInputText(manualInput),
                    maxLength = count,
                    onReasonSelected = { onReasonCleared(showManual, selectedIndex, pendingIndex, selectedReason, reasonText, manualFlag) },
                    onTextChanged = { newText -> onManualTextChanged(manualInput, newText) },
                )
            }

            AppDivider()

            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 12.dp, end = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(11.dp),
            ) {
                AppSecondaryButton(
                    onClick = onClose,
                    modifier = Modifier.weight(1f),
                    shape = MaterialTheme.shapes.medium,
                    contentPadding = AppButtonDefaults.roundedMedium,
                ) {
                    Text(text = stringResource(CommonR.string.cancel))
                }
                // Enabled only while canSubmit holds; the click forwards the result and does not
                // close the sheet itself.
                AppButton(
                    shape = MaterialTheme.shapes.medium,
                    modifier = Modifier.weight(1f),
                    enabled = canSubmit,
                    contentPadding = AppButtonDefaults.roundedMedium,
                    onClick = {
                        onSubmitClicked(
                            manualChecked = showManual,
                            onSubmit = onConfirmClicked,
                            manualInput = manualInput,
                            selectedReason = selectedReason,
                            reasonText = reasonText,
                        )
                    },
                ) {
                    Text(text = stringResource(CommonR.string.confirm))
                }
            }
        }
    }

    // Asks before switching away from a reason whose text was edited
    if (readIndexValue(pendingIndex) != null) {
        // Cancelling or dismissing only clears pending, leaving the current selection and its
        // edited text intact, while confirming runs onConfirmReason.
        BaseAlertDialog(
            title = stringResource(R.string.switch_reason_dialog_title),
            message = AnnotatedString(stringResource(R.string.switch_reason_dialog_message)),
            onDismissRequest = { writeIndex(pendingIndex, null) },
            confirmText = stringResource(R.string.switch_reason_dialog_confirm),
            onConfirm = { onConfirmReason(list, pendingIndex, selectedIndex, selectedReason, reasonText, manualFlag) },
            cancelText = stringResource(CommonR.string.cancel),
        )
    }
}

/**
 * Accessors for the manual text, kept apart from the reason-text accessors although they do the
 * same assignment.
 */
private fun readInputText(state: MutableState<String>): String = state.value

private fun writeInputText(state: MutableState<String>, text: String) {
    state.value = text
}
