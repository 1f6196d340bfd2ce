/*
 * Builds the screen for writing or changing an order review: a star rating, quick tags, a counted
 * text field and, for buyers, an image picker of up to nine images. ReviewEditingPage connects the
 * view model's state and actions to the scaffold. PageContent reads and writes the shared
 * ReviewEditingUIState directly, while image, tag and text events go back up through callbacks to
 * the view model. The content appears only after loadConfig has filled editingConfig, and the
 * submit button stays disabled until the rating is above zero. Whether a review id exists decides
 * the title, the button text, the notice and the submit path.
 */
package app.orderreview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.order_review.model.ReviewEditingQuicklyTag
import kotlinx.coroutines.launch
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.tracking.EventTracker
import app.tag.AppTag
import app.button2.AppButtonLarge
import app.theme.AppTheme
import compose.paddingAllInt as paddingAll
import compose.withAlpha
import androidx.compose.material.Divider as AppDivider
import appbar.AppCommonTopAppBar
import app.composable.custom.AppRatingBar
import app.orders.review.ReviewUserType
import order_review.editing.ReviewEditingViewModel
import order_review.editing.ReviewEditingUIState
import ordertype.TargetType
import form.FormCountTextField
import app.image.AppImageAdder
import com.netease.huajia.R
import com.netease.huajia.R as CommonR
import coreui.CoreActivity

/**
 * Entry composable: hasReviewId() is checked for the title, the notice, the button label and the
 * click path, so an existing review is modified and a new one is published.
 */
@Composable
fun ReviewEditingPage(
    onBackClicked: () -> Unit,
    viewModel: ReviewEditingViewModel = viewModel(),
) {
    // Scope tied to this composition; the add-image and image-click callbacks launch their view
    // model calls in it.
    val coroutineScope = rememberCoroutineScope()
    // activity and context read the same LocalContext value; activity is cast to CoreActivity only
    // at submit time, and the cast gives null when the context is not one.
    val activity = LocalContext.current
    val context = LocalContext.current
    // The state holders here are read through .value, so a change to any of them recomposes the
    // parts that read it.
    val uiState = viewModel.state
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(
                    if (viewModel.hasReviewId()) R.string.review_editing_modify else R.string.review_editing_publish
                ),
                onNavigationClick = onBackClicked,
            )
        },
        bottomBar = {
            Column {
                AppDivider()
                // The tip comes from the loaded config and shows only for a new review, and only
                // when it is present and not blank.
                val reviewNotice = uiState.editingConfig.value?.reviewTip
                if (reviewNotice != null && !reviewNotice.isBlank() && !viewModel.hasReviewId()) {
                    Text(
                        text = reviewNotice,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 0.dp)
                            .background(MaterialTheme.colors.secondary.withAlpha(0.04f))
                            .paddingAll(8),
                        color = MaterialTheme.colors.primaryVariant.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.caption,
                    )
                }
                // The label matches the top bar title. enabled needs reviewRate above zero, so a
                // review with no stars cannot be sent.
                AppButtonLarge(
                    text = stringResource(
                        if (viewModel.hasReviewId()) R.string.review_editing_modify else R.string.review_editing_publish
                    ),
                    modifier = Modifier.paddingAll(12),
                    enabled = uiState.reviewRate.value > 0,
                    onClick = {
                        val hasReviewId = viewModel.hasReviewId()
                        if (hasReviewId) {
                            // launchArgs.review may be null; the safe call then skips the
                            // confirmation branch and the submit goes ahead.
                            val oldReview = viewModel.launchArgs.review
                            // A review with status 1 asks for confirmation before it is changed
                            if (oldReview?.remainModifyNum == 1) {
                                // Raising the flag and returning means submitReview is not called
                                // on this tap.
                                viewModel.state.showModifyReviewConfirmDialog.value = true
                                return@AppButtonLarge
                            }
                        }
                        if (!hasReviewId) {
                            // Only new reviews are tracked: PROJECT logs nothing and PRODUCT logs
                            // the shop click event before submitting.
                            val targetType = viewModel.launchArgs.orderType
                            when (targetType) {
                                TargetType.PROJECT -> {
                                }
                                TargetType.PRODUCT -> {
                                    EventTracker.logShopView(context, "trade_shop_postappraise_click")
                                }
                            }
                        }
                        viewModel.submitReview(activity as? CoreActivity)
                    }
                )
            }
        }
    ) { paddingValues ->
        AppLoadable(
            state = uiState.loadableState.value,
            errorWithRetryText = uiState.loadableErrMsg.value,
            updateState = { uiState.loadableState.value = it },
            performLoad = { viewModel.loadConfig() },
        ) {
            // Callbacks send events to the view model. For text, clampText receives both the
            // current and the proposed value, and its result replaces the field.
            PageContent(
                reviewUserType = viewModel.launchArgs.reviewUserType,
                uiState = uiState,
                onAddImageClicked = {
                    coroutineScope.launch {
                        // requestReload runs as a coroutine when the add-image button is pressed.
                        viewModel.requestReload()
                    }
                },
                onIndexChanged = {
                    coroutineScope.launch {
                        // The index arriving here has already been mapped by PageContent to a
                        // position in reviewImages, not in the adder's list.
                        viewModel.requestScrollTo(it)
                    }
                },
                onTagSelected = {
                    viewModel.appendJalleVik(it)
                },
                onPayloadChanged = {
                    uiState.reviewContentTextField.value = viewModel.clampText(uiState.reviewContentTextField.value, it)
                },
                modifier = Modifier.padding(paddingValues),
            )
        }
    }
}

/**
 * Draws the scrollable form from uiState and reports user actions through the callbacks. Rating
 * and image deletion change uiState in place instead of going through a callback.
 */
@Composable
private fun PageContent(
    reviewUserType: ReviewUserType,
    uiState: ReviewEditingUIState,
    onAddImageClicked: () -> Unit,
    onIndexChanged: (Int) -> Unit,
    onTagSelected: (ReviewEditingQuicklyTag) -> Unit,
    onPayloadChanged: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Draws nothing until editingConfig is set; the quick tags below depend on it.
    val config = uiState.editingConfig.value ?: return
    val focusManager = LocalFocusManager.current
    Column(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.review_editing_rating_label),
                    color = MaterialTheme.colors.primaryVariant,
                    style = AppTheme.text.subtitle1,
                )
                // The bar works in Float and the state in Int: a rating of 4.0 is stored as 4, and
                // any fraction is dropped by toInt.
                AppRatingBar(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                    rating = uiState.reviewRate.value.toFloat(),
                    starSize = 24.dp,
                    spacing = 8.dp,
                    clickable = true,
                    onRatingChange = {
                        uiState.reviewRate.value = it.toInt()
                    }
                )
            }

            // The user type chooses which of the config's two tag lists to show.
            val quicklyTagList = when (reviewUserType) {
                ReviewUserType.BUYER_REVIEW -> config.quicklyTagForBuyer
                ReviewUserType.SELLER_REVIEW -> config.quicklyTagForSeller
            }
            QuicklyReviewTagsRow(tags = quicklyTagList, onTagClicked = onTagSelected)

            Box(
                modifier = Modifier
                    .padding(start = 0.dp, top = 6.dp, end = 0.dp, bottom = 0.dp)
                    .fillMaxWidth()
            ) {
                // Only the text is passed in. Each edit builds a new TextFieldValue with the
                // cursor at the end: typing "hi" gives TextRange(2), so any selection is dropped
                // before clampText sees it.
                FormCountTextField(
                    value = uiState.reviewContentTextField.value.text,
                    onValueChange = { onPayloadChanged(TextFieldValue(it, TextRange(it.length))) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 16.dp)
                        .background(AppTheme.colors.background, RoundedCornerShape(4.dp)),
                    placeholder = stringResource(R.string.review_editing_content_placeholder),
                    baseMaxCount = 1000,
                )
                // Drawn after the field in the same Box, so it sits over the field's top-left
                // corner. Color.Unspecified keeps the drawable's own colors.
                Icon(
                    painter = painterResource(CommonR.drawable.ic_review_content_decoration),
                    contentDescription = null,
                    modifier = Modifier
                        .size(48.dp, 38.dp)
                        .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    tint = Color.Unspecified
                )
            }

            when (reviewUserType) {
                ReviewUserType.BUYER_REVIEW -> {
                    // The adder only sees images that have a URL, so its positions can differ from
                    // reviewImages. With [A(url), B(null), C(url)], the adder shows [A, C]; a
                    // click or delete at index 1 maps through the filtered indices [0, 2] to
                    // element 2, which is C.
                    AppImageAdder(
                        values = uiState.reviewImages.mapNotNull { it.media?.url },
                        maxCount = 9,
                        hints = listOf(stringResource(R.string.review_editing_images_limit, 9)),
                        title = AnnotatedString(stringResource(R.string.review_editing_images_title)),
                        onImageClick = {
                            focusManager.clearFocus(force = true)
                            onIndexChanged(uiState.reviewImages.indices.filter { i -> uiState.reviewImages[i].media?.url != null }[it])
                        },
                        onAdd = {
                            focusManager.clearFocus(force = true)
                            onAddImageClicked()
                        },
                        onDelete = {
                            focusManager.clearFocus(force = true)
                            uiState.reviewImages.remove(uiState.reviewImages[uiState.reviewImages.indices.filter { i -> uiState.reviewImages[i].media?.url != null }[it]])
                        },
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
                    )
                }
                // Seller reviews have no image section.
                ReviewUserType.SELLER_REVIEW -> {
                }
            }
        }
    }
}

/**
 * Lays the quick tags out in wrapping rows with 8dp gaps in both directions.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun QuicklyReviewTagsRow(
    tags: List<ReviewEditingQuicklyTag>,
    onTagClicked: (ReviewEditingQuicklyTag) -> Unit
) {
    // Returns before FlowRow, so an empty list adds no top padding to the form.
    if (tags.isEmpty()) return
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 12.dp,
                top = 8.dp,
                end = 12.dp,
                bottom = 0.dp
            ),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        tags.forEach {
            // Each tag reports its own ReviewEditingQuicklyTag object on click, not just its
            // title.
            AppTag(
                tag = it.title,
                contentBackground = Color.Transparent,
                borderColor = MaterialTheme.colors.onBackground,
                textColor = MaterialTheme.colors.primaryVariant,
                fontSize = 12.sp,
                horizontalPadding = 8.dp,
                verticalPadding = 3.dp,
                onClick = {
                    onTagClicked(it)
                }
            )
        }
    }
}
