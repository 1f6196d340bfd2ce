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
import common.R as CommonR
import feedback.R
import feedback.vm.FeedbackEditEvent
import feedback.vm.FeedbackEditViewModel
import kotlinx.coroutines.launch
import trade.order.OrderType
import route.CommissionRouter
import route.Feedback
import route.ProductOrderRouter
import route.ProjectRouter
import util.TextUtil
import appbar.AppBar
import appbar.NavigationIcon
import widget.button.AppBottomButton
import widget.divider.BottomBarDivider
import widget.divider.SectionDivider
import widget.divider.SectionSpacer
import app.image.AppImageAdder
import form.FormCountTextField
import app.layout.AppLoadable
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
    val context = LocalContext.current

    AppScaffold(
        // Tapping anywhere on the page drops the input focus
        modifier = Modifier.pointerInput(Unit) {
            detectTapGestures(onTap = { vm.clearAllUiFocus() })
        },
        topBar = { TopBar(onBackClicked = onBackClicked) },
        bottomBar = {
            if (vm.uiState.status.value == LoadState.LOADED) {
                Column {
                    BottomBarDivider()
                    AppBottomButton(
                        label = stringResource(CommonR.string.submit),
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
        AppLoadable(
            status = vm.uiState.status.value,
            onStatusChange = { vm.uiState.status.value = it },
            onRefresh = { vm.loadFeedbackParam() },
            error = vm.uiState.error.value,
        ) {
            PageContent(modifier = Modifier.padding(paddingValues))
        }
    }
}

@Composable
private fun TopBar(
    vm: FeedbackEditViewModel = viewModel(),
    onBackClicked: () -> Unit,
) {
    // Any attached order takes the order title whether or not feedback is being appended; the
    // suggestion/question and append choice only applies without an order.
    val titleRes = when (vm.orderType) {
        OrderType.PROJECT_ORDER,
        OrderType.NEW_PROJECT_ORDER,
        OrderType.OVS_PRODUCT_ORDER,
        OrderType.PRODUCT_ORDER,
        -> R.string.feedback_title_order

        // A non-null feedbackToAppend means this page adds to existing feedback, so the append
        // variants of the titles are used.
        null -> if (vm.feedbackToAppend == null) {
            when (vm.feedbackType) {
                Feedback.Type.SUGGESTION -> R.string.feedback_title_suggestion
                Feedback.Type.QUESTION -> R.string.feedback_title_question
            }
        } else {
            when (vm.feedbackType) {
                Feedback.Type.SUGGESTION -> R.string.feedback_title_suggestion_append
                Feedback.Type.QUESTION -> R.string.feedback_title_question_append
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
    val scope = rememberCoroutineScope()

    Column(
        modifier = modifier.verticalScroll(rememberScrollState())
    ) {
        when (vm.feedbackType) {
            Feedback.Type.SUGGESTION -> {
            }

            Feedback.Type.QUESTION -> {
                // The parameter row appears only for questions and only when showParam is set;
                // suggestions show no row at all.
                if (vm.showParam) {
                    SectionDivider()
                    NameValueRow(
                        label = stringResource(R.string.feedback_param),
                        value = vm.feedbackParam.value?.name,
                        modifier = Modifier.background(MaterialTheme.colors.surface),
                        // The parameter can only be changed when no order is attached
                        clickable = vm.orderType == null,
                        onClick = {
                            vm.clearAllUiFocus()
                            vm.uiState.showParamPicker.value = true
                        },
                    )
                }
            }
        }

        SectionSpacer()

        Column {
            val hintRes = when (vm.feedbackType) {
                Feedback.Type.SUGGESTION -> R.string.feedback_suggestion_hint
                Feedback.Type.QUESTION -> R.string.feedback_question_hint
            }
            // The same limit of 1000 feeds both the placeholder text and the counter, so the two
            // must be changed together.
            FormCountTextField(
                value = vm.description.value,
                onValueChange = { vm.description.value = it },
                modifier = Modifier,
                placeholder = stringResource(hintRes, 1000),
                baseMaxCount = 1000,
            )

            AppImageAdder(
                values = vm.selectedMedia.mapNotNull { it.image },
                title = AnnotatedString(stringResource(R.string.feedback_add_image)),
                onImageClick = { index ->
                    vm.clearAllUiFocus()
                    scope.launch { vm.events.emit(FeedbackEditEvent.PreviewImage(index)) }
                },
                onAdd = {
                    vm.clearAllUiFocus()
                    scope.launch { vm.events.emit(FeedbackEditEvent.AddImage) }
                },
                onDelete = { index ->
                    vm.clearAllUiFocus()
                    vm.selectedMedia.remove(vm.selectedMedia[index])
                },
                maxCount = 9,
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
            )

            Text(
                text = stringResource(R.string.feedback_image_tip),
                modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 16.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.secondary),
                style = MaterialTheme.typography.caption,
            )
        }

        if (vm.orderType != null) {
            SectionDivider()
            // The header's text is an escaped literal and is shown only when an order is attached.
            Text(
                text = "\u5173\u8054\u8ba2\u5355\uff08\u5fc5\u586b\uff09",
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 16.dp),
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.typography.title,
            )

            when (vm.orderType) {
                OrderType.PROJECT_ORDER -> {
                    // The `!!` relies on the view model filling projectOrder whenever orderType is
                    // PROJECT_ORDER; if it is left null, composing this branch throws.
                    val projectOrder = vm.projectOrder!!
                    ProjectOrderItem(projectOrder.title, projectOrder.description) {
                        // A blank ownerUid is passed as null, so the detail page gets either a
                        // real uid or none at all.
                        ProjectRouter.openProjectDetail(
                            context,
                            projectOrder.projectId,
                            if (!TextUtil.isEmpty(text = projectOrder.ownerUid)) projectOrder.ownerUid else null,
                        )
                    }
                }

                OrderType.NEW_PROJECT_ORDER -> {
                    // The `!!` relies on newProjectOrder being set whenever orderType is
                    // NEW_PROJECT_ORDER; if it is null, composition throws.
                    val newProjectOrder = vm.newProjectOrder!!
                    ProjectOrderItem(newProjectOrder.title, newProjectOrder.description) {
                        CommissionRouter.openOrderDetail(context, newProjectOrder.orderId)
                    }
                }

                OrderType.OVS_PRODUCT_ORDER,
                OrderType.PRODUCT_ORDER,
                -> {
                    // Both product order types share productOrder, and the `!!` throws if it is
                    // null while either type is set.
                    val productOrder = vm.productOrder!!
                    ProductOrderItem(
                        vm.orderType == OrderType.OVS_PRODUCT_ORDER,
                        productOrder.user,
                        productOrder.title,
                        productOrder.price,
                        productOrder.cover,
                        productOrder.description,
                    ) {
                        ProductOrderRouter.openOrderDetail(context, productOrder.orderId)
                    }
                }

                // The enclosing check already excludes null, but the `when` still needs this
                // branch to be exhaustive over the nullable type.
                null -> {
                }
            }
        }
    }
}
