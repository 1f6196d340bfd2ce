/*
 * Binds a switch row to the view model's isCommercialUseAllowed state. The row shows the current
 * value, and every change writes back into the same view model instance that viewModel() supplies,
 * so other composables reading that state see the update.
 */
package app.productlisting.ui

import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.product_listing.ProductListingViewModel
import form.FormSwitchRow as switchRow

@Composable
fun UseTemplateSelector(
    viewModel: ProductListingViewModel = viewModel()
) {
    switchRow(
        checked = viewModel.isCommercialUseAllowed.value,
        // Flips the stored value instead of using the reported one
        onSwitchChange = { viewModel.isCommercialUseAllowed.value = !viewModel.isCommercialUseAllowed.value; },
        title = "稿件使用模板或其他素材创作",
        modifier = Modifier.background(MaterialTheme.colorScheme.surface)
    )
}
