/*
 * Renders a row card for a product linked to an artwork: a cover image, the name with an optional
 * status pill, an optional price, and an optional unlink icon. Tapping anywhere on the card opens
 * the product detail screen through openArtworkDetail. The unlink icon has its own click handler.
 * The private StatusTag and GoodsPriceText composables draw the pill and the price.
 */
package app.artworks.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.common.formatCurrencyValue
import app.image.AppImage
import app.interaction.clickableHuajia
import app.route.ProductDetailNavigator
import app.category.ListPage
import com.netease.huajia.R
import app.theme.AppTheme
import com.netease.huajia.artworks.model.LinkedProduct
import compose.withAlpha

/**
 * The unlink icon appears only when showUnlink is true and onUnlink is non-null.
 */
@Composable
fun LinkedProductCard(
    linkedProduct: LinkedProduct,
    showUnlink: Boolean,
    onUnlink: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    // Read during composition because the click lambda runs later, outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    // One radius is used for the card background, the image clip and the image border, so their
    // corners line up.
    val cornerRadius = 4.dp
    val imageSize = 56.dp
    // background and clickable come before padding, so the tint and the tap area both cover the
    // 8dp end padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background, RoundedCornerShape(cornerRadius))
            .clickableHuajia("已关联的商品卡片") {
                openArtworkDetail(context, linkedProduct.id)
            }
            .padding(end = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppImage(
            url = linkedProduct.coverImage?.url,
            width = imageSize,
            height = imageSize,
            modifier = Modifier.border(0.5.dp, MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.placeholder), RoundedCornerShape(cornerRadius)),
            cornerRadius = cornerRadius
        )
        // weight(1f) gives the text column the width left between the image and the icon, so the
        // name can ellipsize instead of pushing the icon out.
        Column(
            modifier = Modifier.weight(1f).padding(end = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // fill = false lets the name shrink to fit but not stretch, so the status pill
                // sits right after short names rather than at the far edge.
                Text(
                    text = linkedProduct.name,
                    modifier = Modifier.weight(1f, fill = false),
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.body1
                )
                // A null or blank status draws no pill.
                linkedProduct.statusDesc?.takeIf { it.isNotBlank() }?.let { status ->
                    StatusTag(status)
                }
            }
            // With no price the column holds only the name row, and no spacing is added.
            linkedProduct.priceCents?.let { priceCents ->
                GoodsPriceText(priceCents)
            }
        }
        if (showUnlink && onUnlink != null) {
            // contentDescription is null, so screen readers get no label for this icon.
            Icon(
                painter = painterResource(R.drawable.close_x_circled),
                contentDescription = null,
                modifier = Modifier.size(20.dp).clickableHuajia("已关联卡片-取消关联", onClick = onUnlink),
                tint = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary)
            )
        }
    }
}

private fun openArtworkDetail(context: Context, goodsId: String) {
    // The referer marks the artwork detail page as the origin of this navigation.
    ProductDetailNavigator.openProductDetail(
        context = context,
        id = goodsId,
        referer = ListPage.ARTWORK_DETAIL
    )
}

/**
 * The very large corner radius combined with the small padding gives the label fully rounded pill
 * ends.
 */
@Composable
private fun StatusTag(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier
            .background(MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.placeholder), RoundedCornerShape(37.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        style = AppTheme.text.caption
    )
}

@Composable
private fun GoodsPriceText(priceCents: Long) {
    // The currency sign and the amount are separate texts, placed 1dp apart and sharing one style.
    Row(
        horizontalArrangement = Arrangement.spacedBy(1.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            "¥",
            color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption
        )
        // formatCurrencyValue turns the cent amount into the displayed string.
        val price = priceCents.formatCurrencyValue()
        Text(
            price,
            color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption
        )
    }
}
