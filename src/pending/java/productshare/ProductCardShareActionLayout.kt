/*
 * Stacks the bottom-sheet top line above the share scaffold in a full-width column. The column is
 * padded to clear the navigation bar.
 */
package productshare

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.dialog.bottomSheetDialogTopLine

@Composable
fun ProductCardShareActionLayout() {
    Column(
        modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // Placed first so that the column's Top arrangement draws it above the scaffold.
        bottomSheetDialogTopLine()
        ProductCardShareDialogScaffold()
    }
}
