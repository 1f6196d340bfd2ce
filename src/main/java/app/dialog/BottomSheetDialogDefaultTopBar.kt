/*
 * Lays out a 48 dp header row for a bottom sheet: a close icon at the start, the title filling the
 * width left over, and the caller's actions at the end, with 4 dp between each.
 */
package app.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.button2.AppIconButton
import app.theme.AppTheme
import com.netease.huajia.R

/** A bottom sheet's top bar: a close button, the title, then the sheet's own [actions]. */
@Composable
fun BottomSheetDialogDefaultTopBar(title: String, actions: @Composable () -> Unit, onClose: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().height(48.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The content description gives the icon-only close button its accessibility label.
        AppIconButton(icon = R.drawable.ic_close, color = AppTheme.colors.onSurface, contentDescription = "关闭", onClick = onClose)
        // Weighted children are measured last, so the icon and the actions keep their size and the
        // title gets what remains; this also keeps the actions against the end edge.
        Text(title, modifier = Modifier.weight(1f), color = AppTheme.colors.onSurface, style = AppTheme.text.subtitle1)
        actions()
    }
}
