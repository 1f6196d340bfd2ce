/*
 * Wraps ParamSelectDialog as a single-choice picker with no title and with a bottom bar. A null
 * selectedValue becomes an empty selection, and any other value becomes a one-item list. The
 * chosen items are passed back to onSelectedParam as a list.
 */
package settings.notify.ui

import app.dialog.ParamSelectDialog
import app.dialog.DialogParamData
import androidx.compose.runtime.Composable

@Composable
fun PushNotifySelectorDialog(
    show: Boolean,
    setShouldShowToFalse: () -> Unit,
    paramList: List<DialogParamData>,
    selectedValue: DialogParamData?,
    onSelectedParam: (List<DialogParamData>) -> Unit,
) {
    ParamSelectDialog(
        show = show,
        title = null,
        selectedParamList = selectedValue?.let { listOf(selectedValue) } ?: listOf(),
        paramList = paramList,
        setShouldShowToFalse = setShouldShowToFalse,
        multiSelect = false,
        showBottomBar = true,
        onSelectedListAlt = onSelectedParam,
    )
}
