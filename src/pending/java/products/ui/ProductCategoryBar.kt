/*
 * Draws a horizontally scrolling row of category items, each an icon above a label of up to two
 * lines, built from a list of ProductPrimaryLabelDM. ProductCategoryBarDM picks one width rule for
 * the whole row and gives every item its selection flags and a click callback.
 * CategoryFilterItemDM then loads the icon and chooses text style and color from those flags.
 * Clicks report the item's b() value through onLabelClicked, so selection is held by the caller
 * and comes back in as selectedLabelId.
 */
package products.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.netease.huajia.products.model.ProductPrimaryLabelDM
import compose.withAlpha
import app.image.ImageLoading
import app.image2.ImageUrlBuilder
import imageurl.ImageUsage
import interaction.appClickable
import app.theme.AppTheme
import kotlin.math.roundToInt

@Composable
fun ProductCategoryBarDM(labels: List<ProductPrimaryLabelDM>,
  onLabelClicked: (String?) -> Unit,
  modifier: Modifier = Modifier,
  horizontalPadding: Dp = 0.dp,
  selectedLabelId: String? = null,
  state: LazyListState = rememberLazyListState()) {
  // An empty list renders nothing, which also keeps labels.size from being zero in the division
  // below.
  if (labels.isEmpty()) {
    return
  }
  val itemWidth = 68.dp
  val screenWidth: Dp = LocalConfiguration.current.screenWidthDp.dp
  // This is the width each item would get if the screen width, minus padding on both sides, were
  // split evenly: a 360dp screen with 16dp padding and 4 labels gives (360 - 32) / 4 = 82dp.
  val maxItemWidth = (screenWidth - 2 * horizontalPadding) / labels.size
  // At 82dp ≥ 68dp the items share the row's width equally; with 6 labels (328 / 6 ≈ 54.7dp) each
  // keeps the fixed 68dp and the row scrolls instead.
  val useWeight = maxItemWidth >= itemWidth
  LazyRow(
    modifier = modifier.fillMaxWidth(),
    state = state,
    contentPadding = PaddingValues(horizontal = horizontalPadding),
    horizontalArrangement = Arrangement.Center) {
    items(count = labels.size) { index ->
      val label = labels[index]
      CategoryFilterItemDM(
        dm = label,
        selected = selectedLabelId != null && label.b() == selectedLabelId,
        hasSelection = selectedLabelId != null,
        onClick = {
          onLabelClicked(label.b())
        },
        modifier = if (useWeight) Modifier.fillParentMaxWidth(1f / labels.size) else Modifier.width(
          itemWidth
        ),
      )
    }
  }
}

@Composable
private fun CategoryFilterItemDM(dm: ProductPrimaryLabelDM,
  selected: Boolean,
  hasSelection: Boolean,
  onClick: () -> Unit,
  modifier: Modifier = Modifier) {
  val styles = AppTheme.getText()
  val colors = MaterialTheme.colors
  Column(
    modifier = modifier.appClickable(
      "",
      indication = null,
      onClick = onClick,
    ),
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    val iconSize = 40.dp
    // 按图标显示尺寸的 4 倍请求图片
    val requestSize = 4 * iconSize.value
    // A null a() becomes an empty string before the URL is built, and the request asks for 4 × 40
    // = 160 pixels square.
    ImageLoading(
      url = ImageUrlBuilder.buildUrl(
        dm.a() ?: "",
        requestSize.roundToInt(),
        requestSize.roundToInt(),
        ImageUsage.DM_PRODUCT_CATEGORY_ICON
      ),
      width = iconSize,
      height = iconSize)

    // The three branches cover this item selected, another item selected, and nothing selected;
    // the color below follows the same three branches, so style and color stay paired.
    val textStyle = if (hasSelection && selected) {
      styles.x()
    } else if (hasSelection) {
      styles.g()
    } else {
      styles.f()
    }

    val textColor = if (hasSelection && selected) {
      colors.i()
    } else if (hasSelection) {
      // Unselected items under an active selection use the d() alpha, while with no selection
      // every item uses the a() alpha, so the two unselected cases look different.
      colors.i().withAlpha(AppTheme.getTextAlphaOnBackground().d())
    } else {
      colors.i().withAlpha(AppTheme.getTextAlphaOnBackground().a())
    }

    // A null c() shows as empty text, and long text wraps to two lines and then ends in an
    // ellipsis.
    Text(
      text = dm.c() ?: "",
      modifier = Modifier.padding(start = 2.dp, top = 8.dp, end = 2.dp),
      color = textColor,
      textAlign = TextAlign.Center,
      overflow = TextOverflow.Ellipsis,
      maxLines = 2,
      style = textStyle,
    )
  }
}
