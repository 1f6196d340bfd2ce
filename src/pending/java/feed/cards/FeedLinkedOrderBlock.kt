/*
 * Shows a linked order as a tinted, rounded panel with up to two label/value rows: the purchasing
 * platform and the seller. FeedLinkedOrderBlock looks up the channel id in PlatformSource and
 * picks how to render each case. Every row is laid out by LinkedOrderInfoItem, which puts the
 * label on the left and the caller's content on the right. A null order renders nothing. The
 * seller row opens the user detail page only when an artist id is present.
 */
package feed.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import avatar.DrawAvatarCard
import brandres.LogoIds
import compose.withAlpha
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.route.model.FeedLinkedOrder
import app.res3.StringIds
import iconres.IconIds
import paint.source.PlatformSource
import app.theme.AppTheme
import tracking.trackedClickable

@Composable
fun FeedLinkedOrderBlock(
    order: FeedLinkedOrder?,
    modifier: Modifier = Modifier
) {
    // Returning early from the composable emits nothing, so a null order leaves no empty
    // background box.
    if (order == null) return
    val context = LocalContext.current
    // Maps the order's purchasing channel id to its platform entry
    val source = order.purchasingChannel?.let { id ->
        PlatformSource.values().find { it.id == id }
    }
    // The background brush is built from the theme accent at 0.1 and 0.03 alpha and drawn inside a
    // 6.dp rounded shape.
    val accentColor = AppTheme.colors.accent.main
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                brush = Brush.c(
                    listOf(
                        accentColor.withAlpha(0.1f),
                        accentColor.withAlpha(0.03f),
                    )
                ),
                shape = RoundedCornerShape(6.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A missing or unmatched channel id leaves source null, which drops the whole source row
        // instead of showing an empty value.
        if (source != null) {
            LinkedOrderInfoItem(stringResource(StringIds.linked_order_source)) {
                // Each branch supplies only the value side; the label text is passed to
                // LinkedOrderInfoItem above.
                when (source) {
                    PlatformSource.HUA_JIA -> {
                        // Color.Unspecified leaves the 20.dp logo untinted, so it keeps its own
                        // colors, and a 4.dp gap separates it from the localized platform name.
                        Row(
                            modifier = Modifier,
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Icon(
                                painter = painterResource(LogoIds.platform_logo),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = Color.Unspecified
                            )
                            Text(
                                text = stringResource(StringIds.linked_order_self_platform),
                                modifier = Modifier.padding(start = 4.dp),
                                color = MaterialTheme.colorScheme.i(),
                                style = MaterialTheme.typography.b()
                            )
                        }
                    }

                    // A custom channel prefers the free text in order.source and falls back to the
                    // enum label only when that text is null.
                    PlatformSource.CUSTOM -> {
                        Text(
                            text = order.source ?: source.label,
                            color = MaterialTheme.colorScheme.i(),
                            style = MaterialTheme.typography.b(),
                        )
                    }

                    PlatformSource.MI_HUA_SHI, PlatformSource.TAO_BAO, PlatformSource.XIAO_HONG_SHU -> {
                        Text(
                            text = source.label,
                            color = MaterialTheme.colorScheme.i(),
                            style = MaterialTheme.typography.b(),
                        )
                    }
                }
            }
        }
        // The seller row requires a non-empty artist name; the avatar and the click target are
        // optional on top of that.
        if (!order.artistName.isNullOrEmpty()) {
            // A name with no artist id still shows, but the row is then not clickable and the
            // trailing indicator is hidden.
            val sellerClickEnabled = order.artistId != null
            LinkedOrderInfoItem(stringResource(StringIds.linked_order_seller)) {
                // trackedClickable gets a fixed tracking label and the enabled flag; its action
                // opens the user detail page from the post detail source for the artist id.
                Row(
                    modifier = Modifier.trackedClickable(
                        "动态详情-卖家信息",
                        sellerClickEnabled
                    ) {
                        UserDetailRouter.openUserDetail(
                            context = context,
                            fromPage = UserDetailRouter.FromPage.POST_DETAIL,
                            feedUserId = order.artistId,
                        )
                    },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (order.artistAvatar != null) {
                        DrawAvatarCard(order.artistAvatar, 16.dp)
                    }
                    // The elvis fallback only satisfies the nullable type, since the enclosing
                    // check already required a non-empty name. The 4.dp start padding appears only
                    // when an avatar precedes the text.
                    Text(
                        text = order.artistName ?: "",
                        modifier = Modifier.padding(start = if (order.artistAvatar != null) 4.dp else 0.dp),
                        color = MaterialTheme.colorScheme.i(),
                        style = MaterialTheme.typography.b(),
                    )
                    // Indicator shown only when the seller can be opened
                    if (sellerClickEnabled) {
                        Icon(
                            painter = painterResource(IconIds.more_indicator),
                            contentDescription = null,
                            tint = Color.Unspecified
                        )
                    }
                }
            }
        }
    }
}

/**
 * Each item has 12.dp padding on the sides and top and 8.dp at the bottom, so two stacked items
 * are 8 + 12 = 20.dp apart.
 */
@Composable
private fun LinkedOrderInfoItem(
    text: String,
    content: @Composable () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 12.dp,
                top = 12.dp,
                end = 12.dp,
                bottom = 8.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1F) makes the label fill the width left over after content() is measured, which
        // pushes the value to the right edge. A long value can therefore squeeze the label.
        Text(
            text = text,
            modifier = Modifier.weight(1F),
            color = MaterialTheme.colorScheme.i(),
            style = AppTheme.typography.body
        )
        content()
    }
}
