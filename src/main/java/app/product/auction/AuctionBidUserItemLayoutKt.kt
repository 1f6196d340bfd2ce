/*
 * Draws one row of an auction bid list: an avatar or a blank spacer on the left, a name line with
 * an optional "by me" tag above the bid time in the middle, and a status or top-bid tag with the
 * formatted price on the right. The two kinds of BidItem handled here decide what shows. A
 * TextBidItem shows plain text and cannot be tapped. A UserBidHistory shows the bidder and opens
 * their profile through openUserDetail when the bidder is not anonymous. showTopBid switches the
 * whole row to the highlight style: the background tint, gradient border, corner icon, tag and
 * price colour.
 */
package app.product.auction

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import anonymity.AnonymityMode
import compose.withAlpha
import app.common.formatCurrencyValue as formatPrice
import app.image.Avatar
import app.interaction.clickableHuajia
import app.layout.OneRowWithFixedTrailLayout
import com.netease.huajia.R
import app.repository2.LoginManager
import app.text.TimeFormatter
import app.text2.UserName
import app.text2.NameSize as UserNameSize
import app.theme.AppTheme
import com.netease.huajia.route.UserDetailRouter

@Composable
fun AuctionBidUserItemLayout(
    modifier: Modifier = Modifier,
    showTopBid: Boolean,
    itemTaken: Boolean,
    showStatus: Boolean,
    params: BidItem,
    price: Long,
    bidTime: Long,
) {
    val context = LocalContext.current
    val shape = RoundedCornerShape(4.dp)

    // These two values are set once per recomposition from the kind of item, and then feed the
    // click handler below.
    val clickEnabled: Boolean
    val userId: String?
    when (params) {
        is TextBidItem -> {
            clickEnabled = false
            userId = null
        }

        is UserBidHistory -> {
            userId = params.user.uid
            // Anonymous bidders cannot be opened
            clickEnabled = when (params.anonymousStatus) {
                // An unknown anonymity status is treated like an anonymous one, so the row is not
                // clickable.
                null -> false
                AnonymityMode.NON_ANONYMOUS -> true
                AnonymityMode.ANONYMOUS -> false
            }
        }
    }

    // The modifier is built in order: clip, then background, then click handler. This keeps the
    // tint and the touch area inside the rounded 4dp shape.
    var containerModifier = modifier
        .fillMaxWidth()
        .clip(shape)
        .background(
            if (showTopBid) {
                AppTheme.colors.content.highlight.withAlpha(0.04f)
            } else {
                AppTheme.colors.content.primary.withAlpha(0.05f)
            },
            shape,
        )
        .clickableHuajia("", clickEnabled, indication = null) {
            openUserDetail(userId, context)
        }
    // The border is added only for the top bid. It fades from the highlight colour at the top to
    // transparent at the bottom, so it is seen mainly along the upper edge.
    if (showTopBid) {
        containerModifier = containerModifier.border(
            0.5.dp,
            Brush.verticalGradient(
                0f to AppTheme.colors.content.highlight.withAlpha(0.03f),
                1f to Color.Transparent,
            ),
            shape,
        )
    }

    Box(modifier = containerModifier) {
        // The icon is placed before the Row in the Box, so the Row is drawn over it in the top-end
        // corner.
        if (showTopBid) {
            Icon(
                painter = painterResource(R.drawable.ic_auction_top_bid),
                contentDescription = "",
                modifier = Modifier.align(Alignment.TopEnd),
                tint = AppTheme.colors.content.highlight,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val avatarSize = 28.dp
            when (params) {
                is TextBidItem -> {
                    // Keeps the row as high as one with an avatar
                    Spacer(modifier = Modifier.width(12.dp).height(avatarSize + 20.dp))
                }

                is UserBidHistory -> {
                    val user = params.user
                    // With no avatar URL, a spacer takes the avatar's place. The avatar is 28dp
                    // plus 10dp of padding above and below, which is 48dp tall, and the spacer is
                    // 28 + 20 = 48dp, so row height stays the same. It is narrower, though: 12dp
                    // against 8 + 28 + 8 = 44dp.
                    if (user.avatar.isNotEmpty()) {
                        Avatar(
                            url = user.avatar,
                            size = avatarSize,
                            spacePadding = PaddingValues(horizontal = 8.dp, vertical = 10.dp),
                            frameBackgroundUrl = user.avatarFrame,
                            withFrame = true,
                        )
                    } else {
                        Spacer(modifier = Modifier.width(12.dp).height(avatarSize + 20.dp))
                    }
                }
            }

            // weight(1f) makes this column take all the width left between the avatar and the
            // price block, so a long name is ellipsised rather than pushing the price off.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
                verticalArrangement = Arrangement.spacedBy(1.dp),
            ) {
                val name: CharSequence
                val isSelf: Boolean
                when (params) {
                    is TextBidItem -> {
                        name = params.text
                        isSelf = false
                    }

                    is UserBidHistory -> {
                        // isSelf is true only when the bidder's uid matches the logged-in account.
                        // Text items are never treated as the current user.
                        isSelf = LoginManager.matchesAccount(uid = params.user.uid)
                        name = params.user.name
                    }
                }
                // The name line is skipped when the name is empty, unless the bid is the user's
                // own, in which case the "by me" tag still needs the line. A stranger with an
                // empty name shows only the bid time.
                if (name.isNotEmpty() || isSelf) {
                    OneRowWithFixedTrailLayout(
                        modifier = Modifier.fillMaxWidth(),
                        contentStart = {
                            when (params) {
                                is TextBidItem -> {
                                    Text(
                                        text = params.text,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = AppTheme.typography.body,
                                    )
                                }

                                is UserBidHistory -> {
                                    UserName(
                                        user = params.user,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        nameSize = UserNameSize.SMALL,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                        style = AppTheme.typography.body,
                                    )
                                }
                            }
                        },
                        contentStartTrail = {
                            when (params) {
                                is TextBidItem -> {}
                                is UserBidHistory -> {
                                    // The tag receives showTopBid, so its look can follow the
                                    // row's top-bid style.
                                    if (isSelf) {
                                        AuctionByMeTag(showTopBid)
                                    }
                                }
                            }
                        },
                        contentEnd = {},
                    )
                }
                Text(
                    text = TimeFormatter.formatDateTime(bidTime, false, false, true),
                    color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.secondary),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.caption,
                )
            }

            Row(
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Top bid takes precedence. The status text appears only when showStatus is set
                // and the row is not the top bid, and neither shows otherwise.
                if (showTopBid) {
                    TopBidTag(itemTaken)
                } else if (showStatus) {
                    Text(
                        text = stringResource(R.string.auction_bid_status),
                        color = AppTheme.colors.content.secondary,
                        style = AppTheme.typography.body,
                    )
                }
                // The price is always shown, in the highlight colour for the top bid and the
                // primary colour otherwise.
                Text(
                    text = formatPrice(price),
                    color = if (showTopBid) {
                        AppTheme.colors.content.highlight
                    } else {
                        AppTheme.colors.content.primary
                    },
                    style = AppTheme.typography.price,
                )
            }
        }
    }
}

/**
 * Opens the profile page of the given user, tagged with FromPage.OTHER as its source. A null id
 * returns early, which is the case for text items.
 */
private fun openUserDetail(userId: String?, context: Context) {
    if (userId == null) {
        return
    }
    UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.OTHER, uid = userId)
}
