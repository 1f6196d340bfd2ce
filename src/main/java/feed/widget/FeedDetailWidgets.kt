package feed.widget

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import app.image.ThumbnailFullScreenWidthWithAspectRatioLimit
import app.price.PriceFormatter
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.audit.tip.AuditStatusTipBlock
import app.interaction.clickableHuajia
import app.route.ImageViewerLauncher
import app.theme.AppTheme
import com.netease.huajia.R
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.feed_detail.model.FeedDetailData
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.model.FeedLinkedProduct
import feed.cards.AlteVanClickAction
import feed.cards.CharacterCardClickHandler
import feed.cards.FeedAndCommentTextUtil
import feed.cards.FeedLinkedProductClickAction
import feed.cards.PaintingProcessClickHandler
import feedcomment2.FeedSortType

// The post detail's list items (feed.cards.FeedDetailPage names them; no file holds them). Where the first
// commit's item piece of the row builds (FeedDescriptionItem, FeedTextEntriesItem, AlteVanItem's click, the
// click handlers) the item takes its block, arguments and padding; the cover, linked order/product and character
// card blocks of those pieces stay out (see README), so those items show the post's data plainly.

@Composable
fun FeedMediaCover(data: FeedDetailData) {
    // The images one under another, each at the screen's width; a text-only post shows its text in FeedTextContent.
    // A tap opens the image viewer on the post's images at the one tapped, as the first commit's FeedCoverBlock does.
    val context = LocalContext.current
    val images = data.images.orEmpty()
    Column(Modifier.fillMaxWidth()) {
        images.forEachIndexed { index, media ->
            ThumbnailFullScreenWidthWithAspectRatioLimit(
                url = media.url,
                originalWidth = media.imageWidth ?: 0,
                originalHeight = media.imageHeight ?: 0,
                cornerRadius = 0.dp,
                isAnimated = media.isAnimated == true,
                onClick = {
                    val list = images.map { ImageViewerLauncher.ImageData(url = it.url, isAnimated = it.isAnimated, canPreview = true) }
                    ImageViewerLauncher.openImages(context = context, images = list, initialPosition = index)
                },
            )
        }
    }
}

@Composable
fun FeedAuditStatus(data: FeedDetailData, description: String) {
    AuditStatusTipBlock(data.auditStatus, description, null, Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp))
}

@Composable
fun FeedTextContent(data: FeedDetailData) {
    val content = data.content ?: return
    FeedAndCommentTextUtil.ContentText(
        FeedAndCommentTextUtil.generateAnnotatedStringByEntries(content),
        AppTheme.text.body1.copy(color = MaterialTheme.colors.onSurface),
        Modifier.fillMaxWidth().padding(start = 12.dp, top = 12.dp, end = 12.dp),
    )
}

@Composable
fun CharacterCardList(context: Context, cards: List<CharacterCard>?) {
    val onClick = remember(context) { CharacterCardClickHandler(context) }
    Column(Modifier.fillMaxWidth().padding(start = 12.dp, top = 16.dp, end = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        cards.orEmpty().forEach { card ->
            Text(card.name, Modifier.clickableHuajia("") { onClick(card) }, color = AppTheme.colors.primary, style = AppTheme.text.body2)
        }
    }
}

/** A product the post links: its name and price; a tap opens the product. */
@Composable
fun LinkedProductCard(product: FeedLinkedProduct, context: Context) {
    val onClick = remember(context, product) { FeedLinkedProductClickAction(context, product) }
    LinkedRow(product.name, product.priceCents, Modifier.clickableHuajia("") { onClick() })
}

/** The order the post links: its product name and price. */
@Composable
fun LinkedOrderCard(data: FeedDetailData) {
    val order = data.linkedOrder ?: return
    LinkedRow(order.name, order.priceCents, Modifier)
}

@Composable
private fun LinkedRow(name: String, priceCents: Long?, modifier: Modifier) {
    Row(
        Modifier.fillMaxWidth().padding(start = 12.dp, top = 16.dp, end = 12.dp).then(modifier),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(name, Modifier.weight(1f), style = AppTheme.text.body2)
        if (priceCents != null) {
            Text(PriceFormatter.formatCents(priceCents), color = AppTheme.colors.primary, style = AppTheme.text.body2)
        }
    }
}

@Composable
fun PaintingProcessEntry(info: Media.ExtraInfo, context: Context) {
    val onClick = remember(context) { PaintingProcessClickHandler(context) }
    Text(
        stringResource(R.string.feed_painting_process),
        Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp).clickableHuajia("") { onClick(info) },
        color = AppTheme.colors.primary,
        style = AppTheme.text.body2,
    )
}

/** The post's time and group; the group opens its page. [hasCampaign]: a campaign block follows, which keeps the bottom space. */
@Composable
fun FeedMetaInfo(data: FeedDetailData, context: Context, hasCampaign: Boolean) {
    val onGroupClick = remember(data, context) { AlteVanClickAction(data, context) }
    Row(
        Modifier.fillMaxWidth().padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = if (!hasCampaign) 12.dp else 0.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(data.createTimeDesc, color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f), style = AppTheme.text.caption)
        val group = data.group
        if (group != null) {
            Text(group.name.orEmpty(), Modifier.clickableHuajia("") { onGroupClick() }, color = AppTheme.colors.primary, style = AppTheme.text.caption)
        }
    }
}

/** The comment list's header: the count ([countKey]) and the hot/newest choice. */
@Composable
fun CommentSortHeader(
    countKey: String?,
    sort: FeedSortType,
    onSortChanged: (FeedSortType) -> Unit,
    contentPadding: PaddingValues,
) {
    Row(
        Modifier.fillMaxWidth().padding(contentPadding).padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(stringResource(R.string.comment_count_title, countKey ?: "0"), Modifier.weight(1f), style = AppTheme.text.body2)
        for ((option, label) in listOf(FeedSortType.HOT to R.string.comment_sort_hot, FeedSortType.NEWEST to R.string.comment_sort_newest)) {
            Text(
                stringResource(label),
                Modifier.clickableHuajia("") { if (option != sort) onSortChanged(option) },
                color = if (option == sort) AppTheme.colors.primary else MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                style = AppTheme.text.caption,
            )
        }
    }
}

@Composable
fun CommentEmptyContent() {
    Text(
        stringResource(R.string.comment_empty),
        Modifier.fillMaxWidth().padding(vertical = 48.dp),
        color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
        style = AppTheme.text.body2,
        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
    )
}
