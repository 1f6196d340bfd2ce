/*
 * Shows a single-choice dialog of secrecy options with the current option preselected, and passes
 * the chosen option back through onSelected.
 */
package app.priceinput

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.ParamSelectDialog
import app.jallevik.toDialogParamData
import com.netease.huajia.project_publish.model.ProjectArtworkConfigOption
import app.lanvinix.res.AppString as StringResources

@Composable
fun ArtworkSecrecySelectionDialog(
    show: Boolean,
    selectedOption: ProjectArtworkConfigOption?,
    authorizationScopeList: List<ProjectArtworkConfigOption>,
    onSelected: (ProjectArtworkConfigOption) -> Unit,
    setShowToFalse: () -> Unit
) {
    // The dialog's first returned param is matched back to an option by value; an empty result or
    // an unmatched value ends the lambda early without calling onSelected.
    ParamSelectDialog(
        show = show,
        title = stringResource(StringResources.artworkSecrecyTitle),
        paramList = authorizationScopeList.map {
            it.toDialogParamData()
        },
        selectedParamList = listOfNotNull(selectedOption).map {
            // A null selectedOption yields an empty preselection.
            it.toDialogParamData()
        },
        onSelectedListAlt = {
            val artworkSecrecy = authorizationScopeList.firstOrNull { option -> option.value == it.firstOrNull()?.value } ?: return@ParamSelectDialog
            onSelected(artworkSecrecy)
        },
        setShouldShowToFalse = setShowToFalse
    )
}
