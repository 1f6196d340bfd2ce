/*
 * Builds the screen where a user writes a suggestion or question as feedback, with an optional
 * link to an order. The page, its top bar and its content all get the view model from viewModel()
 * by default, so they share one instance and its state: description, mediaList, selectedParam,
 * targetType and uiState. AppLoadableSync runs loadFeedbackParam, and the form and the submit
 * button appear only once the load state reaches LOADED. Tapping an image or the add tile emits an
 * event on vm.events rather than acting on the spot, while deleting an image edits mediaList
 * directly.
 */
package feedback.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import common.CommonStrings
import com.netease.huajia.R
import feedback.vm.ProblemRoute as FeedbackEditEvent
import feedback.vm.FeedbackEditViewModel
import kotlinx.coroutines.launch
import trade.order.OrderType
import app.route.FeedbackNavigator.FeedbackTab
import app.route.OrderNavigator2 as ProductOrderRouter
import app.route.ProjectDetailRouter as CommissionRouter
import app.route.StationDetailNavigator as ProjectRouter
import appbar.AppCommonTopAppBar as AppBar
import appbar.NavigationIcon
import app.button2.AppButtonLarge as AppBottomButton
import app.ui.divider.ListDivider as BottomBarDivider
import app.ui.divider.ListDivider as SectionDivider
import app.ui.spacer.GroupSpacer as SectionSpacer
import app.image.AppImageAdder
import form.FormCountTextField
import app.layout.AppLoadableSync
import app.layout.AppScaffold
import app.composable.custom.NameValueRow
import app.loadable.LoadState
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface

@Composable
fun FeedbackEditPage(
    onBackClicked: () -> Unit,
    vm: FeedbackEditViewModel = viewModel(),
) {
    // The context is read during composition because the click lambda below cannot read a
    // CompositionLocal. It is then handed to submitFeedback.
    val context = LocalContext.current

    AppScaffold(
        // Tapping anywhere on the page drops the input focus
        modifier = Modifier.pointerInput(Unit) {
            // Keying pointerInput on Unit installs the tap detector once, so it is not restarted
            // on recomposition.
            detectTapGestures(onTap = { vm.clearAllUiFocus() })
        },
        topBar = { TopBar(onBackClicked = onBackClicked) },
        bottomBar = {
            if (vm.uiState.loadableState.value == LoadState.LOADED) {
                Column {
                    BottomBarDivider()
                    // The button is enabled only when the description is non-empty; whitespace
                    // alone still counts as text. Focus is cleared first, then the current
                    // description value is passed in explicitly.
                    AppBottomButton(
                        text = stringResource(CommonStrings.submit),
                        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
                        enabled = vm.description.value.isNotEmpty(),
                        onClick = {
                            vm.clearAllUiFocus()
                            vm.submitFeedback(context, vm.description.value)
                        },
                    )
                }
            }
        },
    ) { paddingValues ->
        AppLoadableSync(
            state = vm.uiState.loadableState.value,
            updateState = { vm.uiState.loadableState.value = it },
            performLoad = { vm.loadFeedbackParam() },
            errorWithRetryText = vm.uiState.loadableErrMsg.value,
        ) {
            // The scaffold's padding keeps the scrolling form clear of the top bar and the submit
            // bar.
            PageContent(modifier = Modifier.padding(paddingValues))
        }
    }
}

@Composable
private fun TopBar(
    vm: FeedbackEditViewModel = viewModel(),
    onBackClicked: () -> Unit,
) {
    // Any order type gives the order title. With no order, a null feedbackId picks the plain title
    // and a set one picks the append title. For example, targetType null, a non-null feedbackId
    // and the QUESTION tab give feedback_title_question_append. The when has no else branch, so
    // every new OrderType constant must be listed here.
    val titleRes = when (vm.targetType) {
        OrderType.PROJECT_ORDER,
        OrderType.NEW_PROJECT_ORDER,
        OrderType.OVS_PRODUCT_ORDER,
        OrderType.PRODUCT_ORDER,
        -> R.string.feedback_title_order

        null -> if (vm.feedbackId == null) {
            when (vm.feedbackTab) {
                FeedbackTab.SUGGESTION -> R.string.feedback_title_suggestion
                FeedbackTab.QUESTION -> R.string.feedback_title_question
            }
        } else {
            when (vm.feedbackTab) {
                FeedbackTab.SUGGESTION -> R.string.feedback_title_suggestion_append
                FeedbackTab.QUESTION -> R.string.feedback_title_question_append
            }
        }
    }

    AppBar(
        title = stringResource(titleRes),
        navigationIcon = NavigationIcon.BACK,
        onNavigationClick = onBackClicked,
    )
}

@Composable
private fun PageContent(
    modifier: Modifier = Modifier,
    vm: FeedbackEditViewModel = viewModel(),
) {
    val context = LocalContext.current
    // This scope belongs to the composition and is needed because emit is a suspend call. Emits
    // still pending when the page leaves composition are cancelled.
    val scope = rememberCoroutineScope()

    Column(
        modifier = modifier.verticalScroll(rememberScrollState())
    ) {
        // The SUGGESTION tab adds nothing here. Only QUESTION shows the parameter row, and only
        // when showParam is true.
        when (vm.feedbackTab) {
            FeedbackTab.SUGGESTION -> {
            }

            FeedbackTab.QUESTION -> {
                if (vm.showParam) {
                    SectionDivider()
                    // The value is null until a parameter is chosen. A click does not open a
                    // selector itself; it raises showProblemCategorySelectDialog in uiState.
                    NameValueRow(
                        label = stringResource(R.string.feedback_param),
                        value = vm.selectedParam.value?.title,
                        modifier = Modifier.background(MaterialTheme.colors.surface),
                        // The parameter can only be changed when no order is attached
                        clickable = vm.targetType == null,
                        onClick = {
                            vm.clearAllUiFocus()
                            vm.uiState.showProblemCategorySelectDialog.value = true
                        },
                    )
                }
            }
        }

        SectionSpacer()

        Column {
            val hintRes = when (vm.feedbackTab) {
                FeedbackTab.SUGGESTION -> R.string.feedback_suggestion_hint
                FeedbackTab.QUESTION -> R.string.feedback_question_hint
            }
            // The number 1000 appears both as the placeholder's format argument and as the max
            // count, so the two must be changed together.
            FormCountTextField(
                value = vm.description.value,
                onValueChange = { vm.description.value = it },
                modifier = Modifier,
                placeholder = stringResource(hintRes, 1000),
                baseMaxCount = 1000,
            )

            // Each media item shows its local file path if it has one, otherwise its remote url.
            // Items with neither are left out of the displayed list.
            AppImageAdder(
                values = vm.mediaList.mapNotNull { it.localMedia?.filePath ?: it.media?.url },
                title = AnnotatedString(stringResource(R.string.feedback_add_image)),
                onImageClick = { index ->
                    vm.clearAllUiFocus()
                    scope.launch { vm.events.emit(FeedbackEditEvent.ReviewProblemContentImages(index)) }
                },
                onAdd = {
                    vm.clearAllUiFocus()
                    scope.launch { vm.events.emit(FeedbackEditEvent.RefreshRoute) }
                },
                onDelete = { index ->
                    vm.clearAllUiFocus()
                    vm.mediaList.removeAt(index)
                },
                maxCount = 9,
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
            )

            Text(
                text = stringResource(R.string.feedback_image_tip),
                modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 16.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a2),
                style = MaterialTheme.typography.caption,
            )
        }

        // The linked-order section is drawn only when the feedback targets an order.
        if (vm.targetType != null) {
            SectionDivider()
            Text(
                text = "\u5173\u8054\u8ba2\u5355\uff08\u5fc5\u586b\uff09",
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 16.dp),
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.subtitle1,
            )

            // Each branch force-unwraps the order object that matches targetType. The view model
            // must have filled that object before the content composes, or the !! throws a
            // NullPointerException.
            when (vm.targetType) {
                OrderType.PROJECT_ORDER -> {
                    val projectOrder = vm.projectOrder!!
                    FeedbackProjectOrderItem(projectOrder.projectName, projectOrder.deadlineDate) {
                        // An empty artistId is passed as null rather than as an empty string.
                        ProjectRouter.openArtistStationDetail(
                            context,
                            projectOrder.projectId,
                            if (!projectOrder.artistId.isEmpty()) projectOrder.artistId else null,
                        )
                    }
                }

                OrderType.NEW_PROJECT_ORDER -> {
                    val newProjectOrder = vm.newProjectOrder!!
                    FeedbackProjectOrderItem(newProjectOrder.commissionName, newProjectOrder.commissionDeadlineDate) {
                        CommissionRouter.openOrderDetail(context, newProjectOrder.orderId)
                    }
                }

                OrderType.OVS_PRODUCT_ORDER,
                OrderType.PRODUCT_ORDER,
                -> {
                    val productOrder = vm.productOrder!!
                    // Both product order types share one item view. The first argument is true
                    // only for OVS_PRODUCT_ORDER.
                    FeedbackProductOrderItem(
                        vm.targetType == OrderType.OVS_PRODUCT_ORDER,
                        productOrder.counterparty,
                        productOrder.productName,
                        productOrder.productPrice,
                        productOrder.productCover,
                        productOrder.productCategoryDesc,
                    ) {
                        ProductOrderRouter.openOrderDetail(context, productOrder.orderId)
                    }
                }

                // The enclosing check already rules out null, so this branch exists only to make
                // the when cover every value.
                null -> {
                }
            }
        }
    }
}
