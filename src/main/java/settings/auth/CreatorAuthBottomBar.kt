/*
 * Shows an agreement checkbox above a large action button, and only passes the button click to the
 * caller once the box is ticked. The checked state lives inside this composable, so the caller
 * cannot read or preset it.
 */
package settings.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.button2.AppCheckBox
import app.button2.AppButtonLarge
import app.common.showToast
import app.theme.AppTheme
import compose.paddingAllInt

@Composable
fun CreatorAuthBottomBar(
    buttonText: String,
    onButtonClicked: () -> Unit,
) {
    // Starts unchecked and is remembered only while this bar stays in composition, so leaving and
    // re-entering composition resets it to false.
    var agreed by remember { mutableStateOf(false) }
    // Read here because the click lambda runs outside composition, where CompositionLocals cannot
    // be read.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
    ) {
        // 同意勾选区域
        Row(
            modifier = Modifier.padding(start = 12.dp, top = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Flipping the state recomposes the bar, so the checkbox and the button's check both
            // see the new value.
            AppCheckBox(
                checked = agreed,
                iconPadding = PaddingValues(4.dp),
                iconSize = 14.dp,
                onClicked = { agreed = !agreed }
            )
            Text(
                "我已阅并同意以上规定",
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.body1
            )
        }
        // 认证按钮
        AppButtonLarge(
            text = buttonText,
            modifier = Modifier.paddingAllInt(12),
            onClick = {
                if (!agreed) {
                    // While unchecked, the caller's callback is not invoked and the user only sees
                    // this toast.
                    showToast(context, "请先阅读并勾选同意相关规定")
                } else {
                    // Reached only when agreed is true.
                    onButtonClicked()
                }
            }
        )
    }
}
