/*
 * Renders the detail screen for one feedback thread: a top bar whose title follows the question or
 * suggestion tab, a list with the original report and any linked order card, then every reply, and
 * a bottom bar with supply and close actions. FeedbackDetailViewModel supplies feedbackInfo,
 * questionType and uiState. AppLoadable calls initFeedbackDetail to load, and image taps are
 * emitted back into viewModel.events as review routes. Message bodies go through
 * ClickableContentText, which colours http and https links, opens them on tap through a navigator
 * picked by a route_target query parameter, and copies the whole text on long press. Order card
 * taps go to one of three private helpers, one per kind of order.
 */
package feedback.ui

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.util2.AppUtils2 as ExternalBrowser
import com.netease.huajia.feedback.model.NewProjectOrder
import com.netease.huajia.feedback.model.ProductOrder
import com.netease.huajia.feedback.model.ProjectOrder
import com.netease.huajia.share.ShareUtil
import common.CommonStrings
import app.common.showToast
import kotlinx.coroutines.launch
import com.netease.huajia.R
import feedback.res.FeedbackStringIds as Strings
import feedback.route.RouteTarget
import feedback.vm.FeedbackDetailViewModel
import feedback.vm.FeedbackStatus
import feedback.vm.FeedbackType as MessageType
import feedback.vm.FeedbackRoute
import trade.order.OrderType
import app.route.FeedbackNavigator
import app.route.OrderNavigator
import app.route.ProjectDetailRouter
import app.route.StationDetailNavigator
import app.route.WebNavigator
import app.text.TimeFormatter
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.layout.GridLayout
import app.button2.AppButtonLarge as AppButton
import app.button2.AppHollowButton as AppSecondaryButton
import app.interaction.rememberThrottledClick as throttleClick
import app.ui.divider.ListDivider as AppDivider
import app.image.AppImage
import app.loadable.LoadState
import app.theme.AppTheme
import appbar.AppCommonTopAppBar

/**
 * Screen entry point. Back, supply and close clicks are handed to the caller through the three
 * callbacks; image review is routed through the view model's event stream instead.
 */
@Composable
fun FeedbackDetailPage(
    onBackClicked: () -> Unit,
    onSupplyButtonClicked: () -> Unit,
    onCloseButtonClicked: () -> Unit,
    viewModel: FeedbackDetailViewModel = viewModel()
) {
    // Captured once here so the order card click lambdas below can pass it to the navigator
    // helpers.
    val context = LocalContext.current
    val feedbackInfo = viewModel.feedbackInfo.value
    // Picks the title here and the button labels in BottomBar; both when expressions cover
    // QUESTION and SUGGESTION only.
    val feedbackTab = viewModel.questionType.value
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(
                    when (feedbackTab) {
                        FeedbackNavigator.FeedbackTab.QUESTION -> Strings.questionDetailTitle
                        FeedbackNavigator.FeedbackTab.SUGGESTION -> Strings.suggestionDetailTitle
                    }
                ),
                onNavigationClick = onBackClicked,
            )
        },
        bottomBar = {
            if (viewModel.uiState.loadableState.value == LoadState.LOADED && feedbackInfo != null && feedbackInfo.status != FeedbackStatus.RESOLVED) {
                // Shown only when loading has finished, the feedback exists and its status is not
                // RESOLVED, so a resolved thread shows no supply or close actions.
                BottomBar(
                    feedbackTab = feedbackTab,
                    onSupply = onSupplyButtonClicked,
                    onClose = onCloseButtonClicked,
                )
            }
        },
    ) { innerPadding ->
        AppLoadable(
            viewModel.uiState.loadableState,
            viewModel.uiState.loadErrorMsg.value.ifEmpty { stringResource(Strings.loadFailed) },
            performLoad = { viewModel.initFeedbackDetail() },
        ) {
            // Click callbacks are not suspend functions, so each events.emit call is launched in
            // this composition-bound scope.
            val scope = rememberCoroutineScope()
            // If loading succeeds but feedbackInfo is still null, the content area stays empty.
            if (feedbackInfo != null) {
                LazyColumn(
                    modifier = Modifier.padding(innerPadding)
                ) {
                    // 第一个消息块
                    item {
                        Column {
                            // createTsSecs is in seconds and is multiplied by 1000 because
                            // MessageBlock expects milliseconds, e.g. 1,000 s becomes 1,000,000
                            // ms.
                            MessageBlock(
                                icon = R.drawable.icon_feedback_question_mark,
                                title = feedbackInfo.problemCategoryDescription,
                                text = feedbackInfo.content,
                                timeMillis = feedbackInfo.createTsSecs * 1000,
                                images = feedbackInfo.images,
                                onImageClick = { start ->
                                    scope.launch {
                                        // Sends the full image list with the tapped index, so the
                                        // review screen gets every image and knows which one to
                                        // start from.
                                        viewModel.events.emit(FeedbackRoute.RouteToReviewImages(feedbackInfo.images, start))
                                    }
                                },
                            )
                            // Modifier order matters: surface colour fills the outer band,
                            // edgePadding insets it, and the clip comes before the inner
                            // background, so the card background and content are rounded.
                            val orderCardModifier = Modifier
                                .background(MaterialTheme.colors.surface)
                                .padding(12.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(MaterialTheme.colors.background)
                            // targetType decides which order card, if any, follows the original
                            // message; null means no linked order and nothing is drawn.
                            when (feedbackInfo.targetType) {
                                OrderType.PRODUCT_ORDER, OrderType.OVS_PRODUCT_ORDER -> {
                                    // Both product kinds share one card and one click handler;
                                    // only the source field and the boolean passed first differ.
                                    val order = if (feedbackInfo.targetType == OrderType.OVS_PRODUCT_ORDER) {
                                        feedbackInfo.ovsProductOrder
                                    } else {
                                        feedbackInfo.productOrder
                                    }
                                    // A declared order type whose order object is missing draws no
                                    // card rather than failing.
                                    if (order != null) {
                                        FeedbackProductOrderItem(
                                            feedbackInfo.targetType == OrderType.OVS_PRODUCT_ORDER,
                                            order.user,
                                            order.product.title,
                                            order.price,
                                            order.product.cover,
                                            order.product.label,
                                            orderCardModifier,
                                        ) {
                                            // For both product kinds this opens the order detail
                                            // using order.id.
                                            openProductOrder(context, order)
                                        }
                                    }
                                }

                                OrderType.PROJECT_ORDER -> {
                                    val order = feedbackInfo.projectOrder
                                    if (order != null) {
                                        // The date shown is the project's own creation time,
                                        // converted from seconds and formatted as a date only.
                                        FeedbackProjectOrderItem(
                                            order.project.title,
                                            TimeFormatter.formatDate(order.project.createTsSecs * 1000),
                                            orderCardModifier,
                                        ) {
                                            openProjectOrder(context, order)
                                        }
                                    }
                                }

                                OrderType.NEW_PROJECT_ORDER -> {
                                    val order = feedbackInfo.newProjectOrder
                                    if (order != null) {
                                        // Uses the same card as PROJECT_ORDER, but takes its title
                                        // and time from the commission field.
                                        FeedbackProjectOrderItem(
                                            order.commission.title,
                                            TimeFormatter.formatDate(order.commission.createTsSecs * 1000),
                                            orderCardModifier,
                                        ) {
                                            openNewProjectOrder(context, order)
                                        }
                                    }
                                }

                                // Required because targetType is nullable and the when must cover
                                // every case.
                                null -> {}
                            }
                        }
                    }

                    // 消息列表
                    feedbackInfo.messages?.let { messages ->
                        items(messages.size) { idx ->
                            val message = messages[idx]
                            // The divider comes before every reply, so it also separates the first
                            // reply from the original message block.
                            AppDivider()
                            MessageBlock(
                                icon = when (message.type) {
                                    // Supplementary feedback reuses the question icon of the
                                    // original report; answers and replies with no type get the
                                    // message icon.
                                    MessageType.SUPPLEMENTARY_FEEDBACK -> R.drawable.icon_feedback_question_mark
                                    MessageType.ANSWER, null -> R.drawable.icon_feedback_message
                                },
                                title = message.typeDescription,
                                text = message.content,
                                timeMillis = message.createTsSecs * 1000,
                                images = message.images,
                                onImageClick = { start ->
                                    scope.launch {
                                        // Emits this reply's own images, not the original
                                        // report's.
                                        viewModel.events.emit(FeedbackRoute.RouteToReviewImages(message.images, start))
                                    }
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one message: a header row with icon, title and time, the body text with tappable links,
 * and an optional three-column image grid. Image taps report only the index within images.
 */
@Composable
private fun MessageBlock(
    icon: Int,
    title: String,
    text: String,
    timeMillis: Long,
    modifier: Modifier = Modifier,
    images: List<String> = emptyList(),
    onImageClick: (Int) -> Unit = {}
) {
    Column(
        modifier = modifier
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Color.Unspecified keeps the drawable's own colours instead of tinting it; with a
            // null contentDescription the icon is not announced.
            Icon(
                painter = painterResource(icon), contentDescription = null, tint = Color.Unspecified
            )
            // weight(1f) gives the title all the width left over, which pushes the time text to
            // the end of the row.
            Text(
                text = title,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.subtitle2
            )
            Text(
                text = TimeFormatter.formatDateTime(timeMillis, false, true, false),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption
            )
        }

        // The body goes through ClickableContentText so links inside user or staff text can be
        // tapped and the text can be copied.
        ClickableContentText(text = text)

        // With no images the grid is left out entirely, so no empty space is added under the text.
        if (images.isNotEmpty()) {
            // Three columns, so 5 images give two rows (3 + 2). Each cell is square and full width
            // within its column, and its tap passes idx through throttleClick to onImageClick.
            GridLayout(columns = 3, itemCount = images.size, spacing = 8.dp) { idx ->
                AppImage(
                    url = images[idx],
                    width = 96.dp,
                    height = 96.dp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .clickable(onClick = throttleClick { onImageClick(idx) }),
                    cornerRadius = 0.dp
                )
            }
        }
    }
}

/**
 * Action bar holding the close and supply buttons, whose labels follow the tab. The caller's
 * callbacks are passed straight through.
 */
@Composable
private fun BottomBar(
    feedbackTab: FeedbackNavigator.FeedbackTab,  //提问/建议
    onSupply: () -> Unit,
    onClose: () -> Unit,
) {
    Row(
        modifier = Modifier
            .background(MaterialTheme.colors.surface)
            .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both buttons have weight 1f, so each takes half the row minus the 16 dp gap.
        AppSecondaryButton(
            text = stringResource(
                when (feedbackTab) {
                    FeedbackNavigator.FeedbackTab.QUESTION -> Strings.closeQuestion
                    FeedbackNavigator.FeedbackTab.SUGGESTION -> Strings.closeSuggestion
                }
            ),
            modifier = Modifier.weight(1f),
            onClick = onClose
        )
        AppButton(
            text = stringResource(
                when (feedbackTab) {
                    FeedbackNavigator.FeedbackTab.QUESTION -> Strings.supplyQuestion
                    FeedbackNavigator.FeedbackTab.SUGGESTION -> Strings.supplySuggestion
                }
            ),
            modifier = Modifier.weight(1f),
            onClick = onSupply
        )
    }

}

/**
 * Shows text with every http or https URL coloured and annotated. A tap on a link opens it, and a
 * long press anywhere copies the whole text.
 */
@Composable
fun ClickableContentText(
    modifier: Modifier = Modifier, text: String
) {
    val context = LocalContext.current
    val urlPattern = Regex("(http|https)://[\\w\\S]+")
    val annotatedText = buildAnnotatedString {
        append(text)
        // Each match gets a colour span and a "URL" annotation over the same range; the annotation
        // stores the matched string that the tap handler reads back.
        urlPattern.findAll(text).forEachIndexed { _, match ->
            val start = match.range.first
            // range.last is inclusive while addStyle and addStringAnnotation take an exclusive
            // end, hence the +1.
            val end = match.range.last + 1
            addStyle(
                style = SpanStyle(color = MaterialTheme.colors.primary),
                start = start,
                end = end,
            )
            addStringAnnotation(
                tag = "URL",
                annotation = match.value,
                start = start,
                end = end
            )
        }
    }
    // Holds the latest layout so a tap position can be turned into a character offset; it is null
    // until the first layout, and taps before then do nothing.
    var textLayoutResult: TextLayoutResult? by remember {
        mutableStateOf(null)
    }

    // Keyed on text and context, so this gesture loop restarts when they change and uses the
    // current text, annotatedText and context.
    val pressIndicator = Modifier.pointerInput(text, context) {
        // A long press copies the full text, not just a link, and then shows the copied toast.
        detectTapGestures(
            onLongPress = {
                ShareUtil.copyToClipboard(context as Activity, text)
                context.showToast(context.getString(CommonStrings.copied))
            },
            onTap = { pressPosition ->
                textLayoutResult?.let {
                    // getOffsetForPosition maps the tap to the nearest character; querying
                    // annotations from that offset to the same offset returns only a URL range
                    // that covers it.
                    val position = it.getOffsetForPosition(pressPosition)
                    val link = annotatedText.getStringAnnotations(
                        "URL",
                        position,
                        position,
                    ).firstOrNull()
                    // Taps that do not land on a link are ignored.
                    if (link != null) {
                        val url = link.item
                        // The route_target query value is matched against RouteTarget ids. If the
                        // parameter is missing or matches no id, routeTarget is null and the link
                        // goes to WebNavigator.open like APP; only BROWSER uses
                        // ExternalBrowser.openUrl.
                        val routeTarget = Uri.parse(url).getQueryParameter("route_target")?.let { targetId ->
                            RouteTarget.values().firstOrNull { target -> target.id == targetId }
                        }
                        when (routeTarget) {
                            null, RouteTarget.APP -> WebNavigator.open(context, url)
                            RouteTarget.BROWSER -> ExternalBrowser.openUrl(context, url)
                        }
                    }
                }
            }
        )
    }

    // onTextLayout stores each new layout result, which keeps the offsets in the tap handler in
    // line with what is on screen.
    BasicText(
        text = annotatedText,
        modifier = modifier.then(pressIndicator),
        style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface),
        onTextLayout = {
            textLayoutResult = it
        }
    )
}

/**
 * Used for both product order kinds; only the order id is passed on.
 */
private fun openProductOrder(context: Context, order: ProductOrder) {
    OrderNavigator.openOrderDetail(context, order.id)
}

/**
 * Project orders open the employer station detail keyed by the project's id, not by an order id.
 */
private fun openProjectOrder(context: Context, order: ProjectOrder) {
    StationDetailNavigator.openEmployerStationDetail(
        context,
        order.project.id,
    )
}

/**
 * New project orders open the project detail keyed by the commission's id.
 */
private fun openNewProjectOrder(context: Context, order: NewProjectOrder) {
    ProjectDetailRouter.openProjectDetail(context, order.commission.id)
}
