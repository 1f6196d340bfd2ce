/*
 * Lays out one settings row with a title and optional subtitle on the left, and caller-supplied
 * trailing content plus a forward arrow on the right. The whole row is clickable, and SpaceBetween
 * pushes the two groups to opposite edges. A preview function renders the row with a sample title
 * and an empty click action.
 */
package settings2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.theme.AppTheme

/**
 *
 * onItemClicked: the action performed when the item is clicked
 */
@Composable
fun SettingItemLayout(
    text: String,
    subtitle: String? = "",
    trailing: @Composable () -> Unit = {},
    onItemClicked: () -> Unit,
) {
    // The background comes before clickable so the press feedback draws over the surface colour,
    // and the padding comes after it so the touch area covers the padded space too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .clickable(onClick = onItemClicked)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        /**
         * Title display: includes the subtitle option
         */
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = text,
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.body1,
            )

            // A null or empty subtitle adds nothing, and the default "" means an omitted subtitle
            // is skipped. A shown subtitle sits directly right of the title in the same row.
            if (!subtitle.isNullOrEmpty()) {
                Text(
                    text = subtitle,
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.caption,
                )
            }
        }

        /**
         * On the right side: the trailing content followed by the arrow
         */
        Row (
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The default empty trailing lambda leaves only the arrow on the right.
            trailing()

            // The arrow has an empty contentDescription.
            Image(
                painter = painterResource(id = R.drawable.ic_forward),
                contentDescription = "",
            )
        }

    }
}

@Composable
fun SettingItemLayoutPreview() {
    MaterialTheme {
        // The empty trailing lambda fills onItemClicked, the last parameter, while subtitle and
        // trailing keep their defaults.
        SettingItemLayout(
            text = "设置项"
        ) {
        }
    }
}
