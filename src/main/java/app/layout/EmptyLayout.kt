package app.layout

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppButtonMedium
import com.netease.huajia.R
import app.theme.AppTheme

/**
 * EmptyLayout: A convenience Composable built for empty screens. The composable utilizes a
 * vertical [Column]. This composable holds an image, and a respective title, followed by an
 * optional description text.
 * This composable can be converted to an action-triggering empty screen with the addition of
 * `buttonText` and `onButtonClick` method argument.
 *
 * @param title Title shown above description text, only shown if not empty
 * @param iconModifier Modifier for styling the [Image]
 * @param painter Painter object for displaying inside the [Image]
 * @param padding Padding applied to the column
 * @param description Description text, only shown if not empty
 * @param buttonText Text of an action button.
 * If this text is not specified, this action button will not be shown.
 * @param showDivider Whether a 30dp tall spacer is added at the bottom
 * @param textAlign Alignment of the description text
 * @param onButtonClick Called when the action button is clicked
 */
@Composable
fun EmptyLayout(
    title: String,
    modifier: Modifier = Modifier,
    iconModifier: Modifier = Modifier,
    painter: Painter = painterResource(id = R.drawable.empty_state),
    padding: PaddingValues = PaddingValues(
        horizontal = 40.dp,
        vertical = 0.dp
    ),
    description: String = "",
    buttonText: String = "",
    showDivider: Boolean = true,
    textAlign: TextAlign? = null,
    onButtonClick: () -> Unit = {}
) {
    // Children are stacked top-down and centered; each optional element below adds its own top
    // padding, so spacing stays right whichever ones are omitted.
    Column(
        modifier = modifier.padding(padding),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // An empty contentDescription gives accessibility services no label to announce for the
        // image.
        Image(
            painter = painter,
            contentDescription = "",
            modifier = iconModifier,
        )
        // An empty title skips the Text entirely, so no 16dp gap is left under the image.
        if (title.isNotEmpty()) {
            Text(
                text = title,
                modifier = Modifier.padding(top = 16.dp),
                color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.subtitle1,
                textAlign = TextAlign.Center
            )
        }
        // Description uses the caller's textAlign, which may be null, unlike the title, which is
        // always centered.
        if (description.isNotEmpty()) {
            Text(
                text = description,
                modifier = Modifier.padding(top = 8.dp),
                color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.body2,
                textAlign = textAlign
            )
        }
        // The button appears only when buttonText is non-empty; onButtonClick alone never shows
        // it. The 120dp minimum width keeps short labels from producing a narrow button.
        if (buttonText.isNotEmpty()){
            AppButtonMedium(
                text = buttonText,
                modifier = Modifier
                    .padding(top = 24.dp)
                    .widthIn(min = 120.dp),
                onClick = onButtonClick
            )
        }
        // Spacer, not a drawn line: it only adds 30dp of blank space at the bottom, on by default.
        if (showDivider) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(30.dp)
            )
        }
    }
}
