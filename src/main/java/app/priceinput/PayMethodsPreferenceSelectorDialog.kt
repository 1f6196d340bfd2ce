/*
 * Shows a multi-select dialog of payment method options with the current choices preselected, and
 * passes the chosen subset back through onSelected.
 */
package app.priceinput

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.ParamSelectDialog
import app.jallevik.toDialogParamData
import com.netease.huajia.project_publish.model.ProjectArtworkConfigOption
import app.lanvinix.res.AppString as StringResources

@Composable
fun PayMethodsPreferenceSelectorDialog(
    show: Boolean,
    selectedPayMethods: List<ProjectArtworkConfigOption>?,
    payMethods: List<ProjectArtworkConfigOption>,
    onSelected: (selectOptions: List<ProjectArtworkConfigOption>) -> Unit,
    setShowToFalse: () -> Unit
) {
    // The result is built by filtering payMethods, so it keeps payMethods' order, ignores returned
    // params whose value matches no option, and is an empty list when nothing is selected.
    ParamSelectDialog(
        show = show,
        title = stringResource(StringResources.payMethodsPreferenceTitle),
        paramList = payMethods.map {
            it.toDialogParamData()
        },
        selectedParamList = (selectedPayMethods ?: emptyList()).map {
            // A null selectedPayMethods is treated as having no current choices.
            it.toDialogParamData()
        },
        multiSelect = true,
        onSelectedListAlt = {
            onSelected(
                payMethods.filter { option ->
                    it.any { param -> param.value == option.value }
                }
            )
        },
        setShouldShowToFalse = setShowToFalse
    )
}
