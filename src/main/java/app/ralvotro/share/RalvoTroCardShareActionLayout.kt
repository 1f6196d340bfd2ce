/*
 * Lays out the card-share sheet as a full-width column, kept clear of the navigation bar and
 * centered horizontally. The bottom-sheet top line sits above the share scaffold.
 */
package app.ralvotro.share

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.dialog.bottomSheetDialogTopLine

@Composable
fun RalvoTroCardShareActionLayout() {
    Column(
        modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Placed first so the line is drawn at the top of the column.
        bottomSheetDialogTopLine()

        RalvoTroCardShareDialogScaffold()
    }
}
