/*
 * Builds an artwork's action menu as a bottom sheet: ArtworkMenuDialog lays out caller-supplied
 * item groups, and MenuItem with its five preset wrappers are the entries placed in them. Each
 * entry receives a Modifier from the dialog that adds its horizontal spacing, which is why the
 * presets forward their modifier to MenuItem. The sheet's own dismiss and the cancel row both call
 * onDismissRequest; the dialog keeps no visibility state, so the caller must set visible to false
 * in that callback.
 */
package dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dialog.BottomSheetDialog
import com.netease.huajia.R

/**
 * A bottom sheet of menu items in groups (one row each), with an optional [title] and a cancel
 * button under them.
 */
@Composable
fun ArtworkMenuDialog(
    visible: Boolean,
    onDismissRequest: () -> Unit,
    itemGroups: List<List<@Composable (Modifier) -> Unit>>,
    title: String = "",
) {
    BottomSheetDialog(show = visible, onDismiss = onDismissRequest) {
        Column(Modifier.padding(vertical = 12.dp)) {
            // The default empty title leaves out the title row entirely.
            if (title.isNotEmpty()) {
                Text(title, Modifier.padding(horizontal = 16.dp, vertical = 8.dp), style = MaterialTheme.typography.subtitle1)
            }
            itemGroups.forEachIndexed { index, group ->
                if (index > 0) Divider(Modifier.padding(vertical = 8.dp))
                Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.Start) {
                    // Items of a group sit side by side in one row from the left; the row neither
                    // wraps nor scrolls.
                    group.forEach { item -> item(Modifier.padding(horizontal = 8.dp)) }
                }
            }
            // This divider separates the last group, or the title when there are no groups, from
            // the cancel row.
            Divider(Modifier.padding(top = 8.dp))
            Text(
                stringResource(R.string.action_cancel),
                Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onDismissRequest)
                    .padding(16.dp),
                style = MaterialTheme.typography.body1,
            )
        }
    }
}

/** One menu entry: an icon over its text, tapped as a whole. */
@Composable
fun MenuItem(icon: Painter, text: String, modifier: Modifier = Modifier, tint: Color = MaterialTheme.colors.onBackground, onClick: () -> Unit) {
    // clickable comes before padding, so the 8dp padding is inside the tap area.
    Column(modifier.clickable(onClick = onClick).padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The icon has no content description; the caption text below carries the label.
        Icon(icon, contentDescription = null, modifier = Modifier.size(40.dp), tint = tint)
        Text(text, Modifier.padding(top = 6.dp), style = MaterialTheme.typography.caption)
    }
}

/**
 * Each preset passes only modifier and onClick through, so its tint is always the default
 * onBackground color.
 */
@Composable
fun ShareImageMenuItem(modifier: Modifier = Modifier, onClick: () -> Unit) =
    MenuItem(painterResource(R.drawable.ic_menu_share_image), stringResource(R.string.menu_share_image), modifier, onClick = onClick)

@Composable
fun ShareLinkMenuItem(modifier: Modifier = Modifier, onClick: () -> Unit) =
    MenuItem(painterResource(R.drawable.ic_menu_share_link), stringResource(R.string.menu_share_link), modifier, onClick = onClick)

@Composable
fun CopyLinkMenuItem(modifier: Modifier = Modifier, onClick: () -> Unit) =
    MenuItem(painterResource(R.drawable.ic_menu_copy_link), stringResource(R.string.menu_copy_link), modifier, onClick = onClick)

@Composable
fun ReportMenuItem(modifier: Modifier = Modifier, onClick: () -> Unit) =
    MenuItem(painterResource(R.drawable.ic_menu_report), stringResource(R.string.menu_report), modifier, onClick = onClick)

@Composable
fun DeleteMenuItem(modifier: Modifier = Modifier, onClick: () -> Unit) =
    MenuItem(painterResource(R.drawable.ic_menu_delete), stringResource(R.string.action_delete), modifier, onClick = onClick)
