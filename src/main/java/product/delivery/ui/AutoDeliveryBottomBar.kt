/*
 * Shows a left-aligned footer with a tip row (icon plus dimmed hint text) above a large upload
 * button. It holds no state. Taps on the button are passed straight to the caller's
 * `onUploadClicked`, so the caller decides what an upload does.
 */
package product.delivery.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import app.icon.AppTipsIcon
import deliveryres.DeliveryStrings
import app.theme.AppTheme

@Composable
fun AutoDeliveryBottomBar(onUploadClicked: () -> Unit){
    // Only horizontal padding is applied here. Vertical spacing comes from the row's 6dp top
    // padding and the button's 12dp vertical padding.
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 0.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(top = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            AppTipsIcon { }
            Text(
                text = stringResource(DeliveryStrings.artworkFileTips),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.body2
            )
        }
        AppButtonLarge(
            text = stringResource(DeliveryStrings.uploadButton),
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 12.dp),
            onClick = { onUploadClicked() }
        )
    }
}
