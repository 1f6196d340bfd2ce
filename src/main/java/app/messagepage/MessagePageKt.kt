/*
 * Shows a paged list of messages for one message type. MessagePage builds a scaffold with a titled
 * top bar. PageContent collects the view model's paging flow and emits a relative-time caption and
 * a card for each message. MessageItem lays out the card: title, body, an optional image, an
 * optional order card, and up to two action links. Every tap on the order card or an action link
 * goes through the single onLinkClick callback with a URL string.
 */
package app.messagepage

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import appbar.AppCommonTopAppBar
import app.image.AspectRatioCalculator
import app.image.AppImage
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.calroria.NegotiationCard
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import com.netease.huajia.R as CommonR
import app.route.ImNavigator
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.text.TimeFormatter
import com.netease.huajia.im_sys.model.Message
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.R
import im.vm.MessageViewModel
import kotlin.math.min

@Composable
internal fun MessagePage(viewModel: MessageViewModel, onBack: () -> Unit, onLinkClick: (String) -> Unit) {
    AppScaffold(
        topBar = { TopBar(viewModel.messageType, onBack) },
    ) {
        PageContent(viewModel, onLinkClick)
    }
}

@Composable
private fun TopBar(messageType: ImNavigator.MessageType, onBack: () -> Unit) {
    AppCommonTopAppBar(
        title = stringResource(messageType.typeTitleRes()),
        onNavigationClick = { onBack() },
    )
}

@Composable
private fun PageContent(viewModel: MessageViewModel, onLinkClick: (String) -> Unit) {
    // The list and the empty-state check below both read this one LazyPagingItems, so they see the
    // same load state and item count.
    val lazyPagingItems = viewModel.messages.collectAsLazyPagingItems()
    ListPageLoader(lazyPagingItems) {
        LazyColumn(contentPadding = PaddingValues(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 12.dp)) {
            // Items are keyed by message id, so item state stays with its message as pages load.
            // LazyColumn requires keys to be unique, so two messages with the same id would fail
            // here.
            items(count = lazyPagingItems.itemCount, key = lazyPagingItems.itemKey { it.id }) { index ->
                val message = lazyPagingItems[index] ?: return@items
                // The gap goes only between items. The first item gets none, so its top edge is
                // set by the 16dp content padding alone.
                if (index != 0) {
                    Spacer(Modifier.fillMaxWidth().height(12.dp))
                }
                TimeTitle(message.addTimeTsMillis)
                MessageItem(message.title, message.content, message.messageActions, message.resolvedCoverImage, message.order, onLinkClick)
            }
        }
    }
    // Empty state once the list has no items to show
    if (lazyPagingItems.loadState.refresh is LoadState.NotLoading && lazyPagingItems.itemCount == 0) {
        // This is shown only when the refresh succeeded and nothing is loaded. A refresh that is
        // still loading or has failed shows no empty state.
        EmptyLayout(
            painter = painterResource(CommonR.drawable.empty_placeholder),
            modifier = Modifier.fillMaxSize(),
            title = stringResource(typeTextRes(viewModel.messageType)),
        )
    }
}

@Composable
private fun TimeTitle(time: Long) {
    // The 12dp bottom padding sets the space between the time caption and the card under it.
    Text(
        TimeFormatter.formatRelativeTime(time),
        Modifier.fillMaxWidth().padding(0.dp, 0.dp, 0.dp, 12.dp),
        MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
        textAlign = TextAlign.Center,
        style = AppTheme.text.caption,
    )
}

@Composable
private fun MessageItem(
    title: String?,
    content: String,
    actions: List<Message.MessageAction>?,
    media: Media?,
    order: Message.Order?,
    onLinkClick: (String) -> Unit = {},
) {
    // Clipping comes before the background so the surface colour follows the 8dp corners. Only top
    // padding is set because the card's bottom space comes from the Spacer near the end.
    Column(
        Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(0.dp, 12.dp, 0.dp, 0.dp)
    ) {
        // A null or empty title drops the whole row, so the body text sits directly under the
        // card's top padding.
        if (!title.isNullOrEmpty()) {
            Text(
                title,
                Modifier.fillMaxWidth().padding(12.dp, 0.dp, 12.dp, 8.dp),
                MaterialTheme.colorScheme.onSurface,
                style = AppTheme.text.body1,
            )
        }
        Text(
            content,
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 0.dp),
            MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            lineHeight = 20.sp,
            style = AppTheme.text.body2,
        )
        if (media != null) {
            BoxWithConstraints(Modifier.padding(12.dp, 8.dp, 12.dp, 0.dp)) {
                val width = maxWidth
                // Image height for a 1440px wide image, scaled to the available width
                val imageHeight = AspectRatioCalculator.calculateExpectedHeight(media.imageWidth, media.imageHeight, 1440, 3.27f, 1.0f, 3.4f)
                AppImage(
                    url = ImageUrlBuilder.buildUrl(media.url, 1440, imageHeight, LoadingScene.SYSTEM_MESSAGE_IMAGE),
                    width = width,
                    height = width * imageHeight / 1440,
                )
            }
        }
        if (order != null) {
            // A missing actionUrl passes an empty string to onLinkClick rather than skipping the
            // call.
            NegotiationCard(
                Modifier.padding(12.dp, 8.dp, 12.dp, 0.dp),
                false,
                order.goods?.coverUrl,
                order.goods?.title,
                null,
                order.goods?.desc,
                64.dp,
                PaddingValues(8.dp),
                user = order.user,
                onClick = { onLinkClick(order.actionUrl ?: "") },
            )
        }
        Spacer(Modifier.height(12.dp))
        // The action row appears only when there is no order. An order card replaces the action
        // links even when actions are present.
        if (!actions.isNullOrEmpty() && order == null) {
            FilledWeakSpacer(padding = 12.dp)
            Row(Modifier.fillMaxWidth()) {
                // At most two actions are shown
                for (index in 0 until min(2, actions.size)) {
                    Text(
                        actions[index].title ?: "",
                        Modifier
                            .weight(1f)
                            .clickable { onLinkClick(actions[index].url ?: "") }
                            .padding(horizontal = 12.dp, vertical = 12.dp),
                        MaterialTheme.colorScheme.primary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.text.body1,
                    )
                }
            }
        }
    }
}

/**
 * A when expression over the enum must cover every constant, so adding a MessageType needs a
 * branch here and in typeTitleRes. IN_MAIL and INVITED share one empty text but have separate
 * titles.
 */
private fun typeTextRes(messageType: ImNavigator.MessageType): Int = when (messageType) {
    ImNavigator.MessageType.PROJECT -> R.string.message_empty_project
    ImNavigator.MessageType.IN_MAIL, ImNavigator.MessageType.INVITED -> R.string.message_empty
}

private fun ImNavigator.MessageType.typeTitleRes(): Int = when (this) {
    ImNavigator.MessageType.PROJECT -> R.string.message_title_project
    ImNavigator.MessageType.IN_MAIL -> R.string.message_title_in_mail
    ImNavigator.MessageType.INVITED -> R.string.message_title_invited
}
