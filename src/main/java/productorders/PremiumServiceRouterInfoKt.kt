/*
 * Draws a small clickable chip with the premium-service label and an 8.dp indicator icon, and
 * calls onClicked when tapped. The chip has rounded corners and a primary-colour fill at 8% alpha,
 * and both the text and the icon use the onSurface colour.
 */
package productorders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import click.clickableWithTag
import com.netease.huajia.R
import com.netease.huajia.R as ResourcesR

/**
 * 跳转高级服务
 *
 * @param onClicked 点击回调
 */
@Composable
fun PremiumServiceRouterInfo(
    onClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // f sets both the corner radius and the horizontal padding, so changing it changes both
    // together.
    val f = 4f
    // clip comes before background, so the fill takes the rounded shape. padding comes after
    // clickableWithTag, so the padded area lies inside the clickable region.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(f.dp))
            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.08f))
            .clickableWithTag(
                stringResource(R.string.premium_service),
                onClick = onClicked,
            )
            .padding(horizontal = f.dp, vertical = 1.5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.premium_service),
            color = MaterialTheme.colorScheme.onSurface,
            style = AppTheme.text.caption,
        )
        // contentDescription is null because the text label beside the icon already carries its
        // meaning.
        Icon(
            modifier = Modifier
                .size(8.dp),
            painter = painterResource(ResourcesR.drawable.ic_router_indicator),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}
