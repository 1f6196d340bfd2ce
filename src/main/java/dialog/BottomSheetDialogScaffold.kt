package dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The layout of a bottom sheet: a top bar, the content, and a bottom bar under it (kept in view: a tall content takes what is left). */
@Composable
fun BottomSheetDialogScaffold(
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier) {
        topBar()
        Column(Modifier.fillMaxWidth().weight(1f, fill = false)) { content() }
        Box(Modifier.fillMaxWidth()) { bottomBar() }
    }
}
