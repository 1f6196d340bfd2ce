/*
 * Builds a share bottom sheet with a close header as its top bar and a scrollable column of three
 * actions as its body: share to Wechat, share to Sina and save image. Each callback goes straight
 * to one action item or to the close icon. All callbacks default to no-ops, and the only state
 * kept here is the scroll position.
 */
package app.ralvotro.share

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppCloseIcon
import dialog.BottomSheetDialogScaffold
import app.dialog.ContentActionsList
import app.dialog.SaveImageActionItem
import app.dialog.ShareSinaActionItem
import app.dialog.ShareWechatActionItem
import com.netease.huajia.R
import app.theme.AppTheme

/**
 * onFinished fires from the header's close icon. The other three callbacks map one-to-one onto the
 * action items in the order Wechat, Sina, save.
 */
@Composable
fun RalvoTroCardShareDialogScaffold(
    onFinished: () -> Unit = {},
    onWechatClicked: () -> Unit = {},
    onSinaClicked: () -> Unit = {},
    onSaveClicked: () -> Unit = {}
) {
    // IntrinsicSize.Min sizes the sheet to the smallest width its content reports, rather than
    // stretching it to the available width.
    BottomSheetDialogScaffold(
        modifier = Modifier.width(IntrinsicSize.Min),
        content = {
            Column(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Each entry is a RowScope lambda that takes the Modifier supplied by
                // ContentActionsList and passes it to an item along with that item's callback.
                // List order sets the display order.
                val items = listOf<@Composable RowScope.(Modifier) -> Unit>(
                    { modifier ->
                        ShareWechatActionItem(modifier, onWechatClicked)
                    },
                    { modifier ->
                        ShareSinaActionItem(modifier, onSinaClicked)
                    },
                    { modifier ->
                        SaveImageActionItem(modifier, onSaveClicked)
                    }
                )
                // The 16dp horizontal and 8dp vertical padding is added around the whole action
                // list.
                ContentActionsList(
                    actionItems = items,
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                )
            }
        },
        topBar = {
            ProductCardContent(onFinished)
        }
    )
}

/** Header: close icon with the dialog title laid over it. */
@Composable
private fun ProductCardContent(
    onClick: () -> Unit
) {

    // The Box fills the width, so the title centred inside it is centred across the sheet and not
    // just over the space beside the icon.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 0.dp),
        contentAlignment = Alignment.TopStart
    ) {
        AppCloseIcon(
            onClick = onClick
        )
        // The equal 52dp start and end insets keep the text clear of the top-start close icon
        // while leaving it centred.
        Text(
            text = stringResource(R.string.share_dialog_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 8.dp,
                    bottom = 8.dp,
                    start = 52.dp,
                    end = 52.dp
                )
                .align(Alignment.Center),
            color = MaterialTheme.colors.onSurface,
            textAlign = TextAlign.Center,
            style = AppTheme.text.body1,
        )
    }

}
