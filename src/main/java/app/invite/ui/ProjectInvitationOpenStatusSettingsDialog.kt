/*
 * Single-choice wrapper over the param select dialog for the open status. The optional current
 * value becomes a selection of zero or one item, and on confirm only the first chosen item is
 * passed to onSelected.
 */
package app.invite.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog
import com.netease.huajia.R.string as StringRes

@Composable
fun ProjectInvitationOpenStatusSettingsDialog(
    show: Boolean,
    selected: DialogParamData?,
    options: List<DialogParamData>,
    onSelected: (DialogParamData) -> Unit,
    setShowToFalse: () -> Unit
) {
    ParamSelectDialog(
        show = show,
        title = stringResource(StringRes.open_status_settings_title),
        paramList = options,
        selectedParamList = listOfNotNull(selected),
        onSelectedListAlt = {
            if (it.isEmpty()) {
                // An empty selection is ignored, so onSelected is never called and it[0] is never
                // read on an empty list.
                return@ParamSelectDialog
            }
            onSelected(it[0])
        },
        setShouldShowToFalse = setShowToFalse,
    )
}
