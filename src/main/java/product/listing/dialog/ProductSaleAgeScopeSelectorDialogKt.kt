/*
 * Wraps ParamSelectDialog as a single-choice picker for the sale age limit. It shows every range
 * in saleAgeRangeList as dialog data and preselects the current param when there is one.
 */
package product.listing.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog
import app.listing.StringIds
import app.status3.toDialogParamData
import com.netease.huajia.products.model.ProductParam
import com.netease.huajia.products.model.ProductType

@Composable
fun ProductSaleAgeScopeSelectorDialog(
    visible: Boolean,
    type: ProductType?,
    param: ProductParam?,
    saleAgeRangeList: List<ProductParam>,
    onSelected: (DialogParamData) -> Unit,
    setShowToFalse: () -> Unit,
) {
    // This list is rebuilt on every recomposition. It holds zero or one item, because it only
    // carries the current param into the preselected list.
    val selection = mutableListOf<ProductParam>()
    if (param != null) {
        selection.add(param)
    }
    ParamSelectDialog(
        show = visible,
        title = "请选择${stringResource(StringIds.saleAgeLimitTitle)}",
        paramList = saleAgeRangeList.map { it.toDialogParamData() },
        selectedParamList = selection.map { it.toDialogParamData() },
        setShouldShowToFalse = setShowToFalse,
        onSelectedListAlt = { selectedParams ->
            if (selectedParams.isNotEmpty()) {
                // Only the first selected item is reported. An empty selection reports nothing,
                // but the dialog still closes.
                onSelected(selectedParams[0])
            }
            setShowToFalse()
        }
    )
}
