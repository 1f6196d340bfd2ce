/*
 * Wraps one NorbeRaGoods for list display and computes its price text, cover aspect ratio and
 * ratio-sized cover URL once, at construction. Paging id, equality and hash all come from the
 * wrapped goods, so states built from equal goods compare equal. The derived vals are initialized
 * in declaration order, which lets coverUrl read aspectRatio.
 */
package ralvibex

import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.NorbeRaGoods
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import app.common.formatCurrencyValue
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class NorbeRaGoodsItemState(
    val goods: NorbeRaGoods
) : Identifiable {
    override val pagingItemId: String
        get() = goods.pagingItemId

    /**
     * The currency sign and a 4sp space get their own span styles, while the formatted price keeps
     * the surrounding text style.
     */
    val priceText: AnnotatedString = buildAnnotatedString {
        withStyle(style = SpanStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium)) {
            append("¥")
        }
        withStyle(style = SpanStyle(fontSize = 4.sp, fontWeight = FontWeight.Medium)) {
            append(" ")
        }
        append(goods.priceCents.formatCurrencyValue())
    }

    /**
     * The ratio is width over height, clamped to between 0.5 and 1.8. For example, 1000x4000 gives
     * 0.25 and is raised to 0.5, while 1600x900 gives about 1.78 and is kept. A missing dimension
     * or a zero height uses the fixed default instead.
     */
    val aspectRatio: Float = run {
        val w = goods.coverImage.imageWidth
        val h = goods.coverImage.imageHeight
        if (w != null && h != null && h != 0) {
            val ar = w.toFloat() / h.toFloat()
            min(max(ar, 0.5f), 1.8f)
        } else 0.89893615f
    }

    // 按瀑布流宽高比构建的封面URL
    val coverUrl: String = buildCoverUrl(goods.coverImage, aspectRatio)

    /**
     * Only goods is compared, because every other field is derived from it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NorbeRaGoodsItemState) return false
        return goods == other.goods
    }

    override fun hashCode(): Int = goods.hashCode()

    override fun toString(): String = "NorbeRaGoodsItemState(goods=$goods)"

    companion object {
        /**
         * 构建封面图的URL
         * 
         * @param coverImage 封面图片信息
         * @param aspectRatioForStaggeredGrids 瀑布流的宽高比（宽/高）
         * @return 封面图URL
         */
        private fun buildCoverUrl(coverImage: Media, aspectRatioForStaggeredGrids: Float): String {
            return buildCoverImageUrl(
                coverImage.url,
                aspectRatioForStaggeredGrids,
            )
        }

        /** 将宽高比（宽/高）转为尺寸，交给统一构建器 */
        fun buildCoverImageUrl(coverImageUrl: String, aspectRatioForStaggeredGrids: Float): String {
            // The width is fixed at 720px and the height follows the ratio: a ratio of 0.5 gives
            // 1440px, and 1.8 gives 400px.
            val targetWidthPx = 720
            val targetHeightPx = (targetWidthPx / aspectRatioForStaggeredGrids).roundToInt()
            
            return ImageUrlBuilder.buildUrl(
                url = coverImageUrl,
                width = targetWidthPx,
                height = targetHeightPx,
                scene = LoadingScene.PHYSICAL_GOODS_LIST_COVER,
            )
        }
    }
}
