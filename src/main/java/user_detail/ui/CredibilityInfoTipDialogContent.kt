/*
 * Renders the body of a bottom-sheet dialog that explains credibility scoring: a header with a
 * close icon and a centred fixed title, and a scrollable body that lists a title and a description
 * for each CredibilityFieldTip. showDialogContent passes the header to BottomSheetDialogScaffold's
 * topBar slot and the body to its content slot. The caller's onDismiss reaches only the close
 * icon, so closing the dialog from the header depends on what the caller does in that callback.
 */
package user_detail.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppCloseIcon
import com.netease.huajia.orders_base.model.credibility.CredibilityFieldTip
import dialog.BottomSheetDialogScaffold
import app.dialog.DialogDimensions
import app.theme.AppTheme

@Composable
internal fun showDialogContent(
    list: List<CredibilityFieldTip>,
    onDismiss: () -> Unit
) {
    // The bottom spacing sits on the scaffold itself. The header and body add only their own inner
    // padding on top of it.
    BottomSheetDialogScaffold(
        topBar = {
            dialogHeader(onDismiss = onDismiss)
        },
        content = {
            dialogBody(list)
        },
        modifier = Modifier.padding(bottom = DialogDimensions.bottomSpacing),
    )
}

@Composable
private fun dialogHeader(
    onDismiss: () -> Unit
) {

    // The Box stacks the close icon and the title in the same area rather than placing them side
    // by side.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 4.dp,
                top = 8.dp,
                end = 4.dp,
                bottom = 0.dp
            )
    ) {
        AppCloseIcon(
            onClick = onDismiss
        )

        // The title fills the full width but is inset 52.dp on each side. This keeps the centred
        // text clear of the close icon that shares the Box.
        Text(
            text = "评分说明",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 52.dp, vertical = 8.dp)
                .align(Alignment.Center),
            color = MaterialTheme.colors.onSurface,
            textAlign = TextAlign.Center,
            style = AppTheme.text.title
        )
    }
}

@Composable
private fun ColumnScope.dialogBody(
    list: List<CredibilityFieldTip>
) {
    // Padding is applied before verticalScroll, so the 24.dp by 8.dp inset stays fixed while the
    // text scrolls inside it. The ColumnScope receiver lets this function be called only inside a
    // column, such as the scaffold's content slot.
    Column(
        modifier = Modifier
            .padding(
                horizontal = 24.dp,
                vertical = 8.dp
            )
            .verticalScroll(rememberScrollState())
    ) {
        Text(
            text = "范围为近六个月的约稿订单和橱窗订单：",
            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 4.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.secondary),
            style = MaterialTheme.typography.body2
        )
        // Each tip puts 12.dp above its title, 2.dp between title and content, and 12.dp below the
        // content, so consecutive tips end up 24.dp apart. An empty list leaves only the intro
        // line.
        list.forEach {
            Text(
                text = it.title,
                modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.subtitle
            )
            Text(
                text = it.content,
                modifier = Modifier.padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 12.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.secondary),
                style = MaterialTheme.typography.body2
            )
        }
    }
}
