package product.listing.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog
import app.listing.StringIds
import app.status3.toDialogParamData
import com.netease.huajia.products.model.ProductParam

/**
 * Shows the product dimension selection dialog.
 *
 * Reads the current selection from [param] and [customDimension], displays the [dimensionList]
 * options, and delivers the chosen [DialogParamData] to [onSelected].
 * Dismisses via [setShowToFalse] when the dialog is closed.
 */
@Composable
fun showDimensionSelector(
    show: Boolean,
    param: ProductParam?,
    dimensionList: List<ProductParam>,
    customDimension: String,
    onSelected: (DialogParamData) -> Unit,
    setShowToFalse: () -> Unit
) {

    //basic datas
    val paramList = mutableListOf<ProductParam>()
    // A null param leaves the selection empty, so the dialog opens with nothing preselected.
    if (param != null) {
        paramList.add(param)
    }

    //labels
    val label = stringResource(StringIds.dimensionTitle)

    //list
    val dimensionParamList = dimensionList.map { it.toDialogParamData() }
    // Holds at most one entry, because only the single current param is ever added.
    val selectedParamList = paramList.map { it.toDialogParamData() }

    ParamSelectDialog(
        show = show,
        title = label,
        paramList = dimensionParamList,
        selectedParamList = selectedParamList,
        setShouldShowToFalse = setShowToFalse,
        onSelectedListAlt = { list -> dispatchSelectedDimension(onSelected, list) }
    )

}

private fun dispatchSelectedDimension(
    onSelected: (DialogParamData) -> Unit,
    selectedList: List<DialogParamData>
) {
    // An empty confirmation list is ignored, so onSelected is not called at all.
    if (selectedList.isNotEmpty()) {
        // Only the first confirmed entry is delivered; any further selections are dropped.
        onSelected(selectedList[0])
    }
}
