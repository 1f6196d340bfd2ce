/*
 * Shows a single-choice dialog for picking an artwork authorization scope. Each ProductParam is
 * converted with toDialogParamData for display, and the current param, if any, is passed in as the
 * preselected entry. When the dialog reports a choice, the original ProductParam is found again by
 * matching its valueText against the chosen entry's value.
 */
package product.listing.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog
import app.listing.StringIds
import app.status3.toDialogParamData
import com.netease.huajia.products.model.ProductParam

@Composable
fun showAuthorizationScopeDialog(
    show: Boolean,
    param: ProductParam?,
    authorizationScopeList: List<ProductParam>,
    onSelected: (ProductParam) -> Unit,
    setShowToFalse: () -> Unit,
) {
    // the current selection, if any, as a list
    val fallbackParams = ArrayList<ProductParam>()
    if (param != null) fallbackParams.add(param)

    val title = stringResource(StringIds.artworkAuthorizationScopeTitle)

    // The callback is remembered and keyed on the list and onSelected, so ParamSelectDialog gets
    // the same lambda across recompositions until either key changes.
    ParamSelectDialog(
        show = show,
        title = title,
        paramList = authorizationScopeList.map { it.toDialogParamData() },
        selectedParamList = fallbackParams.map { it.toDialogParamData() },
        setShouldShowToFalse = setShowToFalse,
        onSelectedListAlt = remember(authorizationScopeList, onSelected) {
            { selectedParams: List<DialogParamData> ->
                val target = authorizationScopeList.firstOrNull { it.valueText == selectedParams.firstOrNull()?.value }
                // Only the first selected entry is checked. If nothing is selected, or no scope's
                // valueText equals its value, onSelected is not called.
                if (target != null) {
                    onSelected(target)
                }
            }
        },
    )
}
