package app.product.auction

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The text, colour, alpha and shape roles the auction blocks read under names no file holds, pointed at Material's (a
// guess from how each is used, as `app/productlisting/ui/ProductListingRoles`): body text at body2 (bold where strong),
// a dialog's subtitle at subtitle2, labels at caption (bold where bold); the alphas at the text alphas (high the primary
// one, medium the secondary); the countdown tip's notice colour at secondary; the bar's buttons at the large shape.
internal val AppTheme.typography: Typography
    @Composable @ReadOnlyComposable get() = text

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val AppTheme.alphas: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val TextAlphaOnBackground.high: Float get() = primary

internal val TextAlphaOnBackground.medium: Float get() = secondary

internal val Typography.body: TextStyle get() = body2

internal val Typography.bodyStrong: TextStyle get() = body2.copy(fontWeight = FontWeight.Bold)

internal val Typography.subtitle: TextStyle get() = subtitle2

internal val Typography.captionBold: TextStyle get() = caption.copy(fontWeight = FontWeight.Bold)

internal class NoticeColors(val main: Color)

internal val Colors.notice: NoticeColors get() = NoticeColors(secondary)

// The bid rows' and tags' roles (`AuctionBidUserItemLayout`, `AuctionTopBidTag`, `AuctionByMeTag`, my bids): text and
// content at onSurface (secondary at the secondary alpha), highlight and accent at primary, a list item's fill at surface;
// a price at subtitle1 bold, a tag at caption.
internal class ContentColors(val primary: Color, val secondary: Color, val highlight: Color)

internal val Colors.content: ContentColors get() = ContentColors(onSurface, onSurface.copy(alpha = 0.6f), primary)

internal val Colors.text: ContentColors get() = content

internal class AccentColors(val primary: Color)

internal val Colors.accent: AccentColors get() = AccentColors(primary)

internal class FillColors(val listItem: Color)

internal val Colors.fill: FillColors get() = FillColors(surface)

internal val Typography.price: TextStyle get() = subtitle1.copy(fontWeight = FontWeight.Bold)

internal val Typography.tag: TextStyle get() = caption

internal object ShapeDefaults {
    val Default: Shape = RoundedCornerShape(50)
}
