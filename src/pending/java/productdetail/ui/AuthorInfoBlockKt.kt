/*
 * Draws the author block of a product detail screen as either a detailed card or a compact row.
 * authorInfoBlock reads the buyer LiveData and the detailActions state from the view model. It
 * passes plain values and callbacks down to detailedAuthorInfoItem or simpleAuthorInfoItem, so
 * those two never touch the view model. Taps travel outward: author taps open the user detail
 * page, tag taps open the tag's link, and the schedule strip opens a schedule page. Badge taps set
 * visibility flags on detailActions, and the follow button hands its current status to the
 * caller's onFollowClick.
 */
package productdetail.ui

import app.repository2.LoginManager
import app.repository2.UserRepository
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import avatar.drawAvatar
import com.netease.huajia.products.model.ProductAuthor
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.tag.model.TagForUser
import app.orderreview2.CredibilityInfoBlock
import productdetail.BaseProductDetailViewModel
import app.status2.FollowStatus
import followbutton.FollowButtonSmall
import followbutton.followButtonStatus
import app.route.BuyerScheduleNavigator
import app.route.WebNavigator
import preview.isInPreview
import productdetail.R
import app.text2.UserName
import app.composable.custom.AppRatingBar
import app.schedule.UserSchedulingDescriptionRow
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import uikit.R as UiKitR
import app.tag.selectable.UserTagView
import app.layout.OneRowWithFixedTrailLayout

/**
 * Only sets topBadgeVisible to true; no code here clears it, so later taps leave it true.
 */
private fun BaseProductDetailViewModel.showTopBadge() {
    detailActions.topBadgeVisible.value = true
}

/**
 * Same as showTopBadge, but sets the bottom badge flag.
 */
private fun BaseProductDetailViewModel.showBottomBadge() {
    detailActions.bottomBadgeVisible.value = true
}

/**
 * Same pattern as the badge helpers, but sets sideIconVisible.
 */
private fun BaseProductDetailViewModel.showSideIcon() {
    detailActions.sideIconVisible.value = true
}

/**
 * Used by the detailed card; it opens the same PRODUCT child page as openAuthorDetailFromProduct.
 */
private fun openAuthorDetail(context: Context, author: ProductAuthor) {
    val uid = author.uid
    openUserDetailPage(context, uid, UserDetailRouter.ChildPage.PRODUCT)
}

/**
 * Used by the compact row; it passes the same child page as openAuthorDetail.
 */
private fun openAuthorDetailFromProduct(context: Context, author: ProductAuthor) {
    val uid = author.uid
    openUserDetailPage(context, uid, UserDetailRouter.ChildPage.PRODUCT)
}

/**
 * The source page is always PRODUCT_DETAIL; only the child page comes from the caller, and both
 * callers here pass PRODUCT.
 */
private fun openUserDetailPage(
    context: Context,
    uid: String,
    childPage: UserDetailRouter.ChildPage
) {
    UserDetailRouter.openUserDetail(
        context = context,
        fromPage = UserDetailRouter.FromPage.PRODUCT_DETAIL,
        uid = uid,
        childPage = childPage
    )
}

/**
 * Default arguments let a screen call this with no parameters: 16dp padding on every side, the
 * scoped view model and a follow callback that does nothing.
 */
@Composable
fun authorInfoBlock(
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(16.dp),
    viewModel: BaseProductDetailViewModel = viewModel(),
    onFollowClick: (FollowStatus?) -> Unit = {}
) {
    val context = LocalContext.current
    // observeAsState starts at null, so the first composition returns early and draws nothing.
    // Once the LiveData emits a buyer, recomposition draws the block.
    val buyer = viewModel.buyer.observeAsState().value ?: return
    // Despite its name, product holds the buyer's author, and every click lambda below captures
    // this author.
    val product = buyer.author
    // isExpanded is read once and given to both variants as isDetailed. It turns the outer click
    // on or off, and in the compact variant it also controls the trailing arrow.
    val isDetailed = viewModel.detailActions.uiState.value.isExpanded
    // filter picks the layout. When true, it draws the detailed card with rating, follow button,
    // credibility block and schedule strip. When false, it draws only avatar, name and an optional
    // arrow.
    if (viewModel.detailActions.filter.value) {
        detailedAuthorInfoItem(
            isFromUserHomePage = viewModel.isPlaying(),
            author = product,
            subChannelName = buyer.subChannel,
            modifier = modifier,
            padding = padding,
            onFollowClick = onFollowClick,
            onScheduleClick = { onFollowClicked(product, context) },
            isDetailed = isDetailed,
            sideIconAvailable = viewModel.detailActions.sideIconAvailable.value,
            topBadgeAvailable = viewModel.detailActions.topBadgeAvailable.value,
            bottomBadgeAvailable = viewModel.detailActions.bottomBadgeAvailable.value,
            onSideIconClick = { viewModel.showSideIcon() },
            onTopBadgeClick = { viewModel.showTopBadge() },
            onBottomBadgeClick = { viewModel.showBottomBadge() },
            onClick = { openAuthorDetail(context, product) }
        )
    } else {
        // The compact variant gets no follow, schedule or badge callbacks, so its only action is
        // opening the author page.
        simpleAuthorInfoItem(
            author = product,
            modifier = modifier,
            padding = padding,
            isDetailed = isDetailed,
            onClick = { openAuthorDetailFromProduct(context, product) }
        )
    }
}

@Composable
private fun detailedAuthorInfoItem(
    isFromUserHomePage: Boolean,
    author: ProductAuthor,
    subChannelName: String?,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(16.dp),
    onFollowClick: (FollowStatus?) -> Unit,
    onScheduleClick: () -> Unit,
    isDetailed: Boolean = true,
    sideIconAvailable: Boolean = false,
    topBadgeAvailable: Boolean = false,
    bottomBadgeAvailable: Boolean = false,
    onSideIconClick: () -> Unit = {},
    onTopBadgeClick: () -> Unit = {},
    onBottomBadgeClick: () -> Unit = {},
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // All four sides are resolved with a fixed left-to-right direction. For example,
    // PaddingValues(start = 16.dp, end = 8.dp) gives startPadding 16dp and endPadding 8dp.
    val startPadding = padding.calculateStartPadding(LayoutDirection.Ltr)
    val endPadding = padding.calculateEndPadding(LayoutDirection.Ltr)
    val topPadding = padding.calculateTopPadding()
    val bottomPadding = padding.calculateBottomPadding()

    // When isDetailed is false, taps on the card itself do nothing. The tag, follow button and
    // schedule strip still handle their own clicks.
    Column(
        modifier = modifier.clickable(enabled = isDetailed, onClick = onClick)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box {
                // topPadding.let { startPadding } evaluates to startPadding. The avatar gets the
                // caller's start, top and bottom padding, plus smallSpacing (10dp) on its right.
                drawAvatar(
                    url = author.avatar,
                    size = 40.dp,
                    padding = PaddingValues(topPadding.let { startPadding }, topPadding, smallSpacing, bottomPadding),
                    frame = author.avatarFrame,
                    showFrame = true
                )
                // verified is nullable, so only an explicit true shows the badge; null and false
                // show nothing.
                if (author.verified == true) {
                    Icon(
                        painter = painterResource(UiKitR.drawable.ic_avatar_verified),
                        contentDescription = null,
                        modifier = Modifier
                            .size(18.dp, 19.dp)
                            .align(Alignment.TopEnd)
                            .offset(6.dp - smallSpacing, topPadding + 2.dp),
                        tint = Color.Gray
                    )
                }
            }
            // weight(1f) gives this column the width left over after the avatar and the follow
            // button, so a long name gets an ellipsis instead of pushing the button out.
            Column(
                modifier = Modifier
                    .padding(top = topPadding, end = 8.dp, bottom = bottomPadding)
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The name is limited to one line with an ellipsis and goes in content; the
                // author's tag goes in fixedTrail.
                OneRowWithFixedTrailLayout(
                    content = {
                        UserName(
                            user = author.user,
                            color = MaterialTheme.colors.onSurface,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = AppTheme.typography.title
                        )
                    },
                    fixedTrail = {
                        authorTagRow(author, context)
                    },
                    trailing = {}
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The whole rating group is skipped when rating is null. Otherwise it shows
                    // read-only 16dp stars, then rating.toString() (4.8 shows as "4.8"), then a
                    // fixed suffix text.
                    author.rating?.let { rating ->
                        AppRatingBar(
                            rating = rating,
                            starSize = 16.dp,
                            starSpacing = 0.5.dp,
                            editable = false
                        )
                        Text(
                            text = rating.toString(),
                            modifier = Modifier.padding(4.dp, 0.dp, 0.dp, 0.dp),
                            color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.secondary),
                            style = AppTheme.typography.numberMedium
                        )
                        Text(
                            text = "分",
                            modifier = Modifier.padding(2.dp, 0.dp, 0.dp, 0.dp),
                            color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.secondary),
                            style = AppTheme.typography.caption
                        )
                    }
                    // The divider does not depend on rating or orderCount. It is drawn even when
                    // either of them is null, as long as isFromUserHomePage is false.
                    if (!isFromUserHomePage) {
                        // Thin vertical divider between the rating and the order count
                        Box(
                            modifier = Modifier
                                .padding(horizontal = 8.dp, vertical = 0.dp)
                                .size(1.dp, 6.dp)
                                .background(MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.divider))
                        )
                        // When orderCount is null, the label and the number are both left out, and
                        // only the divider remains.
                        author.orderCount?.let { count ->
                            Text(
                                text = stringResource(R.string.author_order_count_label),
                                color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.secondary),
                                style = AppTheme.typography.caption
                            )
                            Text(
                                text = count.toString(),
                                modifier = Modifier.padding(2.dp, 0.dp, 0.dp, 0.dp),
                                color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.secondary),
                                style = AppTheme.typography.numberMedium
                            )
                        }
                    }
                }
            }
            // The follow button appears in preview, or when LoginManager.isLoggedIn(toUid =
            // author.uid) returns false. Otherwise the row ends with the text column.
            if (isInPreview() || !LoginManager.isLoggedIn(toUid = author.uid)) {
                // In preview only the author's own status is used, and the repository flow is
                // never collected.
                val followStatus = if (isInPreview()) {
                    author.followStatus
                } else {
                    // The shared followStates map, keyed by uid, takes priority. An empty initial
                    // map, a missing uid or a null status falls back to author.followStatus, so a
                    // change that reaches the map shows here on the next emission.
                    UserRepository.followStates.collectAsState(initial = emptyMap()).value[author.uid]?.followStatus
                        ?: author.followStatus
                }
                FollowButtonSmall(
                    status = followButtonStatus(followStatus),
                    modifier = Modifier.padding(end = endPadding),
                    onClick = { dispatchCredibilityAction(onFollowClick, followStatus) }
                )
            }
        }
        val info = author.credibilityInfo
        // The block appears only when at least one of certification, guarantee or deposit is
        // non-null. It has side padding and a 12dp gap below.
        if (info.certification != null || info.guarantee != null || info.deposit != null) {
            CredibilityInfoBlock(
                info = info,
                modifier = Modifier.padding(startPadding, 0.dp, endPadding, 12.dp),
                sideIconAvailable = sideIconAvailable,
                topBadgeAvailable = topBadgeAvailable,
                bottomBadgeAvailable = bottomBadgeAvailable,
                onSideIconClick = onSideIconClick,
                onTopBadgeClick = onTopBadgeClick,
                onBottomBadgeClick = onBottomBadgeClick
            )
        }
        val description = author.scheduleDescription
        // The strip appears when either value is present. Both nullable values go through as they
        // are, so UserSchedulingDescriptionRow must handle either one missing.
        if (description != null || subChannelName != null) {
            val shape = RoundedCornerShape(4.dp)
            val accentColor = MaterialTheme.colors.primary
            // Modifier order matters here. The outer padding comes before the border and
            // clickable, so the tap area and ripple cover only the bordered box. The primary
            // colour is tinted at alpha 0.1 for the border and 0.05 for the fill.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = startPadding, end = endPadding, bottom = 12.dp)
                    .border(0.5.dp, accentColor.copy(alpha = 0.1f), shape)
                    .clickable { onScheduleClick() }
                    .background(accentColor.copy(alpha = 0.05f), shape)
                    .padding(horizontal = 0.dp, vertical = 3.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                UserSchedulingDescriptionRow(
                    subChannelName,
                    description,
                    Modifier.padding(0.dp, 0.dp, 2.dp, 0.dp)
                )
                Icon(
                    painter = painterResource(UiKitR.drawable.ic_arrow_right_small),
                    contentDescription = null,
                    tint = accentColor
                )
            }
        }
    }
}

/**
 * Nothing is drawn when the author has no tag.
 */
@Composable
private fun authorTagRow(
    author: ProductAuthor,
    context: Context,
) {
    val tag = author.tag
    if (tag != null) {
        UserTagView(tag = tag, onClick = {
            openTagPage(tag, context)
        })
    }
}

private fun openTagPage(tag: TagForUser, context: Context) {
    // A tag without a link keeps its tap target, but the tap does nothing.
    val link = tag.link ?: return
    WebNavigator.open(context, link)
}

/**
 * The padding is applied after clickable, so the whole padded area, not just the content, responds
 * to taps when isDetailed is true.
 */
@Composable
private fun simpleAuthorInfoItem(
    author: ProductAuthor,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(16.dp),
    isDetailed: Boolean = true,
    onClick: () -> Unit,
) {
    OneRowWithFixedTrailLayout(
        modifier = modifier
            .clickable(enabled = isDetailed, onClick = onClick)
            .padding(padding),
        content = {
            simpleAuthorRow(author)
        },
        fixedTrail = {},
        trailing = {
            if (isDetailed) {
                Image(
                    painter = painterResource(UiKitR.drawable.ic_arrow_right),
                    contentDescription = ""
                )
            }
        }
    )
}

@Composable
private fun simpleAuthorRow(
    author: ProductAuthor,
) {
    // The 16dp end padding keeps the name away from the trailing arrow slot.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp, 0.dp, 16.dp, 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box {
            // The avatar here is 32dp with only the 10dp right gap, because the outer padding
            // already comes from simpleAuthorInfoItem.
            drawAvatar(
                url = author.avatar,
                size = 32.dp,
                padding = PaddingValues(end = smallSpacing),
                frame = author.avatarFrame,
                showFrame = true
            )
            if (author.verified == true) {
                Icon(
                    painter = painterResource(UiKitR.drawable.ic_avatar_verified),
                    contentDescription = null,
                    modifier = Modifier
                        .size(18.dp, 19.dp)
                        .align(Alignment.TopEnd)
                        .offset(6.dp - smallSpacing, 2.dp),
                    tint = Color.Gray
                )
            }
        }
        UserName(
            user = author.user,
            color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.primary),
            modifier = Modifier.padding(0.dp, 0.dp, 0.dp, 0.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = AppTheme.typography.subtitle
        )
    }
}

/**
 * smallSpacing sets both the gap right of each avatar and the badge x offset (6.dp -
 * smallSpacing), so changing it moves the badge too.
 */
private val smallSpacing = 10.dp

private fun onFollowClicked(author: ProductAuthor, context: Context) {
    // If LoginManager.isLoggedIn(toUid = author.uid) returns true, this opens the buyer schedule
    // page without an author. Otherwise it opens the user schedule for the author's uid.
    if (LoginManager.isLoggedIn(toUid = author.uid)) {
        BuyerScheduleNavigator.openBuyerSchedule(context)
    } else {
        BuyerScheduleNavigator.openUserSchedule(
            context, BuyerScheduleNavigator.UserScheduleArgs(author.uid)
        )
    }
}

private fun dispatchCredibilityAction(
    onFollowClick: (FollowStatus?) -> Unit,
    status: FollowStatus?
) {
    // Forwards the status unchanged; it adds no checks and no state of its own.
    onFollowClick(status)
}
