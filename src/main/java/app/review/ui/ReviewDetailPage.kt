/*
 * Shows the details of one review chosen from a list held by EvsaVexDetailViewModel, inside a
 * load-and-retry wrapper with pull-to-refresh. The view model holds all shared state: reviewList,
 * selectedReview, the 1-based currentPage, loadState and isLoading. The prev and next taps only
 * write selectedReview. An effect then works out currentPage from it, and the switch bar's label
 * and enabled states follow from that page. For the selected review, the page shows an image pager
 * that opens a full-screen viewer, the review text, and the buyer's avatar, name, rating and date.
 */
package app.review.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dorvovio.EvsaVexDetailViewModel
import app.image.clampAspectHeight
import app.image.Avatar
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.layout.AppLoadable as AppLoadableStateful
import app.layout.EmptyLayout
import app.layout.SwipeRefreshLayout
import app.interaction.clickableHuajia
import app.route.ImageViewerLauncher
import app.text.TimeFormatter
import app.text2.UserName
import theme.ThemeTokens as ThemeDefaults
import compose.withAlpha
import app.ui.divider.ListDivider
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.DorvoVio
import kotlinx.coroutines.launch
import app.review.resources.ReviewStrings
import app.composable.custom.AppRatingBar

/**
 * Has no parameters of its own beyond the view model, so every piece of screen state comes from it
 * and every change is written back to it.
 */
@Composable
fun ReviewDetailPage(
    viewModel: EvsaVexDetailViewModel = viewModel(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val reviewList = viewModel.reviewList
    val selectedReview = viewModel.selectedReview

    // Keep the 1-based page position in sync with the selected review
    LaunchedEffect(reviewList, selectedReview) {
        // indexOf gives -1 when the selected review is null or not in the list, so the page
        // becomes 0 and the previous button stays disabled. Example: if the review is at index 2,
        // the page is 3.
        viewModel.currentPage = reviewList.indexOf(selectedReview) + 1
    }

    // The wrapper gets the view model's load state and writes changes back through updateState.
    // performLoad runs loadDetail, and the error message is shown as the retry text.
    AppLoadableStateful(
        state = viewModel.loadState,
        errorWithRetryText = viewModel.errorMessage,
        updateState = {
            viewModel.loadState = it
        },
        performLoad = {
            viewModel.loadDetail()
        }
    ) {
        val isRefreshing = viewModel.isLoading
        SwipeRefreshLayout(
            isRefreshing = isRefreshing,
            onRefresh = {
                scope.launch {
                    // These three steps run in order inside one coroutine, so the refresh
                    // indicator stays on until loadDetail returns.
                    viewModel.isLoading = true
                    viewModel.loadDetail()
                    viewModel.isLoading = false
                }
            }
        ) {

            // When the list is empty, a full-size empty layout replaces the whole scrolling
            // column.
            if(reviewList.isEmpty()){
                EmptyLayout(
                    title = stringResource(ReviewStrings.noReviews),
                    modifier = Modifier.fillMaxSize()
                )
            }else{
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colors.background)
                        .verticalScroll(rememberScrollState())
                ) {
                    val review = selectedReview

                    // The switch bar appears only when there is more than one review and one is
                    // selected.
                    if(reviewList.size>1 && review!=null){
                        val currentPage = viewModel.currentPage
                        ListDivider()
                        // currentPage is 1-based, so the previous review is at index currentPage -
                        // 2 and the next one is at index currentPage. Example: on page 3, prev
                        // reads index 1 and next reads index 3. getOrNull turns an index outside
                        // the list into a no-op.
                        ReviewSwitchBarBlock(
                            reviewList,
                            currentPage,
                            onPrev = {
                                val previousReview = reviewList.getOrNull(currentPage - 2) ?: return@ReviewSwitchBarBlock
                                viewModel.selectedReview = previousReview
                            },
                            onNext = {
                                val nextReview = reviewList.getOrNull(currentPage) ?: return@ReviewSwitchBarBlock
                                viewModel.selectedReview = nextReview
                            }
                        )
                    }


                    // The tapped page index becomes the viewer's start position. Every image in
                    // the review is passed along, each with its URL rebuilt for the viewer loading
                    // scene, with the two size arguments set to null.
                    CoverBlock(review){ page, images ->
                        ImageViewerLauncher.openImages(
                            context = context,
                            images = images.map {
                                ImageViewerLauncher.ImageData(
                                    url = ImageUrlBuilder.buildUrl(it.url, null, null, LoadingScene.PHYSICAL_GOODS_REVIEW_IMAGE_VIEWER),
                                    mimeType = it.mimeType,
                                    isAnimated = it.isAnimatedImage
                                )
                            },
                            initialPosition = page,
                            showBottomIndicator = true
                        )
                    }

                    // The text block is skipped when the content is null or empty, so no top
                    // padding is left behind.
                    review?.content?.let {
                        if(it.isNotEmpty()){
                            ReviewTextContentBlock(it)
                        }
                    }

                    // The buyer row needs a non-null review, because it reads the buyer, score and
                    // timestamp directly.
                    if(review!=null){
                        ReviewUserInfoBlock(review)
                    }


                }
            }

        }
    }


}


@Composable
private fun ReviewSwitchBarBlock(
    reviewList: List<DorvoVio>,
    currentPage : Int,
    onPrev:()->Unit,
    onNext:()->Unit,
){
    Row(
        modifier = Modifier, verticalAlignment = Alignment.CenterVertically
    ) {
        // Previous is enabled from page 2 onward, and next only while the page is below the list
        // size. Example: on 5/5, only previous is enabled.
        SwitchOperationText(stringResource(ReviewStrings.prev), currentPage > 1, onPrev)
        Text(
            text = "$currentPage/${reviewList.size}",
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colors.onBackground.withAlpha(ThemeDefaults.alpha.high),
            textAlign = TextAlign.Center,
            style = ThemeDefaults.typography.body
        )
        SwitchOperationText(stringResource(ReviewStrings.next), currentPage < reviewList.size, onNext)
    }
}

@Composable
private fun ReviewTextContentBlock(
    reviewContent:String
){
    Text(
        text = reviewContent,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 0.dp),
        color = MaterialTheme.colors.onBackground,
        style = MaterialTheme.typography.body2
    )
}

@Composable
private fun ReviewUserInfoBlock(review: DorvoVio){
    // Reads the buyer without a null check, so the review's buyer must be present.
    val user = review.buyer
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Avatar(
            user.avatar,
            size = 40.dp,
            spacePadding = PaddingValues(start = 12.dp, top = 16.dp, end = 8.dp, bottom = 16.dp),
            frameBackgroundUrl = user.avatarFrame,
            withFrame = true
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            UserName(
                user = user,
                color = MaterialTheme.colors.onBackground.withAlpha(ThemeDefaults.alpha.high),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = ThemeDefaults.typography.caption
            )
            // The score is shown as a float on a rating bar that is not clickable, so it is
            // display only.
            AppRatingBar(rating = review.score.toFloat(), starSize = 16.dp, spacing = 4.dp, clickable = false)
        }
        // createTsSecs is multiplied by 1000 before formatDate, which turns seconds into
        // milliseconds.
        Text(
            text = TimeFormatter.formatDate(review.createTsSecs *1000),
            modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
            color = MaterialTheme.colors.onBackground.copy(alpha = ThemeDefaults.alpha.medium),
            style = ThemeDefaults.typography.caption
        )
    }
}


@Composable
private fun SwitchOperationText(label: String, enabled: Boolean, onClick: () -> Unit) {
    // A disabled button gets no click modifier at all, so taps do nothing. Because clickable comes
    // before padding, the padded area is also tappable.
    val modifier = if (enabled) Modifier.clickableHuajia("", onClick = onClick) else Modifier
    Text(
        text = label,
        modifier = modifier.padding(horizontal = 12.dp, vertical = 10.dp),
        color = MaterialTheme.colors.onBackground.withAlpha(
            if (enabled) ThemeDefaults.alpha.high else ThemeDefaults.alpha.disabled
        ),
        style = ThemeDefaults.typography.body
    )
}

/**
 * Renders nothing when the review is null or has no images. Otherwise it shows a pager as wide as
 * the screen, with a fixed height taken from the first image.
 */
@Composable
private fun CoverBlock(
    review: DorvoVio?,
    onImageClick: ((Int,List<Media>) -> Unit)? = null,
) {
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val images = review?.images
    if (images.isNullOrEmpty()) return

    // Only the first image's size sets the block height, and every later page is laid out in that
    // same height.
    val imageWidth = images[0].imageWidth
    val imageHeight = images[0].imageHeight
    // Height follows the first image's aspect ratio, with a fallback ratio when its size is unknown
    val height = clampAspectHeight(
        screenWidth,
        if (imageWidth != null && imageWidth != 0 && imageHeight != null && imageHeight != 0) {
            imageHeight * 1.0f / imageWidth * screenWidth
        } else {
            screenWidth * 0.89498806f
        },
        0.8f,
        2.0f
    )

    // The page count is read through a lambda, so it follows the current images list.
    val pagerState = rememberPagerState(pageCount = { images.size })
    // Keyed on the review, so switching to another review goes back to its first image instead of
    // keeping the old page index.
    LaunchedEffect(review) {
        pagerState.scrollToPage(0)
    }
    Box(modifier = Modifier.fillMaxWidth().height(height)) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { index ->
            val isFirst = index == 0
            // Guards against a page index that is past the end of images.
            if (index < images.size) {
                val page = images[index]
                // The first image gets Crop and the factor 0.8, while later images get Fit and
                // 0.5. The first image fills the block whose height it set, and the others fit
                // inside it.
                ReviewDetailImageItemLayout(
                    1440,
                    screenWidth.value,
                    height.value,
                    if (isFirst) 0.8f else 0.5f,
                    2.0f,
                    0.89498806f,
                    0f,
                    LoadingScene.PHYSICAL_GOODS_REVIEW_IMAGE,
                    page,
                    Modifier.fillMaxWidth(),
                    Modifier.clickableHuajia("") {
                        // With no onImageClick, a tap still triggers the click modifier but does
                        // nothing.
                        onImageClick?.invoke(index, images)
                    },
                    if (isFirst) ContentScale.Crop else ContentScale.Fit
                )
            }
        }
        // The page counter shows only when there are several images. It displays the 0-based pager
        // page plus one, for example 2/4 on the second image.
        if (images.size > 1) {
            Text(
                text = "${pagerState.currentPage + 1}" + "/" + images.size,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 8.dp)
                    .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(2.dp))
                    .padding(horizontal = 4.dp, vertical = 1.dp),
                color = Color.White,
                style = ThemeDefaults.typography.overline
            )
        }
    }
}
