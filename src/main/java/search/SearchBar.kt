package search

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.button2.AppIconButton
import app.theme.AppTheme
import com.netease.huajia.R

/**
 * The search entry at the end of a home page's top bar: an icon that calls [onClicked], shown
 * while [shouldShow].
 */
@Composable
fun SearchBar(shouldShow: Boolean, onClicked: () -> Unit) {
    if (!shouldShow) return
    AppTheme {
        AppIconButton(
            icon = R.drawable.ic_search,
            padding = PaddingValues(6.dp),
            color = AppTheme.colors.onSurface,
            onClick = onClicked,
        )
    }
}
