/*
 * Renders a product author's header row: an avatar with its frame, a column with the name, badges
 * and product and artwork counts, and a follow button. Tapping the row opens the author's profile
 * on its product tab. The counts arrive as strings and are parsed only to choose a plural form.
 * The follow state prefers the repository's live follow-status map over the value carried by the
 * author, and a follow click passes that resolved state to the caller's callback.
 */
package productdetail.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import compose.withAlpha
import app.image.drawAvatarCard
import app.interaction.appClickable
import preview.isInComposePreviewMode
import app.repository2.LoginManager
import app.repository2.UserRepository
import app.res2.R
import app.status2.FollowStatus
import app.text2.UserName
import app.theme.AppTheme
import app.ui.follow.FollowButtonSmall
import app.ui.follow.toFollowStatus
import app.ui.spacer.LineSpacer
import com.netease.huajia.products.model.ProductAuthor
import com.netease.huajia.route.UserDetailRouter

/**
 * The enabled flag is passed only to the row's click handler, not to the follow button.
 */
@Composable
fun AuthorInfoBlockDM(
    author: ProductAuthor,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
    enabled: Boolean = true,
    onFollowClick: (FollowStatus?) -> Unit = {},
) {
    val context = LocalContext.current
    // Padding is applied after the clickable modifier, so the tappable area includes the content
    // padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .appClickable("", enabled) {
                // Opens the author's profile on the product tab
                UserDetailRouter.launch(
                    context,
                    UserDetailRouter.FromPage.PRODUCT_DETAIL,
                    targetUid = author.uid,
                    subPage = UserDetailRouter.ChildPage.PRODUCT,
                )
            }
            .padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        drawAvatarCard(
            author.avatar,
            32.dp,
            contentPadding = PaddingValues(end = 8.dp),
            avatarFrame = author.avatarFrame,
            showFrame = true,
        )
        // A weight of 1 gives the text column whatever width the avatar and follow button leave,
        // so long text shrinks instead of pushing the button out.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            NameAndBadgesRow(
                author
            )
            CountsRow(
                author
            )
        }
        FollowButton(
            author,
            onFollowClick
        )
    }
}

@Composable
private fun CountsRow(
    author: ProductAuthor,
) {
    val productDM = author.productCountDM
    val artworkDM = author.artworkCountDM
    // Either count may be null on its own; when both are null, no row is emitted at all.
    if (productDM == null && artworkDM == null) return
    val textStyle = AppTheme.typography.caption.copy(
        color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.contentAlpha.medium)
    )
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (productDM != null) {
            // The count string is shown as given, and toIntOrNull only picks the plural form: "12"
            // selects the form for 12, while a non-numeric string selects the form for 0 but still
            // prints its own text.
            Text(
                pluralStringResource(R.plurals.product_product_num, productDM.toIntOrNull() ?: 0, productDM),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = textStyle,
            )
        }
        // The divider appears only when both counts are shown.
        if (productDM != null && artworkDM != null) {
            LineSpacer()
        }
        if (artworkDM != null) {
            Text(
                pluralStringResource(R.plurals.product_product_artwork_num, artworkDM.toIntOrNull() ?: 0, artworkDM),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = textStyle,
            )
        }
    }
}

@Composable
private fun FollowButton(
    author: ProductAuthor,
    onFollowClick: (FollowStatus?) -> Unit,
) {
    // No follow button on the current user's own products
    if (!isInComposePreviewMode() && LoginManager.matchesAccount(uid = author.uid)) return
    val followStatus = if (isInComposePreviewMode()) {
        author.followStatus
    } else {
        // The flow starts as an empty map, so the author's own followStatus is used until an entry
        // keyed by this uid arrives and overrides it.
        val localUserMap = UserRepository.followStatusFlow.collectAsState(initial = emptyMap()).value
        localUserMap[author.uid]?.followStatus ?: author.followStatus
    }
    val followButtonStatus = toFollowStatus(followStatus)
    FollowButtonSmall(
        followButtonStatus,
        onClick = { onFollowClick(followStatus) },
    )
}

@Composable
private fun NameAndBadgesRow(
    author: ProductAuthor,
) {
    val basicUser = author.toBasicUser()
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        UserName(
            user = basicUser,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.weight(1f, fill = false),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = AppTheme.typography.subtitle,
        )
        val expLevel = author.expLevel
        // A level badge appears for a level of 1 or more; a null or 0 level shows none.
        if (expLevel != null && expLevel >= 1) {
            Icon(
                painter = painterResource(R.drawable.ic_level_badge),
                contentDescription = null,
                tint = Color.Unspecified,
            )
        }
        val hours = author.recentActiveHoursDM
        // The recently-active badge appears below 24 hours: 23 shows it, while 24 or null does
        // not.
        if (hours != null && hours < 24) {
            Icon(
                painter = painterResource(R.drawable.ic_recently_active),
                contentDescription = null,
                tint = Color.Unspecified,
            )
        }
    }
}
