/*
 * Shows a gift's details in a full-screen Compose dialog and hands user actions back to the caller
 * through callbacks. The public entry wraps the content in a Dialog and captures the Context that
 * the navigation helpers at the bottom of the file later use. The content draws a centred card
 * with the sender row, the description, the goods image with a link row and an optional message.
 * It ends with one action button whose label, top margin and click handler all depend on
 * isForViewing. Tapping outside the card or on the close icon calls onDismiss.
 */
package app.gift.dialog

import android.app.Activity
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.gift_base.model.GiftDetail
import com.netease.huajia.route.UserDetailRouter
import app.layout.horizontalPadding
import compose.withAlpha
import app.image2.LoadingScene as ImageScene
import app.image2.ImageUrlBuilder
import app.layout.OneRowWithFixedTrailLayout
import app.nav.dispatchUri
import app.nav.getAppLinkHelper
import app.text2.UserName
import app.res2.DrawableRes
import app.theme.AppTheme
import androidx.compose.foundation.isSystemInDarkTheme as isSystemInDarkMode
import com.netease.huajia.R
import tracking.trackedClickable
import app.image.Avatar as AvatarCard
import app.image.Thumbnail as thumbnail

/**
 * When isForViewing is true the action button runs viewGift, or onDismiss if viewGift is null;
 * otherwise it runs onReceiveButtonClicked, so each caller must pass the callback its mode needs.
 */
@Composable
fun giftDetailDialog(
    giftDetail: GiftDetail,
    onReceiveButtonClicked: () -> Unit,
    onDismiss: () -> Unit,
    isForViewing: Boolean,
    toast: String? = null,
    viewGift: (() -> Unit)? = null
) {
    // Read outside the dialog so the host Activity is kept as context
    val context = LocalContext.current
    // The sender is nullable; when it is null the whole sender row is left out and the layout
    // starts at the description.
    val user = giftDetail.sender
    // With usePlatformDefaultWidth off, the dialog window is not narrowed, so the fillMaxSize box
    // inside can cover the screen and catch taps around the card.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        giftDetailContent(
            giftDetail = giftDetail,
            user = user,
            context = context,
            onReceiveButtonClicked = onReceiveButtonClicked,
            toast = toast,
            isForViewing = isForViewing,
            viewGift = viewGift,
            onDismiss = onDismiss
        )
    }
}

@Composable
private fun giftDetailContent(
    giftDetail: GiftDetail,
    user: BasicUser?,
    context: Context,
    onReceiveButtonClicked: () -> Unit,
    toast: String?,
    isForViewing: Boolean,
    onDismiss: () -> Unit,
    viewGift: (() -> Unit)?
) {
    // This full-screen layer serves as the tap-outside area: any tap that no inner element handles
    // dismisses the dialog, with no ripple, under its own tracking tag.
    Box(
        modifier = Modifier.fillMaxSize()
            .trackedClickable(
                tag = "礼物详情弹窗-空白区域",
                noRipple = true,
                interactionSource = null,
                onClick = onDismiss
            )
    ) {
        Box(
            modifier = Modifier.fillMaxWidth()
                .align(Alignment.Center)
                .horizontalPadding(48)
                .clickable(enabled = false) {}
        ) {
            // The same 16 dp rounded shape is used for the clip, the border and the background, so
            // the 1 dp gradient border (secondary colour at half alpha fading to dark gray) and
            // the surface fill line up with the clipped corners.
            Box(
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .border(
                        1.dp,
                        Brush.linearGradient(
                            listOf(
                                AppTheme.colors.secondary.withAlpha(0.5f),
                                Color.DarkGray
                            )
                        ),
                        RoundedCornerShape(16.dp)
                    )
                    .background(MaterialTheme.colors.surface, RoundedCornerShape(16.dp))
            ) {
                // Children stack in declaration order: the background drawable at the bottom,
                // scaled to the card width with its aspect ratio kept, then the close icon at
                // top-start, then the content column over both.
                Box(modifier = Modifier.fillMaxWidth()) {
                    Image(
                        painter = painterResource(id = R.drawable.gift_detail_background),
                        contentDescription = "",
                        modifier = Modifier.fillMaxWidth(),
                        contentScale = ContentScale.FillWidth
                    )
                    // Padding comes before the click modifier, so only the icon itself is
                    // tappable, inset 16 dp from the card's corner.
                    Icon(
                        painter = painterResource(id = DrawableRes.icClose),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(16.dp)
                            .trackedClickable(tag = "礼物详情弹窗-关闭按钮", onClick = onDismiss),
                        tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                    )
                    // The 32 dp top padding places the content below the close icon, and
                    // everything is centred horizontally.
                    Column(
                        modifier = Modifier.fillMaxWidth()
                            .padding(start = 0.dp, top = 32.dp, end = 0.dp, bottom = 0.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        user?.let {
                            // Only the start slot is filled; the trail and end slots are left
                            // empty.
                            OneRowWithFixedTrailLayout(
                                contentStart = {
                                    Row(
                                        modifier = Modifier.trackedClickable(tag = "礼物弹窗-用户信息") {
                                            // Uses the Context captured in giftDetailDialog, not
                                            // one read inside the dialog window.
                                            openUserDetail(it, context)
                                        },
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // The 24 dp start spacing matches the 24 dp side margins
                                        // that the text and button below use.
                                        AvatarCard(
                                            url = it.avatar,
                                            size = 24.dp,
                                            spacePadding = PaddingValues(start = 24.dp, top = 8.dp, end = 4.dp, bottom = 8.dp),
                                        )
                                        // The name colour depends on the system dark mode:
                                        // MaterialTheme's onSurface in dark mode and AppTheme's
                                        // onSurface otherwise, on one line with an ellipsis.
                                        UserName(
                                            it,
                                            if (isSystemInDarkMode()) MaterialTheme.colors.onSurface else AppTheme.colors.onSurface,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis,
                                            style = AppTheme.text.body2
                                        )
                                    }
                                },
                                contentStartTrail = {},
                                contentEnd = {}
                            )
                        }
                        // A null or blank description is skipped completely, so no empty space is
                        // left for it.
                        val title = giftDetail.generalDesc
                        if (!title.isNullOrBlank()) Text(
                            title,
                            modifier = Modifier.fillMaxWidth().padding(
                                horizontal = 24.dp,
                                vertical = 0.dp
                            ),
                            color = AppTheme.colors.onSurface,
                            style = AppTheme.text.h6,
                        )
                        val imageUrl = giftDetail.goods.imageUrl
                        // The image and the link row below it share this check, so a gift with no
                        // image URL also loses the way to its web detail page.
                        if (!imageUrl.isNullOrBlank()) {
                            // Builds the image URL for the GIFT loading scene with both size
                            // arguments null, and shows it 140 dp wide with Fit scaling so the
                            // whole image stays visible.
                            thumbnail(
                                ImageUrlBuilder.buildUrl(imageUrl, null, null, ImageScene.GIFT),
                                width = 140.dp,
                                defaultHeight = 140.dp,
                                modifier = Modifier.padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 0.dp),
                                contentScale = ContentScale.Fit
                            )
                            Row(
                                modifier = Modifier
                                    .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 0.dp)
                                    .trackedClickable(tag = "礼物详情弹窗-查看更多按钮") {
                                        // Opens the gift's detail web URL; see toScale for the
                                        // cases where this does nothing.
                                        toScale(giftDetail, context)
                                    },
                                horizontalArrangement = Arrangement.spacedBy(2.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // weight(1f, fill = false) lets a long name shrink so the arrow
                                // stays visible, but does not stretch a short name, so the arrow
                                // stays right beside the text.
                                Text(
                                    text = giftDetail.goods.name,
                                    modifier = Modifier.weight(1f, fill = false),
                                    color = AppTheme.colors.onSurface,
                                    style = AppTheme.text.caption
                                )
                                Icon(
                                    painter = painterResource(id = DrawableRes.icArrowRight),
                                    contentDescription = "",
                                    tint = AppTheme.colors.onSurface
                                )
                            }
                        }
                        // The optional message is shown only when it is not null or blank, centred
                        // in the primary colour.
                        if (!toast.isNullOrBlank()) Text(
                            text = toast,
                            color = AppTheme.colors.primary,
                            textAlign = TextAlign.Center,
                            style = AppTheme.text.body2,
                            modifier = Modifier.fillMaxWidth().padding(
                                start = 24.dp,
                                top = 12.dp,
                                end = 24.dp,
                                bottom = 0.dp
                            )
                        )
                        // Modifier order shapes the button: the outer padding sets the margins,
                        // the background and click area then cover only the area inside them, and
                        // the inner 10 dp vertical padding sets the height around the label. For
                        // example, with isForViewing true the top margin is 14 dp, and a null
                        // viewGift makes the tap just dismiss; with it false the margin is 40 dp
                        // and the tap runs onReceiveButtonClicked.
                        Text(
                            text = if (isForViewing)
                                stringResource(R.string.gift_detail_view)
                            else
                                stringResource(R.string.gift_detail_receive),
                            color = MaterialTheme.colors.onPrimary,
                            textAlign = TextAlign.Center,
                            style = AppTheme.text.body2,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = 24.dp,
                                    top = (if (isForViewing) 14 else 40).dp,
                                    end = 24.dp,
                                    bottom = 24.dp
                                )
                                .background(AppTheme.colors.primary, RoundedCornerShape(4.dp))
                                .trackedClickable(
                                    tag = if (isForViewing) "礼物详情弹窗-去查看" else "礼物详情弹窗-收下礼物",
                                    onClick = if (isForViewing) viewGift ?: onDismiss else onReceiveButtonClicked
                                )
                                .padding(horizontal = 0.dp, vertical = 10.dp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Opens the sender's profile by uid, marked as coming from the OTHER source page.
 */
private fun openUserDetail(it: BasicUser, context: Context) {
    UserDetailRouter.openUserDetail(
        context = context,
        fromPage = UserDetailRouter.FromPage.OTHER,
        uid = it.uid
    )
}

/**
 * Runs only when the context is an Activity instance and the gift has a detailWebUrl; if either
 * check fails, the tap does nothing. It then hands the URL to the app link helper for the Activity
 * to handle.
 */
private fun toScale(
    detail: GiftDetail,
    context: Context
) {
    (context as? Activity)?.let { activity ->
        detail.detailWebUrl?.let { url ->
            getAppLinkHelper().dispatchUri(activity, url)
        }
    }
}
