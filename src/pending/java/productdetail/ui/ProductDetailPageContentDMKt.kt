/*
 * Renders a product detail page for a buyer as a two-column staggered grid whose item order
 * follows the section list held in the view model's UI state. A launched effect turns that section
 * list into pairs of section and start position, counting how many grid items each section adds,
 * and stores the pairs back in the UI state. The grid is then built from the stored pairs, not
 * from the raw section list. The description section expands into several full-line items through
 * descriptionGroupDM, whose item list is shared with the position count so that both agree.
 */
package productdetail.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import artwork.ArtworkList
import artwork.AuthorizationScope
import color.blendColor
import com.netease.huajia.compose_utils.ext.itemWithStringType
import com.netease.huajia.products.model.ProductForBuyer
import dialog.LoadingDialog
import divider.GroupDivider
import divider.LineDivider
import follow.FollowEvent
import image.ImageScene
import media.ImageData
import premium.PremiumServiceCard
import productdetail.R
import review.ReviewSection
import text.fromRichText
import app.theme.AppTheme
import translation.TranslateButton
import translation.TranslationStatus
import productdetail.ProductDetailViewModel

@Composable
fun ProductDetailPageContentDM(
    viewModel: ProductDetailViewModel,
    modifier: Modifier = Modifier,
    scrollState: LazyStaggeredGridState = rememberLazyStaggeredGridState(),
    onTitleClick: ((String) -> Unit)? = null,
    onFollow: (FollowEvent) -> Unit = { }
) {
    // When the product has no value yet, the composable returns before composing anything, so
    // neither the grid nor the loading dialog appears.
    val productForBuyer = viewModel.product.observeAsState().value ?: return
    val context = LocalContext.current
    // This image list decides both how many image items the description adds and which images the
    // viewer opens.
    val translatedDescription = viewModel.descriptionImages.observeAsState().value
    val sections: List<ProductDetailSection> = viewModel.uiState.sections.value
    // This is the stored result of the effect below; the grid reads it, so the grid shows whatever
    // list is stored until the effect writes a new one.
    val sectionItems = viewModel.uiState.sectionPositions.value
    // The order here sets both the rendering order in descriptionGroupDM and the item count used
    // for positions, so both must use this same list.
    val descriptionItems = listOf(
        DescriptionItem.Title,
        DescriptionItem.PremiumService,
        DescriptionItem.ExpressData,
        DescriptionItem.Text,
        DescriptionItem.Images(translatedDescription?.size ?: 0)
    )

    // The effect reruns when the sections or description items change, recomputing each section's
    // index of its first grid item.
    LaunchedEffect(sections, descriptionItems) {
        // Map<ProductDetailSection of this item, position in LazyGrid>
        val temp = mutableListOf<Pair<ProductDetailSection, Int>>()
        // x is a running grid index. For sections BASIC_INFO, DESCRIPTION, REVIEWS with
        // description item counts summing to 7, the positions are 0, 1 and 8.
        var x = 0
        sections.forEach { section ->
            when (section) {
                // Each of these sections is rendered through a single itemWithStringType call, so
                // it advances the index by one whether or not its content is present.
                ProductDetailSection.REVIEWS, ProductDetailSection.ARTWORKS, ProductDetailSection.BASIC_INFO, ProductDetailSection.ARTWORK_AUTHORIZATION_SCOPE, ProductDetailSection.SELLER_INFO -> {
                    temp.add(section to x)
                    x += 1
                }

                // The description spans several grid items, so the index advances by the sum of
                // each description item's itemCount.
                ProductDetailSection.DESCRIPTION -> {
                    temp.add(section to x)
                    x += descriptionItems.sumOf { it.itemCount }
                }

                // These sections get no entry in the stored list, so the grid below never renders
                // them.
                ProductDetailSection.AUCTION_DETAIL_DESCRIPTION_TABS,
                ProductDetailSection.AUCTION_DETAIL_DESC,
                ProductDetailSection.AUCTION_RULE_INTRO,
                ProductDetailSection.AUCTION_BID_HISTORY,
                ProductDetailSection.PARAMS,
                ProductDetailSection.DELIVERY_PROCESS,
                ProductDetailSection.RELATED_PRODUCTS -> Unit
            }
        }
        // Writing the pairs into UI state is what feeds sectionItems, which drives the grid's
        // contents.
        viewModel.uiState.sectionPositions.value = temp
    }

    // Every item below uses a full-line span, so each one fills both columns as a single row.
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(2),
        modifier = modifier.background(MaterialTheme.colorScheme.n()),
        state = scrollState
    ) {
        // Only the section of each pair is used here; the position is ignored during rendering.
        sectionItems.forEachIndexed { index, (section, _) ->
            // Every section except the first one starts with a divider
            val divider: @Composable () -> Unit = {
                if (index != 0) {
                    GroupDivider()
                }
            }
            // The order of items comes from the stored list, and each branch appends its items in
            // that order, matching the positions counted above.
            when (section) {
                ProductDetailSection.BASIC_INFO -> {
                    itemWithStringType(
                        type = "basic_info",
                        span = StaggeredGridItemSpan.FullLine
                    ) {
                        Column {
                            divider()
                            ProductBasicInfo(
                                viewModel = viewModel,
                                horizontalPadding = 12.dp
                            )
                        }
                    }
                }

                ProductDetailSection.SELLER_INFO -> {
                    itemWithStringType(
                        type = "seller_info",
                        span = StaggeredGridItemSpan.FullLine
                    ) {
                        Column {
                            divider()
                            SellerInfo(
                                author = productForBuyer.author,
                                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
                                isFollowed = viewModel.uiState.pageStatus.value.isFollowed,
                                onFollow = onFollow
                            )
                        }
                    }
                }

                // Adds several items directly to the grid scope rather than one wrapped item, and
                // it has no divider of its own.
                ProductDetailSection.DESCRIPTION -> {
                    descriptionGroupDM(
                        context = context,
                        viewModel = viewModel,
                        productForBuyer = productForBuyer,
                        itemList = descriptionItems,
                        descriptionImages = translatedDescription
                    )
                }

                ProductDetailSection.ARTWORK_AUTHORIZATION_SCOPE -> {
                    itemWithStringType(
                        type = "artwork_authorization_scope",
                        span = StaggeredGridItemSpan.FullLine
                    ) {
                        // When the product has no authorization details, the item is still added
                        // but composes nothing.
                        val authContent = productForBuyer.artworkAuthorizationScope?.details?.firstOrNull()
                            ?: return@itemWithStringType
                        Column {
                            divider()
                            AuthorizationScope(
                                title = authContent.title,
                                content = authContent.content,
                                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
                            )
                        }
                    }
                }

                // Unlike the other sections, this one skips the shared divider and draws an
                // indented line divider instead, with 24 dp of start padding on the box plus 12 dp
                // of horizontal padding inside the divider.
                ProductDetailSection.ARTWORKS -> {
                    itemWithStringType(
                        type = "artworks",
                        span = StaggeredGridItemSpan.FullLine
                    ) {
                        val artworks = productForBuyer.artworks
                        // With a null or empty artwork list, the item is still added but shows
                        // nothing.
                        if (!artworks.isNullOrEmpty()) {
                            Column {
                                Box(
                                    modifier = Modifier.padding(
                                        start = 24.dp,
                                        top = 4.dp,
                                        end = 0.dp,
                                        bottom = 4.dp
                                    )
                                ) {
                                    LineDivider(
                                        horizontalPadding = 12.dp
                                    )
                                }
                                ArtworkList(
                                    artworks = productForBuyer.artworks ?: emptyList(),
                                    contentPadding = PaddingValues(
                                        horizontal = 12.dp,
                                        vertical = 8.dp
                                    )
                                ) {
                                    // Clicking the artwork list only sets the visibility flag in
                                    // the UI state; whatever shows the preview reads that flag.
                                    viewModel.uiState.artworkPreviewVisible.value = true
                                }
                            }
                        }
                    }
                }

                ProductDetailSection.REVIEWS -> {
                    itemWithStringType(
                        type = "reviews",
                        span = StaggeredGridItemSpan.FullLine
                    ) {
                        Column {
                            divider()
                            ReviewSection(
                                viewModel = viewModel,
                                contentPadding = PaddingValues(horizontal = 12.dp),
                                onShowMoreClick = onTitleClick
                            )
                        }
                    }
                }

                ProductDetailSection.AUCTION_DETAIL_DESCRIPTION_TABS,
                ProductDetailSection.AUCTION_DETAIL_DESC,
                ProductDetailSection.AUCTION_RULE_INTRO,
                ProductDetailSection.AUCTION_BID_HISTORY,
                ProductDetailSection.PARAMS,
                ProductDetailSection.DELIVERY_PROCESS,
                ProductDetailSection.RELATED_PRODUCTS -> Unit
            }
        }
        // Added after all sections, so this 64 dp full-width spacer is always the grid's last
        // item.
        itemWithStringType(
            type = "bottom_placeholder",
            span = StaggeredGridItemSpan.FullLine
        ) {
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .background(MaterialTheme.colorScheme.c())
            )
        }
    }

    // Visibility follows the loading flag in the UI state; the dialog sits beside the grid, not
    // inside it.
    LoadingDialog(
        visible = viewModel.uiState.loading.value
    )
}

/**
 * Appends one grid item for each description entry in itemList, except Images, which adds one item
 * per image and none when the list is null or empty. The context argument is used for opening the
 * premium service and the image viewer.
 */
private fun LazyStaggeredGridScope.descriptionGroupDM(
    context: Context,
    viewModel: ProductDetailViewModel,
    productForBuyer: ProductForBuyer,
    itemList: List<DescriptionItem>,
    descriptionImages: List<ImageData>?
) {
    itemList.forEach { item ->
        when (item) {
            DescriptionItem.Title -> {
                itemWithStringType(
                    type = "description_title",
                    span = StaggeredGridItemSpan.FullLine
                ) {
                    Column {
                        // The description title starts with a thin line divider, not the group
                        // divider used between sections.
                        LineDivider()
                        Text(
                            text = stringResource(R.string.description_title),
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(MaterialTheme.colorScheme.n())
                                .padding(
                                    start = 12.dp,
                                    top = 16.dp,
                                    end = 12.dp,
                                    bottom = 0.dp
                                ),
                            color = MaterialTheme.colorScheme.i(),
                            style = AppTheme.typography.title
                        )
                    }
                }
            }

            DescriptionItem.PremiumService -> {
                itemWithStringType(
                    type = "premium_service",
                    span = StaggeredGridItemSpan.FullLine
                ) {
                    val data = viewModel.premiumService
                    // The card appears only when premium service data exists and its count is
                    // positive; otherwise the item is empty.
                    if (data != null && data.count > 0) {
                        PremiumServiceCard(
                            data = data,
                            modifier = Modifier
                                .padding(
                                    start = 12.dp,
                                    top = 16.dp,
                                    end = 12.dp,
                                    bottom = 0.dp
                                ),
                            targetState = viewModel.descriptionActions.premiumServiceState,
                            onPlay = {
                                viewModel.descriptionActions.openPremiumService(context)
                            },
                        )
                    }
                }
            }

            DescriptionItem.ExpressData -> {
                itemWithStringType(
                    type = "express_data",
                    span = StaggeredGridItemSpan.FullLine
                ) {
                    // Express data takes the product and the view model's expressInfo as its
                    // configuration.
                    ExpressData(
                        product = productForBuyer,
                        productDetailUiConfig = viewModel.expressInfo,
                        modifier = Modifier
                            .padding(
                                start = 12.dp,
                                top = 16.dp,
                                end = 12.dp,
                                bottom = 0.dp,
                            )
                    )
                }
            }

            DescriptionItem.Text -> {
                itemWithStringType(
                    type = "description_text",
                    span = StaggeredGridItemSpan.FullLine
                ) {
                    // This local context shadows the function's context parameter inside this
                    // item, and it is the one given to translate.
                    val context = LocalContext.current
                    val translatedText = viewModel.descriptionActions.translation
                    val translatedStatus = translatedText?.status
                    // When a translation object exists, its text is shown; if that text is null,
                    // the original description is used instead.
                    val text = translatedText?.text ?: productForBuyer.description
                    // With neither translated nor original text, nothing is drawn, and the
                    // translate button is hidden too.
                    if (!text.isNullOrEmpty()) {
                        Column(
                            modifier = Modifier
                                .padding(
                                    start = 12.dp,
                                    top = 16.dp,
                                    end = 12.dp,
                                    bottom = 0.dp
                                ),
                            verticalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            Text(
                                text = AnnotatedString.fromRichText(text),
                                color = blendColor(
                                    MaterialTheme.colorScheme.i(),
                                    AppTheme.colors.descriptionText
                                ),
                                style = MaterialTheme.typography.b()
                            )
                            // The button only appears when a translation object exists; its status
                            // chooses what a click does.
                            if (translatedStatus != null) {
                                TranslateButton(
                                    status = translatedStatus,
                                    onClick = {
                                        when (translatedStatus) {
                                            // Starts a translation from the untranslated state.
                                            TranslationStatus.NOT_TRANSLATED -> viewModel.descriptionActions.translate(context)
                                            // From the translated state, a click asks the
                                            // translation object to show the original text.
                                            TranslationStatus.TRANSLATED -> translatedText?.showOriginal()
                                            // Clicks during translation are ignored, so repeated
                                            // taps cannot start a second request.
                                            TranslationStatus.TRANSLATING -> Unit
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }

            is DescriptionItem.Images -> {
                // This check keeps an absent or empty list from adding image items; the position
                // count uses Images' own itemCount, which is built from the same list size.
                if (!descriptionImages.isNullOrEmpty()) {
                    // For image index 0 the top padding is 16 dp, and for later images it is half,
                    // 8 dp, so images after the first sit closer together.
                    val padding = 16.dp
                    items(
                        count = descriptionImages.size,
                        contentType = {
                            "description_image"
                        },
                        span = {
                            StaggeredGridItemSpan.FullLine
                        }
                    ) {
                        // it is the image's index in descriptionImages, which is also passed to
                        // the viewer as the starting image.
                        val image = descriptionImages[it]
                        DescriptionImage(
                            image = image,
                            onOpen = { transitionAnim ->
                                if (viewModel.uiState.pageStatus.value.imagePreviewEnabled) {
                                    // The viewer gets the whole image list and the tapped index,
                                    // but only when the page status allows image previews;
                                    // otherwise a tap does nothing.
                                    openImageViewer(context, descriptionImages, it, transitionAnim)
                                }
                            },
                            contentPadding = PaddingValues(
                                start = 12.dp,
                                top = if (it == 0) padding else padding / 2,
                                end = 12.dp,
                                bottom = if (it == descriptionImages.lastIndex) 16.dp else padding
                            ),
                            scene = ImageScene.PRODUCT_DETAIL_IMAGE
                        )
                    }
                }
            }
        }
    }
}
