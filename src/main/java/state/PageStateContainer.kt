package state

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonSmall
import app.theme.AppTheme
import com.netease.huajia.R

/** Where a page that loads its content stands. */
enum class PageState { LOADING, SUCCESS, ERROR }

/**
 * Shows [content] once loaded; while loading a progress mark, after a failure its message and a retry.
 * [onLoad] runs when the container first shows and on each retry (written from PhotoPickerPage, its caller).
 */
@Composable
fun PageStateContainer(
    pageState: PageState,
    message: String?,
    onLoad: () -> Unit,
    content: @Composable () -> Unit,
) {
    LaunchedEffect(Unit) { onLoad() }
    when (pageState) {
        PageState.SUCCESS -> content()
        PageState.LOADING -> Box(Modifier.fillMaxWidth().padding(48.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        PageState.ERROR -> Column(
            Modifier.fillMaxWidth().padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(message ?: stringResource(R.string.page_state_failed), color = AppTheme.colors.onSurface)
            AppButtonSmall(text = stringResource(R.string.page_state_retry), onClick = onLoad)
        }
    }
}
