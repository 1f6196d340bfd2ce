/*
 * Builds the Compose screen for adding supplementary info to an artwork: a top bar with a submit
 * button, the artwork cover sized to its aspect ratio, a tag section and a linked-product section.
 * SupplementArtworkInfoPage reads the tags and the linked product from the view model and passes
 * them, with the caller's callbacks, into InfoContentBlock. InfoContentBlock stacks TagsBlock over
 * LinkedProductBlock, and each section falls back to EmptyGuideBlock when it has nothing to show.
 * Editing tags and choosing a product are handed to the caller's callbacks, while submitting and
 * removing the product call the view model directly.
 */
package app.artworks.ui

import app.button2.AppUpIcon
import app.button2.AppButtonXS as appButtonXs
import app.image2.LoadingScene as ActionCallback
import app.image.AppAsyncImage
import app.image.AppImage
import app.image.ImageSource
import app.common.formatCurrencyValue
import app.interaction.clickableHuajia
import app.layout.AppScaffold
import app.route.ArtworkNavigator
import app.tag.AppTag
import app.theme.AppTheme
import compose.withAlpha
import com.netease.huajia.R
import app.artworks.supplement.SupplementArtworkInfoViewModel
import preview.isInComposePreviewMode
import com.netease.huajia.R as UiR
import artwork.ui.ArtworkUiUtil
import appbar.AppTopBar
import app.audit.ReviewState
import com.netease.huajia.core.model.artwork.ArtworkTag
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Shows the section title, then a clickable guide that runs onSelectProduct when product is null,
 * or else a card for the chosen product whose close icon runs onRemoveProduct.
 */
@Composable
private fun LinkedProductBlock(
    product: ArtworkNavigator.SelectedLinkedProduct?,
    onSelectProduct: () -> Unit,
    onRemoveProduct: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.add_supplement_artwork_info_link_product_title),
            style = AppTheme.text.body2,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        )
        if (product == null) {
            EmptyGuideBlock(
                title = stringResource(R.string.add_supplement_artwork_info_link_product_add),
                subtitle = stringResource(R.string.add_supplement_artwork_info_link_product_hint),
                onClick = onSelectProduct,
            )
        } else {
            LinkedProductCard(
                product = product,
                onRemoveProduct = onRemoveProduct,
            )
        }
    }
}

/**
 * Lays out a chosen product as one row: the 56dp cover on the left, the name and optional price in
 * the middle, and a close icon on the right. cardShape is a corner radius, and the same 4dp rounds
 * both the card background and the cover image.
 */
@Composable
private fun LinkedProductCard(
    product: ArtworkNavigator.SelectedLinkedProduct,
    onRemoveProduct: () -> Unit,
) {
    val cardShape = 4.dp
    val detailsSpacing = 4.dp
    val contentPadding = 8.dp
    val iconSize = 56.dp
    // Only the end is padded, so the cover sits flush with the card's start edge while the close
    // icon keeps 8dp from the end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background, RoundedCornerShape(cardShape))
            .padding(end = contentPadding),
        horizontalArrangement = Arrangement.spacedBy(contentPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppImage(
            url = product.coverImageUrl,
            width = iconSize,
            height = iconSize,
            cornerRadius = cardShape,
        )
        // weight(1f) gives this column all the width left after the fixed cover and icon, so a
        // long name wraps to at most two lines and then ellipsizes instead of pushing the close
        // icon out of the row.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = contentPadding),
            verticalArrangement = Arrangement.spacedBy(detailsSpacing),
        ) {
            Text(
                text = product.name,
                style = AppTheme.text.subtitle2,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            // The price row is drawn only when priceCents is non-null, so a product without a
            // price shows just its name.
            product.priceCents?.let { price ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(1.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "",
                        style = AppTheme.text.caption,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                    )
                    Text(
                        text = price.formatCurrencyValue(),
                        style = AppTheme.text.caption,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                    )
                }
            }
        }
        Icon(
            painter = painterResource(UiR.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .size(20.dp)
                .clickableHuajia(label = "", onClick = onRemoveProduct),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        )
    }
}

/**
 * Top-level screen; the default viewModel() gives the view model scoped to the current
 * ViewModelStoreOwner. The cover and both sections sit in one vertically scrolling column, so they
 * scroll as a single block. Removing a product goes straight to clearLinkedProduct, while choosing
 * one is left to onSelectProductClicked.
 */
@Composable
fun SupplementArtworkInfoPage(
    viewModel: SupplementArtworkInfoViewModel = viewModel(),
    onBackPressed: () -> Unit,
    onEditTagsClicked: () -> Unit,
    onSelectProductClicked: () -> Unit,
) {
    AppScaffold(
        topBar = {
            TopBar(viewModel, onBackPressed)
        },
        content = {
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
            ) {
                ArtworkCoverBlock(viewModel)
                InfoContentBlock(
                    tags = viewModel.artworkTagsState.value,
                    product = viewModel.linkedProductState.value,
                    onEditTagsClicked = onEditTagsClicked,
                    onSelectProductClicked = onSelectProductClicked,
                    onRemoveProduct = { viewModel.clearLinkedProduct() },
                )
            }
        },
    )
}

/**
 * Shows the tag section title, then either a guide for adding tags or the current tags followed by
 * an edit button.
 */
@Composable
private fun TagsBlock(
    tags: List<ArtworkTag>,
    onEditTagsClicked: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.add_supplement_artwork_info_tag_title),
            style = AppTheme.text.body2,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        )
        // The edit button exists only in the non-empty branch, so with no tags the guide block is
        // the only control that runs onEditTagsClicked.
        if (tags.isEmpty()) {
            EmptyGuideBlock(
                title = stringResource(R.string.add_supplement_artwork_info_tag_add),
                subtitle = stringResource(R.string.add_supplement_artwork_info_tag_hint),
                onClick = onEditTagsClicked,
            )
        } else {
            val tagSpacing = 8.dp
            // FlowRow wraps tags onto new lines with 8dp between them on both axes, and the edit
            // button is the last item, so it always follows the final tag.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(tagSpacing),
                verticalArrangement = Arrangement.spacedBy(tagSpacing),
            ) {
                tags.forEach {
                    // Tags without a review status are shown like passed ones
                    val isPassed = when (it.status) {
                        ReviewState.WAIT_AUDIT -> false
                        ReviewState.PASSED, null -> true
                    }
                    // For example, a WAIT_AUDIT tag gets the error color for text and border over
                    // a background of that color at 0.08 alpha, while a passed or status-less tag
                    // uses the primary color at 0.04 alpha.
                    val tagColor = if (isPassed) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        AppTheme.colors.error
                    }
                    AppTag(
                        tag = it.name,
                        textColor = tagColor,
                        contentBackground = tagColor.withAlpha(if (isPassed) 0.04f else 0.08f),
                        borderColor = tagColor,
                        fontSize = 11.sp,
                        horizontalPadding = 4.dp,
                        verticalPadding = 3.5.dp,
                    )
                }
                EditTagButton(onEditTagsClicked)
            }
        }
    }
}

/**
 * The title slot is empty, and the submit button calls viewModel.submit() directly; this
 * composable does nothing with the result of that call.
 */
@Composable
private fun TopBar(
    viewModel: SupplementArtworkInfoViewModel,
    onBackPressed: () -> Unit,
) {
    AppTopBar(
        title = {},
        navigationIcon = {
            AppUpIcon(
                onClick = onBackPressed,
            )
        },
        actions = {
            appButtonXs(
                text = stringResource(R.string.common_submit),
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
                onClick = {
                    viewModel.submit()
                },
            )
        },
    )
}

/**
 * Draws the artwork cover as a full-width bordered box whose height follows the image's aspect
 * ratio, loading a thumbnail whose URL is built from the cover's size and the target width.
 */
@Composable
private fun ArtworkCoverBlock(
    viewModel: SupplementArtworkInfoViewModel,
) {
    // When the view model has no cover, nothing is drawn, and the tag section becomes the first
    // content under the top bar.
    val media = viewModel.artworkCover ?: return
    val imageWidth = media.imageWidth
    val imageHeight = media.imageHeight
    // A ratio is used only when both dimensions are known and positive, which also keeps the
    // division from dividing by zero. For example, 1200 by 800 gives 1.5, while a missing or zero
    // height gives null.
    val aspectRatio = if (imageWidth != null && imageHeight != null && imageWidth > 0 && imageHeight > 0) {
        imageWidth.toFloat() / imageHeight.toFloat()
    } else {
        null
    }
    val isPreview = isInComposePreviewMode
    // The value from rankFullWidthItemThumbnailWidth is passed as targetWidthPx when the thumbnail
    // URL is built.
    val revision = ArtworkUiUtil.rankFullWidthItemThumbnailWidth()
    // Keying remember on media, the target width and the preview flag rebuilds the URL only when
    // one of these changes, not on every recomposition.
    val thumbnailUrl = remember(media, revision, isPreview) {
        ArtworkUiUtil.thumbnailUrl(
            url = media.url,
            originalWidth = imageWidth,
            originalHeight = imageHeight,
            targetWidthPx = revision,
            isInComposePreviewMode = isPreview,
            loadingScene = ActionCallback.ARTIST_WORK_ITEM,
        )
    }
    // The cover spans the screen width minus the horizontal padding, keeping the image's aspect ratio
    val cardWidth = LocalConfiguration.current.screenWidthDp.dp - 24.dp
    // For example, a 360dp-wide screen gives a 336dp card; a ratio of 1.5 makes it 224dp tall, and
    // an unknown ratio makes it a 336dp square. The 24dp subtracted above equals the 12dp padding
    // on each side of the box.
    val cardHeight = if (aspectRatio != null) cardWidth / aspectRatio else cardWidth
    Box(
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .fillMaxWidth()
            .height(cardHeight)
            .border(1.dp, AppTheme.colors.onSurface.copy(alpha = 0.1f)),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Crop fills the box completely; when the height came from the real ratio little or
        // nothing is cut off, but in the square fallback the image is cropped to fit.
        AppAsyncImage(
            source = ImageSource.StaticThumbnailUrl(thumbnailUrl),
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * Modifier order matters here: clip comes first, so both the click indication and the background
 * keep the 2dp rounded corners. Padding comes last, so the whole padded area responds to clicks.
 */
@Composable
private fun EditTagButton(onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(2.dp))
            .clickableHuajia(label = "", onClick = onClick)
            .background(MaterialTheme.colorScheme.primary)
            .padding(horizontal = 4.dp, vertical = 3.5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.common_edit),
            style = AppTheme.text.caption,
            color = MaterialTheme.colorScheme.onPrimary,
        )
        Icon(
            painter = painterResource(UiR.drawable.ic_create),
            contentDescription = null,
            modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            tint = MaterialTheme.colorScheme.onPrimary,
        )
    }
}

/**
 * A full-width clickable prompt for an empty section. The title is shown in secondary text and the
 * subtitle in the primary color, followed by a pen icon. Because padding comes after
 * clickableHuajia, the 16dp above and below the text is also part of the tap target.
 */
@Composable
private fun EmptyGuideBlock(
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background)
            .clickableHuajia(label = "", onClick = onClick).padding(horizontal = 0.dp, vertical = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                style = AppTheme.text.body2,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            )
            Text(
                text = subtitle,
                style = AppTheme.text.body2,
                color = MaterialTheme.colorScheme.primary,
            )
            Icon(
                painter = painterResource(UiR.drawable.pen),
                contentDescription = "",
                tint = MaterialTheme.colorScheme.primary,
            )
        }
    }
}

/**
 * Stateless holder for the two sections, with 12dp padding at the sides, 16dp at the top and 20dp
 * between the tag and product sections. The 12dp sides match the cover's horizontal padding, so
 * the sections line up with the cover's edges.
 */
@Composable
private fun InfoContentBlock(
    tags: List<ArtworkTag>,
    product: ArtworkNavigator.SelectedLinkedProduct?,
    onEditTagsClicked: () -> Unit,
    onSelectProductClicked: () -> Unit,
    onRemoveProduct: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp, top = 16.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        TagsBlock(tags = tags, onEditTagsClicked = onEditTagsClicked)
        LinkedProductBlock(
            product = product,
            onSelectProduct = onSelectProductClicked,
            onRemoveProduct = onRemoveProduct,
        )
    }
}
