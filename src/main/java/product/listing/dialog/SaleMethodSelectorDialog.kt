/*
 * Shows a single-choice dialog of sale methods and reports the picked method back to the caller.
 * The current method, if any, is wrapped in a list to serve as the preselection, and both lists
 * are converted to dialog entries, with entries whose conversion returns null dropped. On confirm,
 * the chosen entry's value is matched back to a sale method by its id.
 */
package product.listing.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog
import app.listing.StringIds
import com.netease.huajia.products.model.ProductParamConfig
import com.netease.huajia.products.model.ProductParamConfig.SaleMethod.Companion.toDialogParamData

@Composable
fun saleMethodSelector(
    show:Boolean,
    method: ProductParamConfig.SaleMethod?,
    saleMethodList:List<ProductParamConfig.SaleMethod>,
    onSelected:(ProductParamConfig.SaleMethod) -> Unit,
    setShowToFalse:() -> Unit
){
    // A null method leaves this list empty, so the dialog opens with nothing checked.
    val methods = ArrayList<ProductParamConfig.SaleMethod>()
    if(method != null){
        methods.add(method)
    }
    ParamSelectDialog(
        show = show,
        title = stringResource(StringIds.saleMethodTitle),
        paramList = saleMethodList.mapNotNull { it.toDialogParamData() },
        selectedParamList = methods.mapNotNull { it.toDialogParamData() },
        setShouldShowToFalse = setShowToFalse,
        onSelectedListAlt = { dialogParamData ->
            // 这里是单选框的,所以dialogParamData里面只会有一个值
            onSaleMethodSelected(saleMethodList,onSelected,dialogParamData)
        }
    )
}

private fun onSaleMethodSelected(
    saleMethodList: List<ProductParamConfig.SaleMethod>,
    onSelected:(ProductParamConfig.SaleMethod) -> Unit,
    dialogParamData: List<DialogParamData>
){
    // Only the first entry is read; an empty selection or an id that matches no method returns
    // without calling onSelected.
    val method = saleMethodList.firstOrNull {
        it.value.id == dialogParamData.firstOrNull()?.value
    } ?: return
    onSelected(method)
}
