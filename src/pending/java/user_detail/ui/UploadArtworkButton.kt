/*
 * Draws a button with the medium shape, pinned to the bottom centre of all the space it is given
 * and lifted 8dp above the bottom edge. It shows an upload icon followed by a label, and any click
 * is passed to onClicked.
 */
package user_detail.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButton
import app.button2.AppButtonDefaults
import design.R as DesignR
import app.theme.AppTheme
import theme.appShapes
import user_detail.R

@Composable
fun UploadArtworkButton(onClicked: () -> Unit) {
    // The Box fills its parent so that align can place the button at the bottom centre of the
    // parent, not of the button itself.
    Box(modifier = Modifier.fillMaxSize()) {
        AppButton(
            shape = appShapes().medium,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 8.dp),
            colors = AppButtonDefaults.roundedMedium,
            onClick = onClicked
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // No content description is set because the text beside the icon already labels
                // the button.
                Icon(
                    painter = painterResource(DesignR.drawable.ic_upload),
                    contentDescription = null,
                    tint = MaterialTheme.colors.onPrimary
                )
                // The 2dp start padding separates the label from the icon, and both use onPrimary
                // so they match on the button background.
                Text(
                    stringResource(R.string.upload_artwork),
                    modifier = Modifier.padding(start = 2.dp),
                    color = MaterialTheme.colors.onPrimary,
                    style = AppTheme.typography.button
                )
            }
        }
    }
}
