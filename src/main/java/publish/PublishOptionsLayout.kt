/*
 * Draws the add menu's choices as a full-width column of tappable rows and reports the tapped
 * option through onOptionClick. It holds no state, so the list passed in fully decides what shows
 * and in which order.
 */
package publish

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.home.ui.view.PublishOption

/**
 * The add menu's options, one row each (icon, title, subtitle), in the order given.
 */
@Composable
fun drawOptionsLayout(options: List<PublishOption>, onOptionClick: (PublishOption) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        for (option in options) {
            // The clickable modifier comes before the vertical padding, so the 12 dp above and
            // below each row are part of its tap area.
            Row(
                Modifier.fillMaxWidth().clickable { onOptionClick(option) }.padding(vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(painterResource(option.iconResId), null, Modifier.size(40.dp))
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(option.config.title)
                    // A null description leaves the row with its title alone.
                    option.config.description?.let { Text(it) }
                }
            }
        }
    }
}
