/*
 * Shows a dialog for choosing how a priced invitation is obtained. Project config options are
 * turned into dialog params for display, and the params the user picks are mapped back to options
 * by matching value.
 */
package app.invite.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.ParamSelectDialog
import mapper.toDialogParam as toDialogParamData
import com.netease.huajia.R
import com.netease.huajia.projects.model.ProjectConfigOption

@Composable
fun PricedInvitationMethodSelectorDialog(
    show: Boolean,
    selectedOptions: List<ProjectConfigOption>?,
    options: List<ProjectConfigOption>?,
    onSelected: (List<ProjectConfigOption>) -> Unit,
    setShowToFalse: () -> Unit,
) {
    // Returning before the dialog is composed means `show` has no effect until options exist.
    if (options == null) return

    // A null `selectedOptions` leaves this list empty, so the dialog opens with nothing
    // preselected.
    val selectedList = arrayListOf<ProjectConfigOption>()
    if (selectedOptions != null) {
        selectedList.addAll(selectedOptions)
    }

    ParamSelectDialog(
        show = show,
        title = stringResource(R.string.select_getting_method),
        paramList = options.map { it.toDialogParamData() },
        selectedParamList = selectedList.map { it.toDialogParamData() },
        confirmFirst = true,
        onSelectedListAlt = {
            // Keep the options, in their original order, that match any selected dialog entry
            val filterSelectedOptions = mutableListOf<ProjectConfigOption>()
            options.forEach { option ->
                if (it.isEmpty()) return@forEach
                // With options a, b, c and the dialog returning b then a, the result is [a, b]. An
                // option whose value matches several params is still added once.
                if (it.any { param -> option.value == param.value }) {
                    filterSelectedOptions.add(option)
                }
            }
            onSelected(filterSelectedOptions)
        },
        setShouldShowToFalse = setShowToFalse
    )
}
