package icons

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import app.button2.AppIconButton
import com.netease.huajia.R

/** The "?" icon that opens a row's help tip (written from its callers). */
@Composable
fun HelpIcon(onClick: () -> Unit) {
    AppIconButton(icon = R.drawable.ic_help, color = MaterialTheme.colors.onSurface, onClick = onClick)
}
