package app.button2

import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.netease.huajia.R

/** The top bar's back arrow. */
@Composable
fun AppBackButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    AppIconButton(
        icon = R.drawable.ic_back,
        modifier = modifier,
        padding = AppIconButtonPaddings.startPadding,
        color = MaterialTheme.colors.onBackground,
        contentDescription = "返回",
        onClick = onClick,
    )
}

/** A borderless button of one word, as in a top bar. */
@Composable
fun AppTextButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        Text(text, style = MaterialTheme.typography.body2)
    }
}

/** A filled button with its action and, under it, a smaller line. */
@Composable
fun AppActionButton(text: String, subText: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        AppButtonSmall(text = text, onClick = onClick)
        Text(subText, style = MaterialTheme.typography.caption)
    }
}
