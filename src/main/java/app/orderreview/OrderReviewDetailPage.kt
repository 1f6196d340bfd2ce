/*
 * Builds the order review detail screen: a top bar with a back action, a loadable list of reviews,
 * and a bottom bar that can show a status note and a modify or create button. All data comes from
 * OrderReviewDetailViewModel. reviewList feeds both the list and the fallback role lookup. review,
 * stateText and orderType decide the bottom bar. uiState drives AppLoadable, which calls
 * initReviewDetail to load and setLoadable to report state changes back. Navigation and media
 * actions go out through the callbacks the caller passes in.
 */
package app.orderreview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import app.button2.AppButtonLarge as AppButton
import app.button2.AppSecondaryButtonLarge as AppSecondaryButton
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.credibility.OrderReview
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.layout.LazyGridLayout
import compose.paddingAllInt as paddingAll
import compose.withAlpha
import drawable.DrawableIds
import res.StringIds
import app.orderreview2.OrderReviewItem
import app.orders.review.ProductType2
import app.orders.review.ReviewUserType
import app.ui.spacer.FilledWeakSpacer
import app.ui.spacer.SectionSpacer
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import order_review.editing.OrderReviewDetailViewModel

/**
 * The caller handles every user action, so the page itself only decides what to show. onTranslate
 * may be null and is passed as-is to each review item.
 */
@Composable
fun OrderReviewDetailPage(
    onBackClicked: () -> Unit,
    onReviewImageClicked: (List<Media>, initIndex: Int) -> Unit,
    onModifyReviewClicked: (OrderReview) -> Unit,
    onCreateReviewClicked: (ReviewUserType) -> Unit,
    onTranslate: ((String) -> Unit)? = null,
    viewModel: OrderReviewDetailViewModel = viewModel(),
) {
    // The list is read once here and shared by the bottom bar and the content, so both see the
    // same snapshot during a recomposition.
    val list = viewModel.reviewList.value
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(StringIds.reviewDetailTitle),
                navigationIcon = NavigationIcon.BACK,
                onNavigationClick = onBackClicked,
            )
        },
        bottomBar = {
            val review = viewModel.review
            val reviewList by remember(list) { mutableStateOf(list.map { it.review }) }
            // Without an own review, the side is taken from the review the current user is part of
            val userType = if (review?.userType != null) {
                review.userType
            } else {
                // The first review where the current user is seller or buyer decides the side. A
                // seller match gives SELLER_REVIEW, and a review matching only as buyer gives
                // BUYER_REVIEW. If nothing matches, userType stays null, so showCreate is false
                // and no create button appears.
                reviewList.firstOrNull {
                    it.seller?.isMyself == true ||
                        it.buyer?.isMyself == true
                }?.let {
                    if (it.seller?.isMyself == true) {
                        ReviewUserType.SELLER_REVIEW
                    } else {
                        ReviewUserType.BUYER_REVIEW
                    }
                }
            }
            val text = viewModel.stateText
            val showModify = when (viewModel.orderType) {
                // For these types, modify shows only while modifications remain. A null review or
                // a null remainModifyNum counts as 0, so the button is hidden. Because this when
                // is used as a value, it must cover every ProductType2 case.
                ProductType2.PRODUCT,
                ProductType2.OVS_PRODUCT,
                ProductType2.NEW_PROJECT,
                -> (review?.remainModifyNum ?: 0) > 0

                // Project orders never offer modification, whatever count the review carries.
                ProductType2.PROJECT -> {
                    false
                }
            }
            val showCreate = review == null && userType != null
            BottomBar(
                text = text,
                showModify = showModify,
                showCreate = showCreate,
                onModifyClick = { review?.let { onModifyReviewClicked(it) } },
                onCreateClick = { userType?.let { onCreateReviewClicked(it) } },
            )
        },
        content = { contentPadding ->
            val loadable = viewModel.uiState.loadableState
            val text = viewModel.uiState.loadableErrMsg
            AppLoadable(
                state = loadable,
                errorWithRetryText = text,
                updateState = {
                    viewModel.setLoadable(it)
                },
                performLoad = {
                    viewModel.initReviewDetail()
                },
            ) {
                // An empty list after a successful load shows the empty illustration rather than
                // an error.
                if (list.isEmpty()) {
                    ListEmptyPage()
                } else {
                    LazyGridLayout(
                        modifier = Modifier.padding(contentPadding),
                        columns = 1,
                        itemCount = list.size,
                        header = {
                            if (list.size == 1) {
                                // The role header appears only when exactly one review exists. A
                                // seller review gets the "买方" label and a buyer review gets "卖方",
                                // each formatted into reviewerRoleFormat.
                                val role = when (list[0].review.userType) {
                                    ReviewUserType.SELLER_REVIEW -> "买方"
                                    ReviewUserType.BUYER_REVIEW -> "卖方"
                                }
                                Text(
                                    text = stringResource(StringIds.reviewerRoleFormat, role),
                                    color = AppTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a4),
                                    style = AppTheme.text.body2,
                                    modifier = Modifier.padding(12.dp, 16.dp),
                                )
                            }
                        },
                    ) { index ->
                        val item = list[index]
                        Column {
                            // A tap on an image forwards the whole image list with the tapped
                            // index, so the viewer can open at that image. If the review has no
                            // images, nothing happens.
                            OrderReviewItem(
                                item = item,
                                modifier = Modifier.padding(12.dp, 0.dp),
                                onImageClick = { imageIndex ->
                                    item.review.images?.let {
                                        onReviewImageClicked(
                                            it,
                                            imageIndex,
                                        )
                                    }
                                },
                                onContentClick = onTranslate,
                            )
                            // Adds a 12dp gap below every item, including the last.
                            SectionSpacer(height = 12.dp)
                        }
                    }
                }
            }
        },
    )
}

/**
 * Receives plain flags and lambdas, so it holds no state and does not depend on the view model.
 */
@Composable
private fun BottomBar(
    text: String?,
    showModify: Boolean,
    showCreate: Boolean,
    onModifyClick: () -> Unit,
    onCreateClick: () -> Unit,
) {
    // When there is no note and neither button applies, nothing is drawn and the scaffold gets no
    // bottom bar content.
    if (showModify || !text.isNullOrBlank() || showCreate) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.surface)
                .padding(0.dp, 0.dp, 0.dp, 12.dp),
        ) {
            // Draws a divider first, so any content sits below it.
            FilledWeakSpacer()
            // Null or blank text skips the note box. Its background is onSurface at 4% alpha,
            // inset 12dp at the sides.
            if (!text.isNullOrBlank()) {
                Text(
                    text = text,
                    color = AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.caption,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp, 12.dp, 12.dp, 0.dp)
                        .background(AppTheme.colors.onSurface.withAlpha(.04f))
                        .paddingAll(8),
                )
            }
            // Modify wins if both flags are true. From the page, they can't both be true:
            // showModify needs a non-null review, while showCreate needs a null one.
            if (showModify) {
                AppSecondaryButton(
                    text = stringResource(StringIds.modifyReview),
                    onClick = onModifyClick,
                    modifier = Modifier.padding(12.dp, 12.dp, 12.dp, 0.dp),
                )
            } else if (showCreate) {
                AppButton(
                    text = stringResource(StringIds.createReview),
                    onClick = onCreateClick,
                    modifier = Modifier.padding(12.dp, 12.dp, 12.dp, 0.dp),
                )
            }
        }
    }
}

@Composable
private fun ListEmptyPage() {
    // Fills the available space and centers the illustration and message both ways.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Color.Unspecified keeps the drawable's own colors instead of tinting it with the content
        // color.
        Icon(
            painter = painterResource(DrawableIds.emptyListIllustration),
            contentDescription = null,
            tint = Color.Unspecified,
        )
        Text(
            text = stringResource(StringIds.emptyReviewList),
            color = AppTheme.colors.onSurface,
            style = AppTheme.text.body2,
            modifier = Modifier.padding(0.dp, 16.dp, 0.dp, 0.dp),
        )
    }
}
