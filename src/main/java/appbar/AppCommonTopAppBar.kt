package appbar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A plain top bar: the navigation icon ([NavigationIcon.BACK] ‹, [NavigationIcon.CLOSE] ×) and the title. */
@Composable
fun appCommonTopAppBar(
    title: String,
    navigationIcon: NavigationIcon,
    onNavigationClick: (() -> Unit)?,
    elevation: Dp,
) {
    Surface(shadowElevation = elevation) {
        Row(modifier = Modifier.fillMaxWidth().height(48.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                if (navigationIcon == NavigationIcon.BACK) "‹" else "×",
                modifier = Modifier
                    .semantics { contentDescription = navigationIcon.name }
                    .clickable(enabled = onNavigationClick != null) { onNavigationClick?.invoke() }
                    .padding(horizontal = 16.dp),
                style = MaterialTheme.typography.titleLarge,
            )
            Text(title, style = MaterialTheme.typography.titleMedium)
        }
    }
}
