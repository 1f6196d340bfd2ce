/*
 * Shows a centred prompt for signed-out users: an illustration, a line of text and a login button,
 * stacked with fixed gaps. The public entry point only forwards its click callback to the private
 * content.
 */
package app.layout

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.button2.appButtonMedium
import app.res2.DrawableRes
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface

// 该布局仅供未登录使用
@Composable
fun LoginRequiredLayout(
    onLoginClicked: () -> Unit,
) {

    HuajiaLoginContent(onLoginClicked = onLoginClicked)

}

@Composable
private fun HuajiaLoginContent(
    onLoginClicked: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Image(
            painter = painterResource(DrawableRes.loginIllustration),
            contentDescription = ""
        )

        Spacer(Modifier.height(18.dp))

        // Drawn in onSurface with its alpha replaced by GreyAlphaRelatedToOnSurface.a4, using the
        // theme's body text style.
        Text(
            text = "登录画加，体验更多功能",
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a4),
            style = AppTheme.text.body()
        )

        Spacer(Modifier.height(24.dp))

        // The only interactive element; a tap calls onLoginClicked directly, and the button is
        // fixed at 200dp wide.
        appButtonMedium(text = "登录", onClick = onLoginClicked, modifier = Modifier.width(200.dp))

    }
}
