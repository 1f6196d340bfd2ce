/*
 * Draws the chat cards for order messages in Compose. OrderFileMsgCard wraps an order file in
 * IMMessageScaffold. Its label depends on whether the logged-in account is the order's demander or
 * buyer, and a tapped thumbnail opens in a single-image viewer. OrderMsgCard fills the slots of
 * IMOrderMessageScaffold with an optional summary, a NegotiationCard, an optional premium-service
 * strip for product orders and the operation prompt, then adds an optional review tip below. No
 * state is kept between compositions; each card is rebuilt from the message data every time.
 */
package chat.viewholder

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.calroria.IMMessageScaffold
import app.calroria.IMOrderMessageScaffold
import app.calroria.LongClickedMenuState
import app.calroria.MediaLimit
import app.calroria.NegotiationCard
import app.calroria.OrderFileCard
import app.calroria.OrderOperationPromptLayout
import app.calroria.OrderReviewTip
import app.calroria.ScaffoldTranslationState
import com.netease.huajia.R.string as StringRes
import app.calroria.msgContentBackground as messageBubble
import app.image2.LoadingScene
import app.repository2.LoginManager
import app.res2.DrawableRes
import app.route.ImageViewerLauncher as ImageViewer
import app.route.OrderReviewNavigator
import app.orders.review.ReviewUserType
import ordertype.TargetType
import app.theme.AppTheme
import modifier.paddingDp
import compose.withAlpha
import compose.paddingAllInt
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.IMOrderFile
import com.netease.huajia.im_base.model.custommsg.OrderInfoForMsg
import com.netease.huajia.im_base.model.custommsg.OrderMsgData
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Wraps an order file in the message scaffold with MediaLimit.LARGE_LIMIT, passing onMessageEvent
 * as onRetry and onCardClick as contactInfo.
 */
@Composable
internal fun OrderFileMsgCard(
    isSelf: Boolean,
    messageInfo: ChatMessageInfo,
    longClickedMenuState: LongClickedMenuState,
    translationState: ScaffoldTranslationState,
    onMessageEvent: ((IMMessage) -> Unit)?,
    data: OrderMsgData,
    msg: OrderInfoForMsg,
    file: IMOrderFile?,
    onCardClick: () -> Unit,
) {
    // Read during composition because CompositionLocals can't be read inside the click lambda that
    // later opens the image viewer.
    val localContext = LocalContext.current
    // The when has no else branch, so these two subtypes cover OrderInfoForMsg; a project order
    // yields its demander and a product order its buyer.
    val fromUserId = when (msg) {
        is OrderInfoForMsg.ProjectOrder -> msg.demanderId
        is OrderInfoForMsg.ProductOrder -> msg.buyerId
    }
    IMMessageScaffold(
        isSelf,
        messageInfo,
        MediaLimit.LARGE_LIMIT,
        longClickedMenuState,
        skinData = translationState,
        onRetry = onMessageEvent,
        contactInfo = onCardClick
    ) { _, _ ->
        if (file != null) {
            // Only built when file is non-null; a null file leaves the scaffold's content lambda
            // empty.
            val modifier = Modifier
                .fillMaxWidth()
                .messageBubble(isSelf)
                .paddingAllInt(12)
            // Chooses the label by comparing the logged-in account with fromUserId; for example,
            // the buyer viewing a product order gets orderFileLabelMine.
            val labelRes =
                if (LoginManager.matchesAccount(uid = fromUserId))
                    StringRes.orderFileLabelMine
                else StringRes.orderFileLabelOthers
            val label = stringResource(labelRes)
            OrderFileCard(
                file,
                { thumbnailUrl: String ->
                    val listOf = listOf<String>(thumbnailUrl)
                    // Passes a one-element list holding the tapped thumbnail, the file's width and
                    // height, and a thumbnail URL built from fileUrl for the IM_ORDER_ARTWORK
                    // scene; the result becomes the preview URL.
                    val picked = ImageViewer.pickThumbnailUrl(
                        listOf,
                        file.imageWidth,
                        file.imageHeight,
                        ImageViewer.buildThumbnailUrl(
                            file.fileUrl,
                            LoadingScene.IM_ORDER_ARTWORK
                        )
                    )
                    // Opens the full fileUrl, with the picked preview and the file's mimeType,
                    // using the context captured at composition.
                    ImageViewer.openSingleImage(
                        localContext,
                        ImageViewer.ImageData(
                            file.fileUrl, picked, mimeType = file.mimeType
                        )
                    )
                },
                label,
                onCardClick,
                modifier,
            )
        }
    }
}

/**
 * Lays out an order message: a title from data.msg, an optional summary, and a tappable
 * NegotiationCard. Below the card, product orders may show a premium-service line, the scaffold's
 * bottom shows data.tip, and a review tip follows when msg carries one.
 */
@Composable
internal fun OrderMsgCard(
    isSeller: Boolean,
    isSelf: Boolean,
    messageInfo: ChatMessageInfo,
    longClickedMenuState: LongClickedMenuState,
    translationState: ScaffoldTranslationState,
    onMessageEvent: ((IMMessage) -> Unit)?,
    data: OrderMsgData,
    msg: OrderInfoForMsg,
    onCardClick: () -> Unit,
    onReviewTipClick: (OrderInfoForMsg) -> Unit,
) {
    val localContext = LocalContext.current
    // Only product orders supply an order number and a finish-time text; a project order yields
    // null to null, so its summary is always null.
    val (orderNumberText, timeText) = when (msg) {
        is OrderInfoForMsg.ProductOrder -> msg.orderId to msg.expectedFinishTimeDesc
        is OrderInfoForMsg.ProjectOrder -> null to null
    }
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // A null message text becomes an empty title rather than being skipped.
        val title = AnnotatedString(data.msg ?: "")
        // Summary is only shown when there is an order number or an expected finish time
        val summary: (@Composable () -> Unit)? =
            if (orderNumberText.isNullOrBlank() && timeText.isNullOrBlank()) {
                // Returning null instead of an empty lambda lets the scaffold receive no top
                // content at all.
                null
            } else {
                {
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Each line is checked on its own, so a product order with a blank finish
                        // time shows only the order number.
                        if (!orderNumberText.isNullOrBlank()) {
                            Text(
                                orderNumberText,
                                style = AppTheme.text.caption.copy(color = MaterialTheme.colorScheme.primary)
                            )
                        }
                        if (!timeText.isNullOrBlank()) {
                            Text(timeText, style = AppTheme.text.caption)
                        }
                    }
                }
            }

        IMOrderMessageScaffold(
            isSelf,
            messageInfo,
            longClickedMenuState,
            translationState,
            onMessageEvent,
            title = title,
            topContent = summary,
            middleContent = {
                NegotiationCard(
                    withOvs = isSeller,
                    imageUrl = msg.cover,
                    title = msg.name,
                    price = msg.price,
                    onClick = {
                        if (data.isEvaluatedMsg == true) {
                            // Only reached when isEvaluatedMsg is exactly true; null or false
                            // falls through to onCardClick. The branch follows the type of data,
                            // not msg. A product order opens the review detail, while a project
                            // order opens review editing with the user type taken from isSeller,
                            // so a seller gets SELLER_REVIEW with ovs = true.
                            when (data) {
                                is OrderMsgData.ProductOrder -> OrderReviewNavigator.openOrderReviewDetailForOvs(
                                    localContext, isSeller, msg.orderId
                                )

                                is OrderMsgData.ProjectOrder -> OrderReviewNavigator.openReviewEditing(
                                    localContext,
                                    OrderReviewNavigator.ReviewEditingArgs(
                                        ovs = isSeller,
                                        orderId = msg.orderId,
                                        reviewUserType = if (isSeller) ReviewUserType.SELLER_REVIEW else ReviewUserType.BUYER_REVIEW,
                                        orderType = TargetType.PROJECT,
                                        initRateToCreateReview = null,
                                    )
                                )
                            }
                        } else {
                            onCardClick()
                        }
                    }
                )

                if (msg is OrderInfoForMsg.ProductOrder) {
                    // Copied to a local val so that the isNullOrBlank check smart-casts it to a
                    // non-null String for PremiumServiceItem.
                    val premiumServiceDescription: String? = msg.premiumServiceDescription
                    if (!premiumServiceDescription.isNullOrBlank()) {
                        PremiumServiceItem(premiumServiceDescription, Modifier.padding(top = 8.dp))
                    }
                }
            },
            bottomContent = {
                OrderOperationPromptLayout(text = data.tip)
            }
        )

        // Held in a local val so that the null check smart-casts it for the property reads below.
        val reviewTipInfo = msg.reviewTipInfo
        if (reviewTipInfo != null) {
            // Placed after the scaffold inside the outer Column, so the tip sits below the message
            // card. A tap passes the whole msg to onReviewTipClick.
            OrderReviewTip(
                reviewTipInfo.title,
                reviewTipInfo.content,
                reviewTipInfo.buttonText,
                onReviewButtonClicked = {
                    onReviewTipClick(msg)
                },
                modifier = Modifier.padding(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 10.dp)
            )
        }
    }
}

/**
 * Single-line strip for a product order's premium-service text, drawn in the primary color with a
 * trailing icon.
 */
@Composable
private fun PremiumServiceItem(
    premiumServiceDescription: String,
    modifier: Modifier = Modifier
) {
    // One radius is shared by the background and the border so their rounded edges line up.
    val cornerRadius = 4.dp
    // The background fades the primary color from alpha 0.1 on the left to 0.03 on the right. The
    // 1.dp border fades from 0.08 to 0.03. Because the padding comes last in the modifier chain,
    // it insets the content inside both.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .background(
                Brush.horizontalGradient(
                    0f to MaterialTheme.colorScheme.primary.withAlpha(0.1f),
                    1f to MaterialTheme.colorScheme.primary.withAlpha(0.03f)
                ),
                RoundedCornerShape(cornerRadius)
            )
            .border(
                1.dp,
                Brush.horizontalGradient(
                    0f to MaterialTheme.colorScheme.primary.withAlpha(0.08f),
                    1f to MaterialTheme.colorScheme.primary.withAlpha(0.03f)
                ),
                RoundedCornerShape(cornerRadius)
            )
            .paddingAllInt(6)
    ) {
        // weight(1f) gives the text the width the icon leaves over. With one line and an ellipsis,
        // a long description is cut off instead of pushing the icon out of the row.
        Text(
            premiumServiceDescription,
            Modifier.weight(1f),
            color = MaterialTheme.colorScheme.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.body
        )
        // Decorative, so it has no content description. It is tinted onSurface at the theme's
        // secondary text alpha.
        Icon(
            painter = painterResource(DrawableRes.premiumServiceIcon),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
        )
    }
}
