/*
 * Shows a selection dialog over the view model's problem categories and writes the chosen one back
 * to selectedParam. Categories become DialogParamData by title and valueText. The current choice
 * is found by matching valueText, so whichever category carries the stored valueText appears
 * ticked.
 */
package feedback.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog
import feedback.res.FeedbackStringIds
import feedback.vm.FeedbackEditViewModel

@Composable
fun FeedbackProblemCategorySelectDialog(viewModel: FeedbackEditViewModel = viewModel()) {
    val payload by viewModel.paramPayload
    // Renders nothing while the payload or its category list is null; the early return skips
    // ParamSelectDialog entirely.
    val problemCategoryList = payload?.problemCategoryList ?: return
    val selected by viewModel.selectedParam
    // Filters rather than finds, so if two categories share the selected valueText, both show as
    // selected.
    val currentSelected = problemCategoryList.filter { it.valueText == selected?.valueText }
    ParamSelectDialog(
        show = viewModel.uiState.showProblemCategorySelectDialog.value,
        title = stringResource(FeedbackStringIds.problemCategoryTitle),
        paramList = problemCategoryList.map { DialogParamData(title = it.title, value = it.valueText) },
        selectedParamList = currentSelected.map { DialogParamData(title = it.title, value = it.valueText) },
        setShouldShowToFalse = {
            viewModel.uiState.showProblemCategorySelectDialog.value = false
        },
        onSelectedListAlt = { selectedParams ->
            // An empty selection clears the selected category unless a category matches null
            val firstValueText = selectedParams.firstOrNull()?.value
            viewModel.selectedParam.value = problemCategoryList.firstOrNull { it.valueText == firstValueText }
        }
    )
}
