/*
 * Two dialogs for the purchase-channel field: one lists the given channels and reports the tapped
 * one, and the other edits a free-text channel name. Each emits nothing while its visibility flag
 * is false and leaves hiding to the caller's callbacks. The name dialog calls onConfirm and then
 * onDismiss itself.
 */
package app.channel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dialog.basicAlertDialog
import app.interaction.clickableHuajia
import app.text2.AppTextField
import app.theme.AppTheme
import com.netease.huajia.R
import com.netease.huajia.closet_base_ui.model.PurchaseChannelOption
import common.CommonStrings

/** The purchase channels to pick one from (written from its caller, the feed editor's commission sheet). */
@Composable
fun PurchaseChannelPickerDialog(
    isDialogVisible: Boolean,
    channels: List<PurchaseChannelOption>,
    currentSelection: PurchaseChannelOption?,
    onHideRequest: () -> Unit,
    onSelected: (PurchaseChannelOption) -> Unit,
) {
    // Returning early drops the dialog from composition, and since the picker keeps no state of
    // its own, nothing is lost.
    if (!isDialogVisible) return
    basicAlertDialog(
        title = stringResource(R.string.feed_editor_purchase_channel_label),
        content = {
            Column {
                // A tap reports the channel but does not call onHideRequest. The current choice is
                // found by equality, so when currentSelection is null no row is highlighted.
                channels.forEach { channel ->
                    Text(
                        channel.title,
                        Modifier.fillMaxWidth().clickableHuajia(channel.title) { onSelected(channel) }.padding(12.dp),
                        color = if (channel == currentSelection) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface,
                        style = AppTheme.text.body1,
                    )
                }
            }
        },
        onDismiss = onHideRequest,
        negativeText = stringResource(CommonStrings.cancel),
    )
}

/** The name of a channel not in the list; a blank name is not confirmed. */
@Composable
fun CustomPurchaseChannelNameDialog(
    visible: Boolean,
    currentName: String?,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    if (!visible) return
    // The name is remembered only while the dialog is composed. Hiding it drops this state, so the
    // next opening starts again from currentName, and changes to currentName while the dialog is
    // open are ignored.
    var name by remember { mutableStateOf(currentName.orEmpty()) }
    // Confirm is enabled only for a non-blank name, and the name is trimmed before onConfirm, so "
    // shop " is reported as "shop".
    basicAlertDialog(
        title = stringResource(R.string.feed_editor_purchase_channel_hint),
        content = { AppTextField(value = name, onValueChange = { name = it }, singleLine = true, maxLength = 16) },
        onDismiss = onDismiss,
        positiveText = stringResource(CommonStrings.confirm),
        positiveButtonEnabled = name.isNotBlank(),
        onPositiveClicked = {
            onConfirm(name.trim())
            onDismiss()
        },
        negativeText = stringResource(CommonStrings.cancel),
    )
}
