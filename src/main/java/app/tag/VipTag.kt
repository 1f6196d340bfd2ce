/*
 * Shows a membership badge chosen from the user's vipStatus. NEVER, a null user or a null status
 * draws nothing. END draws the bundled ended icon, but only when showIcon is set. ING prefers the
 * remote vipIcon URL, falls back to the given drawable resource, and otherwise draws nothing. The
 * Dp overload just turns a single size into a square DpSize and delegates.
 */
package app.tag

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.image.Thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import com.netease.huajia.R
import app.status2.PeriodStatus
import com.netease.huajia.core.model.user.BasicUser
import kotlin.math.roundToInt

@Composable
fun VipTag(user: BasicUser?, showIcon: Boolean, modifier: Modifier = Modifier, size: Dp, iconRes: Int? = null){
    // For example, size 16.dp becomes DpSize(16.dp, 16.dp). iconRes is passed positionally into
    // vipIconRes.
    VipTag(user, showIcon, modifier, DpSize(size, size), iconRes)
}


@Composable
fun VipTag(user: BasicUser?, showIcon: Boolean, modifier: Modifier = Modifier, size: DpSize = DpSize(12.dp, 12.dp), vipIconRes: Int? = null){
    // An early return here means nothing is composed at all, so the caller's modifier takes no
    // space.
    val vipStatus = user?.vipStatus ?: return
    if (vipStatus == PeriodStatus.NEVER) return
    // Ended memberships only get an icon when showIcon is set; active ones prefer the remote icon over the resource
    val imageContent: (@Composable BoxScope.() -> Unit)? = if (vipStatus == PeriodStatus.END && showIcon) {
        {
            Icon(
                painter = painterResource(R.drawable.ic_vip_ended),
                contentDescription = null,
                modifier = Modifier.size(size),
                tint = Color.Unspecified
            )
        }
    } else if (vipStatus == PeriodStatus.ING) {
        // user is smart-cast to non-null here, because a null user already returned above.
        val vipIcon = user.vipIcon
        if(vipIcon.isNullOrEmpty()) {
            if (vipIconRes != null) {
                {
                    Icon(
                        painter = painterResource(vipIconRes),
                        contentDescription = null,
                        modifier = Modifier.size(size),
                        tint = Color.Unspecified
                    )
                }
            } else {
                // An active member with neither a remote icon nor a resource gets no badge.
                null
            }
        } else{
            {
                // The image is requested at four times the displayed size
                val thumbnailUrl = ImageUrlBuilder.buildUrlWithQuality(
                    url = vipIcon,
                    width = (size.width.value * 4).roundToInt(),
                    height = (size.height.value * 4).roundToInt(),
                    scene = LoadingScene.VIP_ICON
                )
                // With the default 12×12 dp size, the URL asks for 48×48, while the Thumbnail is
                // still laid out at 12 dp wide and 12 dp default height.
                Thumbnail(
                    url = thumbnailUrl,
                    width = size.width,
                    defaultHeight = size.height
                )
            }
        }
    } else {
        // Every other case lands here, including END when showIcon is false.
        null
    }
    imageContent?.let {
        // The Box, together with the caller's modifier, is only emitted when some content was
        // chosen. The content is centred within it.
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center,
            content=it
        )
    }

}
