/*
 * Renders the chat's paged list of pinned messages as cards inside a themed scaffold with a back
 * button. PinMessageListBody collects the view model's paging flow, and PinMessageItem picks a
 * card per row from the message type and, for custom messages, the attachment's type. Every card
 * goes through BaseMsgItem, which draws the sender header, the type-specific content slot and a
 * footer naming who pinned it. The name rules in that header and footer read the view model's
 * chatNote and the shared user info cache. Tapping a card's content opens an image viewer or a
 * detail screen, and the more icon hands the message back to the caller.
 */
package im.chat.pin

import app.repository2.LoginManager
import android.content.Context
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import appbar.AppBar
import appbar.NavigationIcon
import app.calroria.DemandTable
import app.calroria.NegotiationCard
import coil.compose.AsyncImage
import com.netease.huajia.im_base.model.MsgPin
import com.netease.huajia.im_base.model.custommsg.AnnotationImageMessage
import com.netease.huajia.im_base.model.custommsg.BuyerDonateOrderMessage
import com.netease.huajia.im_base.model.custommsg.BuyerDonateOrderMsgData
import com.netease.huajia.im_base.model.custommsg.CharacterCardMessage
import com.netease.huajia.im_base.model.custommsg.DemandTableMessage
import com.netease.huajia.im_base.model.custommsg.DemandTableMsgData
import com.netease.huajia.im_base.model.custommsg.DonateOrderMessage
import com.netease.huajia.im_base.model.custommsg.DonateOrderMsgData
import com.netease.huajia.im_base.model.custommsg.GiftMessage
import com.netease.huajia.im_base.model.custommsg.QuoteMessage
import com.netease.huajia.order_donate_base.model.DonateIMCardSkinConfig
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.common.formatCurrency
import im.customattachment.CustomAttachment
import im.customattachment.CustomMessageType
import app.ui.divider.ListDivider
import app.donate.skin.DonateSkinItem
import chat.viewholder.GiftItem
import app.image2.ImageUrlBuilder
import kotlin.math.roundToInt
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.PagingStateLayout
import com.netease.huajia.R
import app.route.CharacterCardNavigator
import app.route.CreateElbeTroNavigator
import app.route.ImageViewerLauncher
import app.route.OrderNavigator2
import app.theme.AppTheme
import app.text.TimeFormatter
import app.chat.message.UserInfoCache
import app.im.YunxinUserInfo
import appbar.AppCommonTopAppBar
import chat.audit.PinMessageListViewModel

@Composable
fun PinMessageItem(pagingItems: LazyPagingItems<MsgPin>, viewModel: PinMessageListViewModel, onMoreClicked: (IMMessage) -> Unit, index: Int) {
    // Indexing the paging items (not peek) lets paging load near this row; a null placeholder
    // draws nothing for the row.
    val p = pagingItems[index] ?: return
    // The 8dp gap goes above every row except the first, so no gap sits above the list.
    if (index != 0) {
        Spacer(modifier = Modifier.fillMaxWidth().height(8.dp))
    }
    val message = p.toIMMessage()
    // Text and image messages map straight to cards; custom messages branch again on the
    // attachment's own type, and any other message type falls through to UnknownMsgItem.
    when (message.msgType) { MsgTypeEnum.text -> {
        TextMsgItem(viewModel, p.accId, message, onMoreClicked)
    }
    MsgTypeEnum.image -> {
        ImageMsgItem(viewModel, p.accId, message, onMoreClicked)
    }
    MsgTypeEnum.custom -> {
        // Only a CustomAttachment carries a typed payload; any other custom attachment is shown as
        // unknown, just like unmapped custom types.
        if (message.attachment is CustomAttachment) {
            val customMessage = (message.attachment as CustomAttachment).msg
            when (customMessage.type) { CustomMessageType.CHARACTER_SETTING -> {
                CharacterCardMsgItem(viewModel, p.accId, message, onMoreClicked)
            }
            CustomMessageType.QUOTE -> {
                QuoteMsgItem(viewModel, p.accId, message, onMoreClicked)
            }
            CustomMessageType.ANNOTATION_IMAGE -> {
                AnnotationImageMsgItem(viewModel, p.accId, message, onMoreClicked)
            }
            CustomMessageType.DEMAND_TABLE -> {
                DemandTableMsgItem(viewModel, p.accId, message, onMoreClicked)
            }
            CustomMessageType.DONATE_ORDER -> {
                DonateOrderMsgItem(viewModel, p.accId, message, onMoreClicked)
            }
            CustomMessageType.BUYER_DONATE_ORDER -> {
                BuyerDonateOrderMsgItem(viewModel, p.accId, message, onMoreClicked)
            }
            CustomMessageType.ARTWORK -> {
                PinArtworkMsgItem(viewModel, p.accId, message, onMoreClicked)
            }
            CustomMessageType.PRODUCT -> {
                PinProductMsgItem(viewModel, p.accId, message, onMoreClicked)
            }
            CustomMessageType.COMMISSION_INVITATION -> {
                PinCommissionInvitationMsgItemLayout(viewModel, p.accId, message, onMoreClicked)
            }
            // 画册分享
            CustomMessageType.COLLECTION_FOLDER -> {
                PinCollectionFolderMsgItemLayout(viewModel, p.accId, message, onMoreClicked)
            }
            CustomMessageType.GIFT -> {
                PinGiftMsgItemLayout(viewModel, p.accId, message, onMoreClicked)
            }
            else -> {
                UnknownMsgItem(viewModel, p.accId, message, onMoreClicked)
            }
            }
        } else {
            UnknownMsgItem(viewModel, p.accId, message, onMoreClicked)
        }
    }
    else -> {
        UnknownMsgItem(viewModel, p.accId, message, onMoreClicked)
    }
    } }

@Composable
fun LoadMoreFooter(pagingItems: LazyPagingItems<MsgPin>) {
    // The footer gets the combined load state plus a callback that retries the failed page load.
    LazyVerticalFooterItem(pagingItems.loadState, { onLoadMore(pagingItems) })
}

fun onLoadMore(pagingItems: LazyPagingItems<MsgPin>) {
    // retry re-runs whichever load last failed in the paging source; it does not request a new
    // page by itself.
    pagingItems.retry()
}

@Composable
fun QuoteMsgItem(viewModel: PinMessageListViewModel, accId: String, message: IMMessage, onMoreClicked: (IMMessage) -> Unit) {
    BaseMsgItem(viewModel, accId, message, onMoreClicked) {
        QuoteMsgContent(message)
    }
}

@Composable
fun QuoteMsgContent(message: IMMessage) {
    // Both casts rely on PinMessageItem dispatching here only for a CustomAttachment of QUOTE
    // type; calling this directly with any other message would throw ClassCastException.
    val customMessage = (message.attachment as CustomAttachment).msg as QuoteMessage
    // Only the reply text is shown, cut to three lines with an ellipsis.
    Text(text = customMessage.data.replyText, color = MaterialTheme.colorScheme.onSurface, overflow = TextOverflow.Ellipsis, maxLines = 3, style = MaterialTheme.typography.bodyMedium)
}

@Composable
fun TextMsgItem(viewModel: PinMessageListViewModel, accId: String, message: IMMessage, onMoreClicked: (IMMessage) -> Unit) {
    BaseMsgItem(viewModel, accId, message, onMoreClicked) {
        TextMsgContent(message)
    }
}

@Composable
fun TextMsgContent(message: IMMessage) {
    Text(text = message.content, color = MaterialTheme.colorScheme.onSurface, overflow = TextOverflow.Ellipsis, maxLines = 3, style = MaterialTheme.typography.bodyMedium)
}

@Composable
fun UnknownMsgItem(viewModel: PinMessageListViewModel, accId: String, message: IMMessage, onMoreClicked: (IMMessage) -> Unit) {
    // The context is read during composition, while LocalContext is available, and is passed to
    // the content lambda for string lookup.
    val context = LocalContext.current
    BaseMsgItem(viewModel, accId, message, onMoreClicked) {
        UnknownMsgContent(context)
    }
}

@Composable
fun UnknownMsgContent(context: Context) {
    Text(text = context.getString(R.string.pin_message_unknown), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
}

@Composable
fun AnnotationImageMsgItem(viewModel: PinMessageListViewModel, accId: String, message: IMMessage, onMoreClicked: (IMMessage) -> Unit) {
    BaseMsgItem(viewModel, accId, message, onMoreClicked) {
        AnnotationImageMsgContent(message)
    }
}

/**
 * Opens the image viewer on one URL with downloading allowed; the annotation and plain image cards
 * both end here.
 */
fun openImageUrl(context: Context, url: String) {
    ImageViewerLauncher.openSingleImage(context, ImageViewerLauncher.ImageData(url = url, canDownload = true))
}

@Composable
fun AnnotationImageMsgContent(message: IMMessage) {
    val context = LocalContext.current
    val customMessage = (message.attachment as CustomAttachment).msg as AnnotationImageMessage
    // A null payload turns both URLs into empty strings, so the card still composes instead of
    // failing.
    val clickUrl: String = customMessage.data?.imageUrl ?: ""
    val imageUrl: String = customMessage.data?.imageUrl ?: ""
    // The thumbnail is requested at four times the 112dp box in dp units: 112 × 4 = 448, so the
    // builder gets 448 × 448 regardless of screen density.
    val thumbnailUrl = ImageUrlBuilder.buildUrl(imageUrl, (112.dp.value * 4).roundToInt(), (112.dp.value * 4).roundToInt(), null)
    // Crop fills the 112dp square, and the clip and border share the same 4dp rounded shape so the
    // outline follows the clipped corners.
    AsyncImage(model = thumbnailUrl, contentDescription = "", modifier = Modifier.size(112.dp, 112.dp).clip(RoundedCornerShape(4.dp)).border(0.5.dp, AppTheme.colors.border.primary, RoundedCornerShape(4.dp)).clickable {
        openImageUrl(context, clickUrl)
    }, contentScale = ContentScale.Crop)
}

@Composable
fun BaseMsgItem(viewModel: PinMessageListViewModel, pinUserAccId: String, message: IMMessage, onMoreClicked: (IMMessage) -> Unit, content: @Composable () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface)) {
        // Despite the name, this is the cached info of the message's sender, not of the current
        // user; on a cache miss it is null and the avatar and name fall back to null or empty.
        val me: YunxinUserInfo? = UserInfoCache.getCachedUserInfo(message.fromAccount)
        Row(modifier = Modifier.fillMaxWidth()) {
            AsyncImage(model = me?.avatar, contentDescription = "", modifier = Modifier.padding(start = 12.dp, top = 14.5.dp).size(28.dp, 28.dp).clip(CircleShape))
            Column(modifier = Modifier.padding(start = 8.dp, top = 12.dp).weight(1f)) {
                // The sender's own messages always show the cached nickname; other senders show
                // the view model's chatNote when non-empty, else the cached nickname, else an
                // empty string.
                val name: String = if (LoginManager.matchesAccount(yunXinAccountId = message.fromAccount)) {
                    me?.nickname ?: ""
                } else if (!TextUtils.isEmpty(viewModel.chatNote)) {
                    viewModel.chatNote!!
                } else {
                    me?.nickname ?: ""
                }
                Text(text = name, color = MaterialTheme.colorScheme.onSurface, style = AppTheme.text.labelLarge)
                // The send time is formatted as a Chinese-style date with leading zeros kept.
                Text(text = "" + TimeFormatter.formatChineseDate(message.time, hideLeadingZero = false), modifier = Modifier.padding(top = 2.dp), color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alpha.medium), style = AppTheme.text.labelSmall)
            }
            // The more icon only reports which message was tapped; what happens next is up to the
            // caller.
            Icon(painter = painterResource(R.drawable.ic_more), contentDescription = "", modifier = Modifier.padding(top = 12.dp, end = 12.dp).clickable { onMoreClicked(message) }, tint = MaterialTheme.colorScheme.onSurface)
        }
        Box(modifier = Modifier.padding(12.dp)) {
            content()
        }
        ListDivider(horizontalPadding = 12.dp)
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Image(painter = painterResource(R.drawable.ic_pin), contentDescription = "")
            // Name of the member who pinned this message
            val pinnerName: String? = if (LoginManager.matchesAccount(yunXinAccountId = pinUserAccId)) {
                ""
            } else if (TextUtils.isEmpty(viewModel.chatNote)) {
                // With no chat note, the pinner's cached nickname is used, or an empty string on a
                // cache miss.
                UserInfoCache.getCachedUserInfo(pinUserAccId)?.nickname ?: ""
            } else {
                // A non-empty chat note is shown for a pinner other than the current user,
                // mirroring the sender-name rule above.
                viewModel.chatNote
            }
            // When the current user pinned the message, the text is empty and only the pin icon is
            // visible.
            Text(text = pinnerName + "", modifier = Modifier.padding(start = 2.dp), color = AppTheme.colors.text.secondary, style = AppTheme.text.labelMedium)
        }
    }
}

@Composable
fun BuyerDonateOrderMsgItem(viewModel: PinMessageListViewModel, accId: String, message: IMMessage, onMoreClicked: (IMMessage) -> Unit) {
    // Context is taken here during composition so the click handler in the content can launch the
    // donate detail screen.
    val context = LocalContext.current
    BaseMsgItem(viewModel, accId, message, onMoreClicked) {
        BuyerDonateOrderMsgContent(message, context)
    }
}

@Composable
fun BuyerDonateOrderMsgContent(message: IMMessage, context: Context) {
    val customMessage = (message.attachment as CustomAttachment).msg as BuyerDonateOrderMessage
    val data = customMessage.data
    // The skin config is optional; when it is null every background and icon argument below is
    // null, and both light and dark variants are passed so the item can choose by theme.
    val config: DonateIMCardSkinConfig? = data.skinConfig
    DonateSkinItem.IMSkinItem(
        config?.bgUrl,
        config?.bgUrlDark,
        config?.icon,
        config?.iconDark,
        data.msg,
        data.description,
        config?.bottomIcon,
        config?.bottomIconDark,
        Modifier.fillMaxWidth().clickable {
            // The click opens the donate detail screen for this message's donateOrderId.
            openBuyerDonateOrder(context, data)
        }.border(0.5.dp, AppTheme.colors.border.primary, RoundedCornerShape(8.dp))
    )
}

fun openBuyerDonateOrder(context: Context, entity: BuyerDonateOrderMsgData) {
    // Navigates by donateOrderId alone; the rest of the message data is not used here.
    CreateElbeTroNavigator.openDonateDetail(context, entity.donateOrderId)
}

@Composable
fun DemandTableMsgItem(viewModel: PinMessageListViewModel, accId: String, message: IMMessage, onMoreClicked: (IMMessage) -> Unit) {
    BaseMsgItem(viewModel, accId, message, onMoreClicked) {
        DemandTableMsgContent(message)
    }
}

@Composable
fun DemandTableMsgContent(message: IMMessage) {
    val context = LocalContext.current
    val customMessage = (message.attachment as CustomAttachment).msg as DemandTableMessage
    // A payload without data renders nothing inside the card frame, leaving just the header and
    // footer.
    val entity: DemandTableMsgData = customMessage.data ?: return
    // The corner radii are top-start 8dp, top-end 2dp, bottom-end 8dp, bottom-start 8dp, so only
    // the top-right corner is nearly square.
    Column(modifier = Modifier.width(264.dp).border(1.dp, AppTheme.colors.border.primary, RoundedCornerShape(8.dp, 2.dp, 8.dp, 8.dp))) {
        // The card shows the order's name, price and cover with the message's own title and
        // description; no negotiation text is passed.
        DemandTable(productTitle = entity.order.name, price = entity.order.price, subtitle = entity.title, description = entity.desc, negotiationText = null, detailUrl = entity.actionUrl, imageUrl = entity.order.cover, onClick = {
            openDemandTable(context, entity)
        })
    }
}

fun openDemandTable(context: Context, entity: DemandTableMsgData) {
    // The order detail is opened by the nested order's id, not by the message's action URL.
    OrderNavigator2.openOrderDetail(context, entity.order.orderId)
}

@Composable
fun DonateOrderMsgItem(viewModel: PinMessageListViewModel, accId: String, message: IMMessage, onMoreClicked: (IMMessage) -> Unit) {
    BaseMsgItem(viewModel, accId, message, onMoreClicked) {
        DonateOrderMsgContent(message)
    }
}

@Composable
fun DonateOrderMsgContent(message: IMMessage) {
    val context = LocalContext.current
    val customMessage = (message.attachment as CustomAttachment).msg as DonateOrderMessage
    val data = customMessage.data
    Column(modifier = Modifier.clickable {
        openDonateOrder(context, data)
    }.border(0.5.dp, AppTheme.colors.border.primary, RoundedCornerShape(8.dp)).innerPadding(12), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A null, empty or whitespace-only description is dropped so no blank text line is added
        // above the order card.
        val desc = data.desc.takeUnless { it.isNullOrBlank() }
        if (desc != null) {
            Text(text = desc, color = MaterialTheme.colorScheme.onSurface, style = AppTheme.text.bodyMedium)
        }
        val order = data.order
        // The order may be null; cover, name and price are then all passed as null.
        NegotiationCard(withOvs = false, imageUrl = order?.cover, title = order?.name, subtitle = null, price = order?.price)
    }
}

fun openDonateOrder(context: Context, entity: DonateOrderMsgData) {
    // Same target as the buyer variant: the donate detail screen keyed by donateOrderId.
    CreateElbeTroNavigator.openDonateDetail(context, entity.donateOrderId)
}

@Composable
fun ImageMsgItem(viewModel: PinMessageListViewModel, accId: String, message: IMMessage, onMoreClicked: (IMMessage) -> Unit) {
    val context = LocalContext.current
    // The URL is read before the frame is drawn and passed to the content; the cast relies on the
    // image branch in PinMessageItem.
    val imageAttachment = (message.attachment as ImageAttachment).url
    BaseMsgItem(viewModel, accId, message, onMoreClicked) {
        ImageMsgContent(imageAttachment, context)
    }
}

@Composable
fun ImageMsgContent(imageAttachment: String?, context: Context) {
    // The same 448 × 448 thumbnail request as the annotation card; the URL is asserted non-null
    // here.
    val thumbnailUrl = ImageUrlBuilder.buildUrl(imageAttachment!!, (112.dp.value * 4).roundToInt(), (112.dp.value * 4).roundToInt(), null)
    AsyncImage(model = thumbnailUrl, contentDescription = "", modifier = Modifier.size(112.dp, 112.dp).clip(RoundedCornerShape(4.dp)).border(0.5.dp, AppTheme.colors.border.primary, RoundedCornerShape(4.dp)).clickable {
        openImageMsg(context, imageAttachment)
    }, contentScale = ContentScale.Crop)
}

fun openImageMsg(context: Context, imageAttachment: String?) {
    // The full-size URL is opened, not the resized thumbnail.
    openImageUrl(context, imageAttachment!!)
}

@Composable
fun PinGiftMsgItemLayout(viewModel: PinMessageListViewModel, accId: String, message: IMMessage, onMoreClicked: (IMMessage) -> Unit) {
    val context = LocalContext.current
    BaseMsgItem(viewModel, accId, message, onMoreClicked) {
        GiftMsgContent(message)
    }
}

@Composable
fun GiftMsgContent(message: IMMessage) {
    Column {
        val customMessage = (message.attachment as CustomAttachment).msg as GiftMessage
        // The gift item is clipped to 8dp corners and the pin-specific gift tip text is placed
        // below it.
        GiftItem(customMessage.data, Modifier.clip(RoundedCornerShape(8.dp)))
        PinMessageTypeText(stringResource(R.string.pin_message_gift_tip))
    }
}

@Composable
fun CharacterCardMsgItem(viewModel: PinMessageListViewModel, accId: String, message: IMMessage, onMoreClicked: (IMMessage) -> Unit) {
    BaseMsgItem(viewModel, accId, message, onMoreClicked) {
        CharacterCardMsgContent(message)
    }
}

@Composable
fun CharacterCardMsgContent(message: IMMessage) {
    val context = LocalContext.current
    val customMessage = (message.attachment as CustomAttachment).msg as CharacterCardMessage
    // A 112dp square cover with the title laid over its bottom edge; the click opens the character
    // card detail.
    Box(modifier = Modifier.size(112.dp, 112.dp).clip(RoundedCornerShape(4.dp)).clickable {
        openCharacterCard(context, customMessage)
    }.border(0.5.dp, AppTheme.colors.border.primary, RoundedCornerShape(4.dp))) {
        // A missing payload or cover becomes an empty URL, and the thumbnail request uses the same
        // 448 × 448 size as the image cards.
        val imageUrl: String = customMessage.data?.coverImage?.url ?: ""
        AsyncImage(model = ImageUrlBuilder.buildUrl(imageUrl, (112.dp.value * 4).roundToInt(), (112.dp.value * 4).roundToInt(), null), contentDescription = "", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        val title: String = customMessage.data?.title ?: ""
        // The title sits on a mask-colored strip aligned to the bottom, cut to one line with an
        // ellipsis so it stays inside the square.
        Text(text = title, modifier = Modifier.fillMaxWidth().background(AppTheme.colors.mask.tertiary).padding(horizontal = 8.dp, vertical = 4.dp).align(Alignment.BottomCenter), color = AppTheme.colors.onMask.primary, overflow = TextOverflow.Ellipsis, maxLines = 1, style = AppTheme.text.labelLarge)
    }
}

fun openCharacterCard(context: Context, entity: CharacterCardMessage) {
    val characterCardId = entity.data?.characterSettingId
    // With no character setting id, the tap does nothing.
    if (characterCardId != null) {
        CharacterCardNavigator.openDetail(context, characterCardId)
    }
}

@Composable
fun PinMessageListPage(viewModel: PinMessageListViewModel, onBackPressed: () -> Unit, onMoreClicked: (IMMessage) -> Unit) {
    AppTheme {
        // The scaffold's content padding is passed on to the body as it.
        AppScaffold(modifier = Modifier.g().i(), topBar = {
            AppCommonTopAppBar(navigationIcon = NavigationIcon.BACK, title = "Pin", onNavigationClick = {
                onBackPressed()
            })
        }) {
            PinMessageListBody(viewModel, onMoreClicked, it)
        }
    }
}

@Composable
fun PinMessageListBody(viewModel: PinMessageListViewModel, onMoreClicked: (IMMessage) -> Unit, paddingValues: PaddingValues) {
    // Collecting here ties the paging items to this composition, and every row and the footer
    // share the same LazyPagingItems instance.
    val pagingItems = viewModel.msgPins.collectAsLazyPagingItems()
    Box(modifier = Modifier.fillMaxSize()) {
        // Loading is not shown on refresh, so items already on screen stay visible while the list
        // reloads.
        PagingStateLayout(pagingItems, showLoadingOnRefresh = false) {
            LazyColumn {
                items(pagingItems.itemCount, key = { index ->
                    val item = pagingItems.peek(index)!!
                    item.pagingItemId
                }, contentType = { 1 }) { index ->
                    PinMessageItem(pagingItems = pagingItems, viewModel = viewModel, onMoreClicked = onMoreClicked, index = index)
                }
                // The footer, with its loading and retry states, is added only once at least one
                // pin exists.
                if (pagingItems.itemCount > 0) {
                    item(key = "", contentType = 2) {
                        LoadMoreFooter(pagingItems)
                    }
                }
            }
        }
        // Empty state once loading finished without any pinned message
        if (pagingItems.loadState.refresh is LoadState.NotLoading && pagingItems.itemCount == 0) {
            EmptyLayout("", Modifier.fillMaxSize())
        }
    }
}
