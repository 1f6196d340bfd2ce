/*
 * Wraps the shared multi-select parameter dialog for picking project types. The options and the
 * current selection are mapped to dialog params, and the confirmed params are matched back to the
 * original options by value, so the result keeps the option list's order.
 */
package app.invite.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.ParamSelectDialog
import com.netease.huajia.projects.model.ProjectConfigOption
import com.netease.huajia.R.string as StringRes
import mapper.toDialogParam

@Composable
fun InvitationProjectTypeSelectorDialog(
    show: Boolean,
    selected: List<ProjectConfigOption>?,
    options: List<ProjectConfigOption>?,
    onSelected: (List<ProjectConfigOption>) -> Unit,
    setShowToFalse: () -> Unit,
) {
    // With no options loaded, nothing is composed at all, even when show is true.
    if (options == null) {
        return
    }
    ParamSelectDialog(
        show = show,
        title = stringResource(StringRes.project_type_selector_title),
        paramList = options.map { it.toDialogParam() },
        selectedParamList = selected.orEmpty().map { it.toDialogParam() },
        multiSelect = true,
        confirmFirst = true,
        onSelectedListAlt = { onSelected(options.filter { c_option ->
            it.any { it.value == c_option.value}

        }) },
        setShouldShowToFalse = setShowToFalse,
    )
}
