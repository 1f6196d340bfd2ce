/*
 * Renders a two-step product listing screen. A scaffold's top bar moves between the steps and
 * submits, and its body shows the step-one or step-two form according to the view model's
 * pageStep. Every composable here gets the same ProductListingViewModel through viewModel(), so
 * pageStep, loadingState and the dialog flags are shared between the top bar, both bodies and the
 * dialogs. Step one loads form data and must pass a filling check and a text review before step
 * two opens. Step two submits only after its agreement, product-type and wallet-bind reminder
 * checks are passed. A text-check result dialog can overlay either step.
 */
package app.productlisting.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.product_listing.ProductListingViewModel
import com.netease.huajia.products.model.isAuction
import com.netease.huajia.products.model.isFinished
import com.netease.huajia.products.model.isRoll
import kotlinx.coroutines.launch
import appbar.AppTopBar
import appbar.AppTopBarDefaultTitle as AppTopBarTitle
import app.button2.AppButtonDefaults
import app.button2.AppUpIcon
import app.button2.AppButtonSmall
import app.composable.custom.AppTipRow
import app.dialog.InfoAlertDialog
import app.layout.AppLoadableSync
import app.layout.AppScaffold
import app.listing.StringIds
import listing.settings.ProductListingSettings
import product.listing.ProductListingStep
import app.remind.SubmitRemindDialog
import app.res2.TextRes
import common.CommonStrings
import app.route.ListingMode as ProductListingMode
import app.textcheck.TextCheckScene
import app.ui.spacer.FilledGroupSpacer
import form.FormCollapsibleRow

@Composable
fun ProductListingPage(
    viewModel: ProductListingViewModel = viewModel()
) {
    AppScaffold(
        modifier = Modifier
            .pointerInput(Unit) {
                // A tap anywhere on the page sets the shared showSoftKeyBoard flag to false.
                detectTapGestures(
                    onTap = { viewModel.pageState.showSoftKeyBoard.value = false }
                )
            },
        topBar = { TopBar() },
        content = { innerPadding ->
            Column(Modifier.padding(innerPadding)) {
                // The guide bar reads the same pageStep as the body below it, so both recompose
                // together when the step changes.
                ProductListingGuideBar(currentStep = viewModel.pageState.pageStep.value)
                // This when covers both steps. A new step would also need branches in TopBar's
                // navigation and action handlers.
                when (viewModel.pageState.pageStep.value) {
                    ProductListingStep.STEP_ONE -> {
                        // Each branch remembers its own scroll state. When the branch leaves
                        // composition that state is dropped, so returning to a step starts at the
                        // top.
                        StepOnePageContent(
                            Modifier.verticalScroll(rememberScrollState()),
                        )
                    }

                    ProductListingStep.STEP_TWO -> {
                        StepTwoPageContent(
                            Modifier.verticalScroll(rememberScrollState()),
                        )
                    }
                }
            }
        }
    )

    val textChecker = viewModel.textCheckHelper
    // The dialog is composed after the scaffold, so it overlays whichever step is showing.
    if (textChecker.isDialogVisible()) {
        val checkResult = textChecker.result
        // Only product name and description have their input shown in the dialog
        val text = when (checkResult?.scene) {
            // A null scene is grouped with the scenes that show no input, so a missing result
            // still yields a null text.
            null,
            TextCheckScene.USER_INTRO,
            TextCheckScene.ORDER_REVIEW_OVS -> null

            TextCheckScene.PRODUCT_NAME -> viewModel.title.value
            TextCheckScene.PRODUCT_DESC -> viewModel.description.value
            // These scenes are not expected from this page; reaching them throws instead of
            // showing a dialog.
            TextCheckScene.IM_MESSAGE,
            TextCheckScene.PRODUCT_INQUIRY_DESC -> throw IllegalStateException("Unexpected scene: ${checkResult?.scene}")
        }
        // The dialog can report visible while result is still null; in that case nothing is drawn.
        if (checkResult != null) {
            TextCheckResultDialog(
                checkResult,
                text,
                onDismiss = { viewModel.textCheckHelper.dismiss() }
            )
        }
    }
}

@Composable
private fun TopBar(
    viewModel: ProductListingViewModel = viewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Step is read during composition. The click handlers below use this value, and it stays
    // current because a pageStep change recomposes the top bar.
    val step = viewModel.pageState.pageStep.value
    AppTopBar(
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                val title = viewModel.pageTitle(true)
                if (title.isBlank()) {
                    // This returns from the title lambda only, leaving an empty Row with no badge
                    // and no title text.
                    return@AppTopBar
                }
                if (viewModel.showTitleBadge) {
                    OvsTag(Modifier.padding(start = 0.dp, top = 0.dp, end = 2.dp, bottom = 0.dp))
                }
                AppTopBarTitle(title, Modifier.weight(1f, fill = false))
            }
        },
        navigationIcon = {
            AppUpIcon(
                                onClick = {
                    when (step) {
                        ProductListingStep.STEP_ONE -> {
                            // Only a false result launches navigation that finishes the activity.
                            // A true result keeps the page open.
                            if (!viewModel.showExitConfirmIfChanged()) {
                                scope.launch { viewModel.navigateTo("finish_current_activity") }
                            }
                        }

                        ProductListingStep.STEP_TWO -> {
                            // Up on step two only goes back a step, the same as the BackHandler in
                            // StepTwoPageContent.
                            viewModel.pageState.pageStep.value = ProductListingStep.STEP_ONE
                        }
                    }
                }
            )
        },
        actions = {
            val textRes = when (step) {
                // The action button reads "next" on step one and "submit" on step two.
                ProductListingStep.STEP_ONE -> StringIds.nextStep
                ProductListingStep.STEP_TWO -> CommonStrings.submit
            }
            AppButtonSmall(
                text = stringResource(textRes),
                modifier = Modifier.padding(end = 8.dp),
                onClick = {
                    scope.launch {
                        when (step) {
                            ProductListingStep.STEP_ONE -> {
                                // Step one advances only when the filling check passes and
                                // needsTextReview returns false. If review is needed, the page
                                // stays on step one.
                                if (viewModel.checkFillingInfoForStepOne(context)) {
                                    if (viewModel.needsTextReview(context)) {
                                        return@launch
                                    }
                                    viewModel.pageState.pageStep.value = ProductListingStep.STEP_TWO
                                }
                            }

                            ProductListingStep.STEP_TWO -> {
                                val agreementState = viewModel.agreementState
                                // The checks run in order: agreement, finished type, wallet
                                // reminder, then submit. Each one returns early, so one tap acts
                                // on at most one of them. With pending agreements, the first tap
                                // only marks them agreed, and the next tap continues past this
                                // check.
                                if (agreementState.getAuthorizationState().agreements.isNotEmpty() && !agreementState.getAuthorizationState().isAgreed) {
                                    agreementState.setAgreed(true)
                                    return@launch
                                }
                                // Finished-type products open the confirm dialog instead of
                                // reaching submit from this handler.
                                if (viewModel.productType.isFinished) {
                                    viewModel.pageState.confirmDialogVisible.value = true
                                    return@launch
                                }
                                // Remind before submitting unless already confirmed or turned off by the user
                                if (!viewModel.pageState.walletBindTioDialogShown &&
                                    ProductListingSettings.shouldWalletBindDialogShowField.get() != false &&
                                    !viewModel.pageState.walletBindTip.value.isBlank()
                                ) {
                                    // This opens the SubmitRemindDialog in StepTwoPageContent. Its
                                    // cancel sets walletBindTioDialogShown so the next tap skips
                                    // the reminder, its "don't remind" stores false in settings,
                                    // and its confirm submits directly.
                                    viewModel.pageState.showWalletBindTipDialog.value = true
                                    return@launch
                                }
                                // The listing mode is passed along so that submit receives either
                                // LISTING or EDIT.
                                viewModel.submit(context, viewModel.listingType)
                            }
                        }
                    }
                }
            )
        }
    )
}

@Composable
fun StepOnePageContent(
    modifier: Modifier = Modifier,
    viewModel: ProductListingViewModel = viewModel(),
) {
    val context = LocalContext.current
    // AppLoadableSync writes loading progress back through updateState and runs
    // loadAndInitFormData to load. A null loadingError becomes empty retry text.
    AppLoadableSync(
        state = viewModel.pageState.loadingState.value,
        updateState = { viewModel.pageState.loadingState.value = it },
        performLoad = { viewModel.loadAndInitFormData(context) },
        errorWithRetryText = viewModel.pageState.loadingError ?: "",
        content = {
            Column(
                modifier = modifier.fillMaxWidth()
            ) {
                // Only new listings get a leading spacer; in edit mode the name field comes first.
                when (viewModel.listingType) {
                    ProductListingMode.LISTING -> {
                        FilledGroupSpacer()
                    }

                    ProductListingMode.EDIT -> {}
                }
                ProductNameInputItem(viewModel)
                FilledGroupSpacer()
                ProductIntroInputItem(viewModel)
                ProductImagesInputItem(viewModel)
                ProductPriceInputItem(viewModel)
                ProductFeeShareItem(viewModel)
                ProductServerTipItem(viewModel)
                ProductServerTipItem2(viewModel)
                FilledGroupSpacer()
                ProductTagSelectorItem(viewModel)
                ProductCategoryItem(viewModel)
                ProductServerTipItem3(viewModel)
                AppTipRow(
                    tip = "\u8bf7\u52a1\u5fc5\u786e\u4fdd\u53d1\u5e03\u5185\u5bb9\u771f\u5b9e\u4e14\u6e05\u6670\u3002\u5982\u53d1\u73b0\u5b58\u5728\u4e71\u6807\u4ef7\u3001\u8fdd\u89c4\u5185\u5bb9\u6216\u7ad9\u5916\u8054\u7cfb\u65b9\u5f0f\uff0c\u5c06\u4f1a\u53d7\u5230\u4e0b\u67b6\u6216\u8d26\u53f7\u5c01\u7981\u7b49\u5904\u7f5a\u3002"
                )
            }

            InfoAlertDialog(
                state = viewModel.isGuideVisible,
                title = AnnotatedString(stringResource(CommonStrings.publishNotice)),
                confirmText = stringResource(CommonStrings.confirm),
                onConfirm = { onNoticeConfirmed(viewModel) }
            )
        }
    )
}

/**
 * Shows the mode's tip and records in settings that it was shown. LISTING and EDIT keep separate
 * flags, so each mode tracks its own record.
 */
private fun onNoticeConfirmed(viewModel: ProductListingViewModel) {
    when (viewModel.listingType) {
        ProductListingMode.LISTING -> {
            viewModel.publishTipVisible.value = true
            ProductListingSettings.isDragTipDialogShownInListing = true
        }

        ProductListingMode.EDIT -> {
            viewModel.editTipVisible.value = true
            ProductListingSettings.isDragTipDialogShownInEdit = true
        }
    }
}

@Composable
fun StepTwoPageContent(
    modifier: Modifier = Modifier,
    viewModel: ProductListingViewModel = viewModel(),
) {
    val context = LocalContext.current
    Column(
        modifier = modifier
    ) {
        // The spacer choice mirrors step one, so both steps start the same way for each mode.
        when (viewModel.listingType) {
            ProductListingMode.LISTING -> FilledGroupSpacer()
            ProductListingMode.EDIT -> {}
        }

        // Finished and roll blocks exclude each other; a type that is neither shows no mode block.
        if (viewModel.productType.isFinished) {
            FinishedModeBlock(viewModel)
            FinishedModeTipItem()
        } else if (viewModel.productType.isRoll) {
            RollModeBlock(viewModel)
        }

        ProductDimensionInputBlock(viewModel)
        ProductRatioInputBlock(viewModel)
        ProductFormInputBlock(viewModel)

        // The spacer and all four blocks are composed together whenever any one of the four flags
        // is set.
        if (viewModel.hasServiceField || viewModel.hasContactField || viewModel.hasOtherField || viewModel.hasIpField) {
            FilledGroupSpacer()
            ProductServiceInputBlock(viewModel)
            ProductContactInputBlock(viewModel)
            ProductOtherInputBlock(viewModel)
            ProductIpInputItem(viewModel)
        }

        FilledGroupSpacer()

        // Auctions show only the delivery time. Other types put mode, file, period and time inside
        // a collapsible group whose state comes from deliveryCollapsed.
        if (viewModel.productType.isAuction) {
            ProductDeliveryTimeItem(viewModel)
        } else {
            FormCollapsibleRow(
                isCollapsed = viewModel.deliveryCollapsed,
                name = "\u5546\u54c1\u4ea4\u4ed8",
                collapsedRowContent = {
                    Column {
                        ProductDeliveryModeItem(viewModel)
                        ProductDeliveryFileItem(viewModel)
                        ProductDeliveryPeriodItem(viewModel)
                        ProductDeliveryTimeItem(viewModel)
                    }
                }
            )
        }

        AgreementBlock(viewModel)
    }

    // The dialog sits outside the Column and opens when the top bar sets showWalletBindTipDialog.
    SubmitRemindDialog(
        visible = viewModel.pageState.showWalletBindTipDialog,
        text = viewModel.pageState.walletBindTip.value,
        onDontRemind = { ProductListingSettings.shouldWalletBindDialogShowField.set(false) },
        onConfirm = { viewModel.submit(context, viewModel.listingType) },
        onCancel = { viewModel.pageState.walletBindTioDialogShown = true }
    )

    // Back is handled only while pageStep is STEP_TWO, and it returns to step one, the same as the
    // Up icon.
    BackHandler(enabled = viewModel.pageState.pageStep.value == ProductListingStep.STEP_TWO) {
        viewModel.pageState.pageStep.value = ProductListingStep.STEP_ONE
    }
}
