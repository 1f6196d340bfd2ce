/*
 * Shows a product-type picker dialog and returns the chosen ProductType to the caller as an
 * activity result. An assessment dialog and a publish-limit notice can appear on top of the
 * picker. onCreate turns on edge-to-edge drawing, sets the slide animations, starts loading the
 * types through the view model and hands rendering to DialogBlock. All screen state lives in the
 * view model's observable values: the dialog callbacks write to them and the composable reads
 * them, so each change redraws the matching dialog.
 */
package com.netease.huajia.product_listing

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.WindowCompat
import app.alert.AlertActivity
import com.netease.huajia.core.model.assessment.StandardizedAssessment
import com.netease.huajia.products.model.ProductTypeSelectorItemInfo
import com.netease.huajia.products.model.isAuction
import com.netease.huajia.products.model.isRoll
import androidx.compose.foundation.Image
import coil.compose.rememberAsyncImagePainter as rememberUrlPainter
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import kotlinx.coroutines.launch
import app.network.AlertResult
import app.route.ProductTypeSelectorResults
import app.nav.ActivityNavigator
import app.nav.dispatchUri
import app.nav.getAppLinkHelper as appRouter
import product.listing.dialog.ProductTypeSelectorDialog
import app.util2.InsetsUtils
import app.theme.AppTheme
import app.common.showToast
import com.netease.huajia.R
import product.listing.ProductTypeSelectorViewModel

class ProductTypeSelectorActivity : AlertActivity() {
    private val viewModel by viewModels<ProductTypeSelectorViewModel>()

    // Enter animation pair (enter, exit) used when the screen opens
    private val enterTransition = R.anim.selector_enter to 0

    // Exit animation pair (enter, exit) used when the screen closes
    private val exitTransition = 0 to R.anim.selector_exit

    override fun finish() {
        super.finish()
        // On Android 14 and later the close animation is registered once in onCreate; earlier
        // versions must apply it right after each finish call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            @Suppress("DEPRECATION")
            overridePendingTransition(exitTransition.first, exitTransition.second)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars; the status bar colour is then set explicitly.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(R.color.status_bar_background))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                enterTransition.first,
                enterTransition.second
            )
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                exitTransition.first,
                exitTransition.second
            )
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(enterTransition.first, enterTransition.second)
        }
        // A load that ends in AlertResult shows its message and closes the screen; any other
        // result leaves the dialog to show the loaded data.
        coroutineScope.launch {
            val result = viewModel.loadProductTypes()
            when (result) {
                is AlertResult -> {
                    showToast(result.message)
                    finish()
                }

                else -> {}
            }
        }
        setContent {
            AppTheme {
                DialogBlock()
            }
        }
    }

    @Composable
    private fun DialogBlock() {
        // The picker is visible while assessmentMissing is true. Dismissing it goes to onConfirm,
        // which returns whatever type was last stored, and a confirm click goes through the checks
        // in onItemSelected.
        ProductTypeSelectorDialog(
            show = viewModel.assessmentMissing.value,
            selectorItems = viewModel.productTypes.value,
            showNewTagMap = emptyMap(),
            hideNewTag = { type -> },
            tips = viewModel.introTips.value,
            setShouldShowToFalse = { dismissDialog() },
            onDismiss = { onConfirm() },
            onConfirmClicked = { info -> onItemSelected(info) },
        )
        val assessmentState = viewModel.assessmentState.value
        val shouldShowAssessment = assessmentState.shouldShow
        val assessment = assessmentState.assessment
        // The assessment dialog appears only when the state asks for it and carries an assessment.
        // Confirm follows its link and closes the screen; cancel or dismiss reset it and, if it
        // can be skipped, show the picker again.
        if (shouldShowAssessment && assessment != null) {
            val imageUrl = assessment.imageUrl
            // A painter is made only when the assessment has an image URL, so the dialog content
            // stays empty otherwise.
            val image = if (imageUrl != null) rememberUrlPainter(imageUrl) else null
            basicAlertDialog(
                title = assessment.title,
                description = AnnotatedString(assessment.description),
                content = { if (image != null) Image(image, null) },
                positiveText = stringResource(R.string.confirm),
                negativeText = stringResource(R.string.cancel),
                onPositiveClicked = { navigateAfterSubmit(assessmentState) },
                onNegativeClicked = { onAssessmentAccepted(assessment) },
                onDismiss = { onAssessmentRecorded(assessment) },
            )
        }
        // selectedTypeName holds a publish-limit notice set by onItemSelected; a non-blank value
        // shows it, and dismissing clears it.
        val inputValue = viewModel.selectedTypeName.value
        if (!inputValue.isNullOrBlank()) {
            basicAlertDialog(
                title = "",
                description = AnnotatedString(inputValue),
                onDismiss = { clearInput() },
                positiveText = stringResource(R.string.confirm),
            )
        }
        showLoadingDialog(viewModel.isLoading.value)
    }

    /**
     * With no stored type, no result is set, so the caller gets Android's default canceled result.
     */
    private fun onConfirm() {
        val type = viewModel.selectedType.value?.type
        if (type != null) {
            val intent = Intent()
            ActivityNavigator.putResult(intent, ProductTypeSelectorResults(type))
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    /**
     * Checks run in order: null shows a toast; an auction or roll type with a non-blank
     * overPublishLimitTip shows that tip in the notice dialog; a roll type is then blocked by a
     * non-blank configTitle toast. Only a type that passes every check is stored, and the picker
     * is hidden. Example: a roll type with no tip but a configTitle set stops at the third check,
     * and nothing is stored.
     */
    private fun onItemSelected(info: ProductTypeSelectorItemInfo?) {
        if (info == null) {
            showToast("请先选择橱窗分类")
            return
        }
        if (info.type.isAuction || info.type.isRoll) {
            if (!info.overPublishLimitTip.isNullOrBlank()) {
                viewModel.selectedTypeName.value = info.overPublishLimitTip
                return
            }
        }
        if (info.type.isRoll) {
            if (!viewModel.configTitle.value.isNullOrBlank()) {
                showToast(viewModel.configTitle.value!!)
                return
            }
        }
        viewModel.selectedType.value = info
        viewModel.assessmentMissing.value = false
    }

    private fun dismissDialog() {
        viewModel.assessmentMissing.value = false
    }

    private fun clearInput() {
        viewModel.selectedTypeName.value = null
    }

    /**
     * Behaves the same as onAssessmentAccepted: a skippable assessment brings the picker back, and
     * the state is reset either way.
     */
    private fun onAssessmentRecorded(assessment: StandardizedAssessment) {
        if (assessment.canSkip) {
            viewModel.assessmentMissing.value = true
        }
        viewModel.resetAssessment()
    }

    private fun onAssessmentAccepted(assessment: StandardizedAssessment) {
        if (assessment.canSkip) {
            viewModel.assessmentMissing.value = true
        }
        viewModel.resetAssessment()
    }

    /**
     * Relies on assessment being non-null, which DialogBlock checks before showing this dialog. It
     * opens the link through the app router and closes the screen without setting a result.
     */
    private fun navigateAfterSubmit(assessmentState: ProductTypeSelectorViewModel.ShowAssessmentState) {
        appRouter().dispatchUri(this, assessmentState.assessment!!.linkUrl)
        viewModel.resetAssessment()
        finish()
    }
}
