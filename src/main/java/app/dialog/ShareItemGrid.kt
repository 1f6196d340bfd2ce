package app.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import dialog.MenuItem

/** A share sheet's items, one row a group (written from its caller, the closet's share dialog). */
@Composable
fun ShareItemGrid(itemGroups: List<List<@Composable RowScope.(Modifier) -> Unit>>) {
    Column(Modifier.padding(vertical = 12.dp)) {
        itemGroups.forEach { group ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
                group.forEach { item -> item(Modifier.padding(horizontal = 8.dp)) }
            }
        }
    }
}

/** The share sheet's save-image item, beside the build's share and copy-link items. */
@Composable
fun SaveImageItem(modifier: Modifier = Modifier, onClick: () -> Unit) =
    MenuItem(painterResource(R.drawable.ic_menu_share_image), "保存图片", modifier, onClick = onClick)
