/*
 * Picks the footer from the append state of Paging's CombinedLoadStates alone, and calls the
 * caller's onRetry when the error row is tapped.
 */
package component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import app.theme.AppTheme

/**
 * The footer of a paged list (written from its caller): a spinner while the next page loads, a tap to
 * retry when it failed, nothing otherwise.
 */
@Composable
fun renderLazyVerticalFooter(loadState: CombinedLoadStates, onRetry: () -> Unit) {
    // Only append is read, so a failed first load (refresh) or a prepend shows no footer here. The
    // when covers all three LoadState subclasses and needs no else. In the error case, clickable
    // comes before padding, so the whole padded row takes the tap.
    when (loadState.append) {
        is LoadState.Loading -> Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
        }

        is LoadState.Error -> Text(
            "加载失败，点击重试",
            Modifier.fillMaxWidth().clickable { onRetry() }.padding(12.dp),
            MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )

        is LoadState.NotLoading -> Unit
    }
}
