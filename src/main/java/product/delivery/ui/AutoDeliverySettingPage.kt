/*
 * Builds a full-size settings page that stacks a group spacer and then the artwork file layout
 * from the top-left. Both share one `AutoDeliverySettingViewModel`.
 */
package product.delivery.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import delivery.AutoDeliverySettingViewModel
import app.ui.spacer.GroupSpacer

@Composable
fun AutoDeliverySettingPage(
    modifier: Modifier = Modifier,
    viewModel: AutoDeliverySettingViewModel = viewModel(),
){
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        GroupSpacer()
        ArtworkFilesLayout(viewModel)
    }
}
