/*
 * Builds the screen for reviewing several goods: a scrolling list with one panel per review item
 * from the view model, above a fixed submit button. Each panel writes its edits straight into its
 * item's state holders: the media list, the note, and the star count in `count`. Recomposition
 * then re-evaluates the submit button's enabled check over all items. Tapping "add picture" stores
 * that item as `selectedItem` before setting `state.submitting` to true. Submit hands the context
 * to `onSubmitClicked`.
 */
package app.review.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import app.composable.custom.AppRatingBar
import app.dorvovio.ReviewEditingViewModel
import app.image.AppImage
import app.image.AppImageAdder
import app.image.quality.currentImageQuality
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.interaction.clickableHuajia
import app.review.resources.ReviewDrawables
import app.review.resources.ReviewStrings
import app.route.ImageViewerLauncher
import app.text.SpacePadder
import theme.ThemeTokens as AppTheme
import app.ui.divider.ListDivider
import compose.withAlpha
import form.FormCountTextField
import java.io.File
import kotlin.math.roundToInt

/**
 * Used both as the cover's displayed size and as the base for the pixel size requested from the
 * image server.
 */
private val CoverSize = 44.dp

@Composable
fun ReviewEditingPage(viewModel: ReviewEditingViewModel) {
  val context = LocalContext.current

  // The panels below change fields inside these items, so the list is read without copying, and
  // edits show up in the enabled check.
  val reviewItems = viewModel.items

  Column(modifier = Modifier.fillMaxSize()) {
    // `weight(1f)` gives the list all height left over after the button box, which keeps the
    // button at the bottom. The gradient goes from surface at the top to background by the halfway
    // point and holds that colour below.
    Box(
      modifier = Modifier
        .weight(1f)
        .background(
          Brush.verticalGradient(
            0f to MaterialTheme.colors.surface,
            0.5f to MaterialTheme.colors.background,
          )
        )
    ) {
      LazyColumn(
        contentPadding = PaddingValues(horizontal = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
      ) {
        // Items are addressed by index, and each panel's add-picture callback captures its own
        // `reviewItem`.
        items(reviewItems.size) { index ->
          val reviewItem = reviewItems[index]
          AddReviewPanel(
            reviewItem, {
              // The selected item is assigned before the flag is set, so it is already in place
              // when the flag changes.
              viewModel.selectedItem = reviewItem
              viewModel.state.submitting.value = true
            }
          )
        }
      }
    }

    Box(
      modifier = Modifier
        .background(MaterialTheme.colors.surface)
        .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
      // Submitting requires every item to have a rating and at least one picture.
      val enabled = reviewItems.all { it.count.intValue != 0 && it.media.isNotEmpty() }
      // Because `all` returns true on an empty collection, a screen with no items shows an enabled
      // button.
      AppButtonLarge(text = stringResource(ReviewStrings.submit), enabled = enabled, onClick = {
        viewModel.onSubmitClicked(context)
      })
    }
  }
}

/**
 * The `single` mode gives a square filling the width, compact text style and the compact limit
 * string. Otherwise the box has a fixed 115dp height. Both limit strings show 9, the same cap
 * passed to `AppImageAdder` as `maxCount`.
 */
@Composable
private fun AddPictureButton(
  single: Boolean,
  onDragClick: () -> Unit
) {
  val baseModifier = Modifier.fillMaxWidth()

  Box(
    modifier = (if (single) {
      baseModifier.aspectRatio(1f)
    } else {
      baseModifier.height(115.dp)
    })
      .background(AppTheme.colors.fill.placeholder, RoundedCornerShape(8.dp))
      .clickableHuajia("", onClick = onDragClick),
    contentAlignment = Alignment.Center
  ) {
    Column(
      modifier = Modifier.background(AppTheme.colors.fill.placeholder),
      verticalArrangement = Arrangement.spacedBy(4.dp),
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Icon(
        painterResource(ReviewDrawables.addPicture),
        contentDescription = null,
        tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.icon)
      )
      Text(
        text = stringResource(ReviewStrings.addPicture),
        color = MaterialTheme.colors.onSurface,
        style = if (single) AppTheme.typography.buttonCompact else AppTheme.typography.button
      )
      Text(
        text = if (single) {
          stringResource(ReviewStrings.addPictureLimitCompact, 9)
        } else {
          stringResource(ReviewStrings.addPictureLimit, 9)
        },
        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.hint),
        style = AppTheme.typography.caption
      )
    }
  }
}

/**
 * The add callback defaults to doing nothing. From the page it opens picture selection for this
 * item.
 */
@Composable
private fun AddReviewPanel(
  item: ReviewEditingViewModel.ReviewItem,
  navigationToImageSelection: () -> Unit = {}
) {
  val context = LocalContext.current
  Column(
    modifier = Modifier
      .background(MaterialTheme.colors.surface, RoundedCornerShape(8.dp))
      .padding(horizontal = 12.dp, vertical = 16.dp),
    verticalArrangement = Arrangement.spacedBy(20.dp),
  ) {
    // With no media, the large non-single add button stands in for the image grid.
    if (item.media.isEmpty()) {
      AddPictureButton(false, navigationToImageSelection)
    } else {
      AppImageAdder(
        values = item.media.mapNotNull { it.localMedia?.filePath ?: it.media?.url },
        title = AnnotatedString(""),
        onImageClick = { index ->
          val imageData = item.media.mapNotNull {
            val filePath = it.localMedia?.filePath
            if (filePath != null) {
              ImageViewerLauncher.ImageData(file = File(filePath))
            } else {
              it.media?.url?.let { url -> ImageViewerLauncher.ImageData(url = url) }
            }
          }
          ImageViewerLauncher.openImages(context, imageData, index)
        },
        onAdd = navigationToImageSelection,
        onDelete = { index -> item.media.removeAt(index) },
        maxCount = 9,
        contentPadding = PaddingValues(0.dp),
      )
    }
    // The note is capped at 200 characters and written straight back into the item's state.
    FormCountTextField(
      value = item.note.value,
      onValueChange = { item.note.value = it },
      modifier = Modifier.fillMaxWidth(),
      placeholder = stringResource(ReviewStrings.notePlaceholder),
      baseMaxCount = 200,
    )
    ListDivider()
    GoodsInfo(
      item = item
    )
  }
}

/**
 * Shows the goods' cover, name and joined specs in one row. Under it sits a star bar whose value
 * lives in `item.count`.
 */
@Composable
private fun GoodsInfo(modifier: Modifier = Modifier, item: ReviewEditingViewModel.ReviewItem) {
  val goods = item.goods
  Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
    Row(
      horizontalArrangement = Arrangement.spacedBy(8.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      // Without a cover, no image is drawn and the text column starts at the row's edge.
      goods.cover?.let { cover ->
        // Request the cover at four times its dp size.
        val coverPixels = (CoverSize.value * 4).roundToInt()
        AppImage(
          url = ImageUrlBuilder.buildUrlWithQuality(
            cover.url,
            coverPixels,
            coverPixels,
            LoadingScene.PHYSICAL_LIST_COVER,
            currentImageQuality()
          ),
          width = CoverSize,
          height = CoverSize,
          modifier = Modifier.border(0.5.dp, AppTheme.colors.line.divider, RoundedCornerShape(4.dp)),
          cornerRadius = 4.dp
        )
      }
      Column {
        Text(
          text = goods.name,
          color = MaterialTheme.colors.onSurface,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = AppTheme.typography.body
        )
        Text(
          text = buildAnnotatedString {
            // A separator goes before every spec except the first. For specs Red and XL this gives
            // Red, a divider-coloured padded bar, then XL. No specs give empty text.
            goods.specsDescriptions.forEachIndexed { index, spec ->
              if (index > 0) {
                withStyle(SpanStyle(color = AppTheme.colors.line.divider)) {
                  append(SpacePadder.padWithNarrowSpaces("|"))
                }
              }
              append(spec)
            }
          },
          modifier = Modifier.padding(top = 4.dp),
          color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.secondary),
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = AppTheme.typography.caption
        )
      }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
      Text(
        text = stringResource(ReviewStrings.ratingLabel),
        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.hint),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = AppTheme.typography.caption
      )
      // The float rating is truncated by `toInt` when stored, so a value of 3.5 becomes 3. A
      // stored 0 keeps the submit button disabled.
      AppRatingBar(
        modifier = Modifier
          .weight(1f)
          .padding(start = 8.dp),
        rating = item.count.intValue.toFloat(),
        starSize = 22.dp,
        spacing = 10.dp,
        clickable = true,
        onRatingChange = { item.count.intValue = it.toInt() }
      )
    }
  }
}
