/*
 * Wraps two dialogs for a purchase channel: one takes a free-text channel name, and the other
 * picks one entry from a fixed list of PurchaseChannelOption. Each converts its inputs into the
 * generic dialog's types before showing it. The text dialog gets a plain string. The list dialog
 * gets DialogParamData pairs of title and value, and the chosen entry is mapped back to an option
 * before the caller's confirm callback runs. The caller owns visibility through show and the
 * set-to-false callback.
 */
package app.closet.dialog2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog
import app.dialog.TextInputDialog
import closet.ui2.ClosetResIds
import com.netease.huajia.closet_base_ui.model.PurchaseChannelOption
import common.CommonStrings

object PurchaseChannelSection {
    @Composable
    fun CustomChannelInputDialog(
        show: Boolean,
        initValue: String?,
        onConfirmClicked: (String) -> Unit,
        setShowToFalse: () -> Unit
    ) {
        val title =
            stringResource(
                ClosetResIds.customChannelTitle
            )
        val desc =
            stringResource(
                ClosetResIds.customChannelHint
            )
        val confirmText =
            stringResource(
                CommonStrings.confirm
            )
        // Reports the entered name first and then hides the dialog. A null initValue is shown as
        // an empty field.
        val confirmCallback: (String) -> Unit =
            { channelName ->
                onConfirmClicked(channelName)
                setShowToFalse()
            }
        TextInputDialog(
            show,
            title,
            desc,
            initValue ?: "",
            positiveButtonText = confirmText,
            maxLength = 16,
            setShouldShowToFalse = setShowToFalse,
            positiveCallback = confirmCallback,
            bottomContent = PurchaseChannelSelectorDialogComposables.lambda
        )
    }

    @Composable
    fun PurchaseChannelSelectorDialog(
        show: Boolean,
        channels: List<PurchaseChannelOption>,
        preselectedChannel: PurchaseChannelOption?,
        setShouldShowToFalse: () -> Unit,
        onConfirmClicked: (PurchaseChannelOption) -> Unit
    ) {
        // Starts as null and is filled by the effect below after the first composition, so the
        // first frame shows no preselection. The effect runs again whenever preselectedChannel
        // changes, and a null channel clears the selection.
        val preselectedChannels = remember { mutableStateOf<DialogParamData?>(null) }

        LaunchedEffect(preselectedChannel) {
            preselectedChannels.value = preselectedChannel?.let {
                DialogParamData(
                    it.title,
                    it.value
                )
            }
        }
        val title =
            stringResource(
                ClosetResIds.channelSelectorTitle
            )
        val params =
            channels.map {
                DialogParamData(
                    it.title,
                    it.value
                )
            }
        val preselectedParam =
            listOfNotNull(preselectedChannels.value)
        val onParamsConfirmed: (List<DialogParamData>) -> Unit = onParamsConfirmed@{ selectedList ->
            if (selectedList.isEmpty()) {
                return@onParamsConfirmed
            }
            // Only the first selected entry counts, and it is matched back to an option by value.
            // If the list is empty or no option has that value, onConfirmClicked is not called.
            val previousChannel =
                channels.firstOrNull { channel -> channel.value == selectedList[0].value }
                    ?: return@onParamsConfirmed
            onConfirmClicked(previousChannel)
        }
        ParamSelectDialog(
            show,
            title,
            paramList = params,
            selectedParamList = preselectedParam,
            setShouldShowToFalse = setShouldShowToFalse,
            onSelectedListAlt = onParamsConfirmed
        )
    }
}
