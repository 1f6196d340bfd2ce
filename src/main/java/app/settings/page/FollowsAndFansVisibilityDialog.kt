/*
 * Shows a single-choice dialog of visibility options, preselecting the option whose value equals
 * the current scope's id, and reports the chosen option mapped back to a VisibilityScope.
 */
package app.settings.page

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog
import app.options.VisibilityScope
import app.res.StringResources

@Composable
fun FollowsAndFansVisibilityDialog(
    visibilityOptions: List<DialogParamData>,
    selected: VisibilityScope?,
    onVisibilityClicked: (VisibilityScope?) -> Unit,
    isShown: Boolean,
    setShouldShowToFalse: () -> Unit,
) {
    // The selection lambda is remembered per onVisibilityClicked, so it is rebuilt only when that
    // callback changes; with a null selected scope, only options whose value is null are
    // preselected.
    ParamSelectDialog(
        show = isShown,
        title = stringResource(StringResources.followsAndFansVisibilityTitle),
        paramList = visibilityOptions,
        selectedParamList = visibilityOptions.filter { it.value == selected?.id },
        setShouldShowToFalse = setShouldShowToFalse,
        multiSelect = false,
        onSelectedListAlt = remember(onVisibilityClicked) {
            { selectedResult: List<DialogParamData> ->
                handleVisibilitySelected(onVisibilityClicked, selectedResult)
            }
        },
    )
}

private fun handleVisibilitySelected(
    onVisibilityClicked: (VisibilityScope?) -> Unit,
    selectedResult: List<DialogParamData>,
) {
    // An empty result returns without calling onVisibilityClicked; otherwise only the first entry
    // is used, matching single-select mode.
    if (selectedResult.isEmpty()) return
    // Passes null when no scope matches the selected value.
    val selectedScope = VisibilityScope.values().find { it.id == selectedResult[0].value }
    onVisibilityClicked(selectedScope)
}
