/*
 * Shows a single-choice dialog of authorization scope options with the current option preselected,
 * and passes the chosen option back through onSelected.
 */
package app.priceinput

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.ParamSelectDialog
import app.jallevik.toDialogParamData
import com.netease.huajia.project_publish.model.ProjectArtworkConfigOption
import app.lanvinix.res.AppString as StringResources

@Composable
fun ArtworkAuthorizationScopeSelectionDialog(
    show: Boolean,
    selectedOption: ProjectArtworkConfigOption?,
    authorizationScopeList: List<ProjectArtworkConfigOption>,
    onSelected: (ProjectArtworkConfigOption) -> Unit,
    setShowToFalse: () -> Unit
) {
    // Only the first returned param is used, and it is matched back to an option by value; if
    // nothing was returned or no option has that value, the lambda returns early and onSelected is
    // not called.
    ParamSelectDialog(
        show = show,
        title = stringResource(StringResources.artworkAuthorizationScopeTitle),
        paramList = authorizationScopeList.map {
            it.toDialogParamData()
        },
        selectedParamList = listOfNotNull(selectedOption).map {
            // A null selectedOption becomes an empty list, so the dialog opens with nothing
            // preselected.
            it.toDialogParamData()
        },
        onSelectedListAlt = {
            val artworkAuthorization = authorizationScopeList.firstOrNull { option -> option.value == it.firstOrNull()?.value } ?: return@ParamSelectDialog
            onSelected(artworkAuthorization)
        },
        setShouldShowToFalse = setShowToFalse
    )
}
