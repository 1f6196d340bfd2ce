package productdetail.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import anonymity.TabType
import app.image.ThumbnailFullWidth
import app.price.PriceFormatter
import com.netease.huajia.products.model.ProductForBuyer
import productdetail.BaseProductDetailViewModel

/**
 * A product's page body, shared by the snapshot and preview pages (their activities pass their view model). No file
 * holds it (only its composable singletons are left), so it is written from its callers: it shows the sections the view
 * model's `initShowShouldGroupsState` lists, in that order, from the loaded product (`buyer`), its cover and description
 * images (`subChannel`, `subChannelList`) and, for an auction, its tabs (`extraOptions`, the selected one `translation`).
 */
@Composable
fun ProductDetailPageContent(
    viewModel: BaseProductDetailViewModel,
    modifier: Modifier = Modifier,
) {
    // Nothing is composed until the product has a value.
    val product = viewModel.buyer.observeAsState().value ?: return
    val cover = viewModel.subChannel.observeAsState().value
    val descriptionImages = viewModel.subChannelList.observeAsState().value.orEmpty()
    val selectedTab = viewModel.translation
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        viewModel.uiState.initShowShouldGroupsState.value.forEach { section ->
            when (section) {
                ProductDetailSection.BASIC_INFO -> {
                    cover?.media?.let { ThumbnailFullWidth(url = it.url) }
                    Text(product.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    Text(PriceFormatter.formatWithSymbol(product.price, "¥"))
                }
                ProductDetailSection.SELLER_INFO -> Text(product.sellerInfo.name)
                ProductDetailSection.ARTWORK_AUTHORIZATION_SCOPE -> product.copyRightUseDesc?.let { Text(it) }
                ProductDetailSection.AUCTION_DETAIL_DESCRIPTION_TABS -> Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    viewModel.extraOptions.forEach { tab ->
                        Text(
                            text = tab.name,
                            modifier = Modifier.clickable { viewModel.translation = tab },
                            fontWeight = if (tab.id == selectedTab?.id) FontWeight.Bold else FontWeight.Normal,
                        )
                    }
                }
                ProductDetailSection.AUCTION_DETAIL_DESC ->
                    if (selectedTab == null || selectedTab.id == TabType.DETAIL_DESC.id) AuctionPrice(product)
                ProductDetailSection.AUCTION_BID_HISTORY ->
                    if (selectedTab?.id == TabType.BID_HISTORY.id) {
                        product.currentAuctionInfo?.bidCounts?.let { Text("$it") }
                    }
                ProductDetailSection.DESCRIPTION -> {
                    product.description?.let { Text(it) }
                    descriptionImages.forEach { image -> image.media?.let { ThumbnailFullWidth(url = it.url) } }
                }
                ProductDetailSection.ARTWORKS -> product.calveRexFiles.orEmpty().forEach { Text(it.fileName) }
                ProductDetailSection.PARAMS -> {
                    product.categoryDesc?.let { Text(it) }
                    product.fileFormatDesc?.let { Text(it.joinToString(" ")) }
                    product.colorModeDesc?.let { Text(it) }
                    product.dimensionDesc?.let { Text(it) }
                }
                ProductDetailSection.DELIVERY_PROCESS -> product.deliveryStages.orEmpty().forEach { Text(it.name) }
                // Reviews and related products are lists of their own, which the snapshot does not show.
                ProductDetailSection.AUCTION_RULE_INTRO,
                ProductDetailSection.REVIEWS,
                ProductDetailSection.RELATED_PRODUCTS -> Unit
            }
        }
    }
}

/** The auction's price: the final price once it ended, else the current highest bid, else the starting price. */
@Composable
private fun AuctionPrice(product: ProductForBuyer) {
    val auction = product.currentAuctionInfo ?: return
    val cents = auction.finalPriceCents ?: auction.currentPriceCents ?: auction.startingPriceCents
    Text(PriceFormatter.formatWithSymbol(cents, "¥"))
}
