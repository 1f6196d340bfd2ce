/*
 * Draws a centered empty-state screen: an illustration, a message in the secondary-alpha
 * onBackground color and, only when button text is given, an action button.
 */
package collection.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.button2.AppButton
import app.res2.DrawableRes
import app.theme.AppAlpha

object EmptyListPage {

    @Composable
    fun emptyListPage(text: String, buttonText: String? = null, onClick: () -> Unit = {}) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Color.Unspecified keeps the illustration's own colors instead of tinting it, and the
            // null contentDescription marks the image as decorative for accessibility.
            Icon(
                painter = painterResource(DrawableRes.illustrationEmpty),
                contentDescription = null,
                tint = Color.Unspecified,
            )
            Text(
                text = text,
                modifier = Modifier.padding(0.dp, 14.dp, 0.dp, 0.dp),
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppAlpha.secondary),
                style = MaterialTheme.typography.bodyMedium,
            )

            // A null or empty buttonText leaves the button out; onClick defaults to a no-op, so
            // callers that pass only text get a plain message.
            if (!buttonText.isNullOrEmpty()) {
                AppButton(
                    text = buttonText,
                    modifier = Modifier.padding(0.dp, 40.dp, 0.dp, 0.dp),
                    onClick = onClick
                )
            }
        }
    }


}
