/*
 * Draws a full-width rounded row with a create icon and a label, and calls onCreate when tapped;
 * the caller's modifier comes first in the chain.
 */
package closet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.netease.huajia.R

/**
 * The bar above the closet list that opens the create dialog (written from its caller, the list
 * page, which gives it its padding and the create callback).
 */
@Composable
fun CreateClosetBar(modifier: Modifier, onCreate: () -> Unit) {
    // Clip comes before background and clickable, so the fill and the press ripple both keep the
    // 10dp corners. Padding comes last, so the 12dp lies inside the tappable area, while padding
    // passed in through modifier stays outside it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(AppTheme.colors.surface)
            .clickable(onClick = onCreate)
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An unspecified tint keeps the drawable's own colours instead of tinting it with the
        // content colour.
        Icon(painterResource(R.drawable.ic_closet_create), contentDescription = null, tint = Color.Unspecified)
        Text(
            stringResource(R.string.closet_create),
            modifier = Modifier.padding(start = 4.dp),
            color = AppTheme.colors.onSurface,
            style = AppTheme.text.body2,
        )
    }
}
