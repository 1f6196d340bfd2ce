/*
 * Renders a full-width shipping address row on the surface color. It shows the full address above
 * a dimmed contact line, or a placeholder string when the address is null. Passing a click handler
 * makes the whole row clickable and adds a trailing right arrow. With a null handler, the row is
 * static and has no arrow. The text column sits at the start and is vertically centered with the
 * arrow.
 */
package ralvibex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import com.netease.huajia.R
import app.theme.AppTheme
import com.netease.huajia.physical_base.model.ShippingAddress
import compose.withAlpha

@Composable
public fun ShippingAddressItem(
    address: ShippingAddress?,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 16.dp)
) {
    // Width is filled before the click modifier, and background and padding come after it. This
    // makes the tap area the full row, padding included.
    val boxModifier = if (onClick != null) {
        modifier
            .fillMaxWidth()
            .clickableHuajia("\u5b9e\u7269-\u6536\u83b7\u5730\u5740", onClick = onClick)
    } else {
        modifier.fillMaxWidth()
    }

    Row(
        modifier = boxModifier
            .background(MaterialTheme.colors.surface)
            .padding(contentPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f, false) lets the column use at most the width the arrow leaves, without
        // forcing it to fill that space. A long address therefore cannot push the arrow out of the
        // row.
        Column(
            modifier = Modifier
                .weight(1f, false),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // A null address shows only the placeholder, with no contact line and no 4 dp gap.
            if (address == null) {
                Text(
                    text = stringResource(R.string.physical_no_shipping_address),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.body
                )
            } else {
                Text(
                    text = address.fullAddress,
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.body
                )
                // The contact line is dimmed to the secondary text alpha, so it reads below the
                // address.
                Text(
                    text = address.contactLine,
                    color = MaterialTheme.colors.onSurface.withAlpha(
                        AppTheme.textAlphaOnBackground.secondary
                    ),
                    style = AppTheme.text.caption
                )
            }
        }
        // The arrow is kept 16 dp from the text. A null content description leaves it out of
        // accessibility announcements.
        if (onClick != null) {
            Icon(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                tint = MaterialTheme.colors.onSurface
            )
        }
    }
}
