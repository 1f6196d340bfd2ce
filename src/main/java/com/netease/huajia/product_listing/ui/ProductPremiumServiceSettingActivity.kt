/*
 * Edits two lists of add-on service charges, fixed amounts and multipliers, that live in
 * ProductAmountViewModel, and hands them back to the caller. onCreate first seeds the view model
 * from the launch arguments, then builds the Compose screen: a scaffold holding the page plus a
 * dialog panel whose visibility and selection flags are view-model state. Dialog submissions go
 * through the two handle methods, which either rewrite the selected entry or append a new one.
 * Back and the top-bar arrow close directly only when validateAmounts returns false, while
 * submitting returns both lists with RESULT_OK.
 */
package com.netease.huajia.product_listing.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.alert.AlertActivity
import app.common.formatCurrencyValue
import app.common.showToast
import app.common.toCentsOrNull
import dialog.basicAlertDialog
import app.layout.AppScaffold
import app.listing.StringIds
import app.productlisting.ui.PremiumServiceSettingArgs
import app.productlisting.ui.PremiumServiceSettingResults
import app.productlisting.ui.ProductPremiumServiceSettingPage as premiumServiceSettingPage
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import product.listing.ProductAmountViewModel
import product.listing.dialog.CalcMode
import product.listing.dialog.PremiumServiceDialog as premiumServiceDialog
import com.netease.huajia.product_listing.model.FixedAmountForUpload
import com.netease.huajia.product_listing.model.MultipliedAmountForUpload
import app.nav.ActivityNavigator
import common.CommonStrings

class ProductPremiumServiceSettingActivity : AlertActivity() {
  private val viewModel: ProductAmountViewModel by viewModels()

  /**
   * Resolved lazily on first use in onCreate; the !! makes the screen crash at startup if the
   * intent carries no arguments.
   */
  private val args: PremiumServiceSettingArgs by lazy {
    ActivityNavigator.getArgs<PremiumServiceSettingArgs>(intent)!!
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    viewModel.applyLaunchArgs(args)
    setContent { PremiumServiceScreen(this) }
  }

  @Deprecated("Deprecated in Java")
  override fun onBackPressed() {
    // Back is only passed on when validateAmounts returns false; otherwise this screen stays open.
    if (!viewModel.validateAmounts()) {
      super.onBackPressed()
    }
  }

  private fun handleFixedAmountService(content: String, feeCny: String) {
    val serviceLimit = viewModel.launchArgs?.serviceInfo?.addedTotalCountLimit
    // The count limit is checked only when adding, because editing an existing entry does not grow
    // the list.
    if (
      viewModel.selectedFixedAmount.value == null &&
        viewModel.isAtLimit(serviceLimit, this, viewModel.fixedAmounts)
    )
      return
    val selectedContent = viewModel.selectedFixedAmount.value?.content
    // The duplicate check is skipped when the text equals that of the entry being edited, so
    // re-saving it under its own name is allowed.
    if (
      content != selectedContent &&
        viewModel.hasDuplicateContent(content, viewModel.fixedAmounts, { it.content }, this)
    )
      return
    // A fee that toCentsOrNull cannot parse is stored as 0 cents rather than rejected.
    val amountCents = feeCny.toCentsOrNull() ?: 0L
    val selected = viewModel.selectedFixedAmount.value
    if (selected != null) {
      // The edited entry is found by its content. If none matches (idx is -1), the list is left
      // unchanged but the selection is still cleared below.
      val idx = viewModel.fixedAmounts.indexOfFirst { it.content == selected.content }
      if (idx >= 0) {
        viewModel.fixedAmounts[idx] =
          viewModel.fixedAmounts[idx].copy(content = content, amountCents = amountCents)
      }
    } else {
      viewModel.fixedAmounts.add(
        FixedAmountForUpload(id = null, content = content, amountCents = amountCents)
      )
    }
    // Clearing the selection makes the next dialog open in add mode.
    viewModel.selectedFixedAmount.value = null
  }

  private fun handleMultipliedService(content: String, multiple: String) {
    val serviceLimit = viewModel.launchArgs?.serviceInfo?.multipliedTotalCountLimit
    if (
      viewModel.selectedMultipliedAmount.value == null &&
        viewModel.isAtLimit(serviceLimit, this, viewModel.multipliedAmounts)
    )
      return
    val selectedContent = viewModel.selectedMultipliedAmount.value?.content
    if (
      content != selectedContent &&
        viewModel.hasDuplicateContent(content, viewModel.multipliedAmounts, { it.content }, this)
    )
      return
    // The multiple is kept as its original string. It is only parsed here to validate it: "abc" is
    // rejected, "0.5" fails the minimum of 1, and "1.5" is stored as "1.5".
    if (multiple.toFloatOrNull() == null) {
      showToast(getString(StringIds.invalidMultiple))
      return
    }
    if (multiple.toFloatOrNull()!! < 1f) {
      showToast(getString(StringIds.multipleBelowMin, 1))
      return
    }
    val selected = viewModel.selectedMultipliedAmount.value
    if (selected != null) {
      val idx = viewModel.multipliedAmounts.indexOfFirst { it.content == selected.content }
      if (idx >= 0) {
        viewModel.multipliedAmounts[idx] =
          viewModel.multipliedAmounts[idx].copy(content = content, multiple = multiple)
      }
    } else {
      viewModel.multipliedAmounts.add(
        MultipliedAmountForUpload(id = null, content = content, multiple = multiple)
      )
    }
    viewModel.selectedMultipliedAmount.value = null
  }

  /**
   * Each dialog has an edit mode and an add mode. In edit mode it is prefilled from the selected
   * entry, with the fixed fee formatted from cents. In add mode the text comes from the matching
   * label state and no fee is given.
   */
  @Composable
  private fun DialogPanel() {
    // 固定金额弹窗
    premiumServiceDialog(
      showDialog = viewModel.showFixedAmountDialog.value,
      premiumServiceType = CalcMode.ADD,
      defaultContent = viewModel.selectedFixedAmount.value?.content
          ?: viewModel.fixedAmountLabel.value,
      defaultFee = viewModel.selectedFixedAmount.value?.let {
        formatCurrencyValue(it.amountCents)
      },
      isEditing = viewModel.selectedFixedAmount.value != null,
      setShouldShowToFalse = { resetFixedAmountDialog(this@ProductPremiumServiceSettingActivity) },
      onAddClicked = ::handleFixedAmountService,
    )

    // 乘以系数弹窗
    premiumServiceDialog(
      showDialog = viewModel.showMultipliedAmountDialog.value,
      premiumServiceType = CalcMode.MULTIPLE,
      defaultContent = viewModel.selectedMultipliedAmount.value?.content
          ?: viewModel.multipliedAmountLabel.value,
      defaultFee = viewModel.selectedMultipliedAmount.value?.multiple,
      isEditing = viewModel.selectedMultipliedAmount.value != null,
      setShouldShowToFalse = { resetMultipliedAmountDialog(this@ProductPremiumServiceSettingActivity) },
      onAddClicked = ::handleMultipliedService,
    )

    // 校验确认弹窗
    if (viewModel.showValidationError.value) {
      // This dialog is shown while showValidationError is true. Confirm finishes without setting a
      // result, and cancel only hides the dialog.
      basicAlertDialog(
        title = stringResource(StringIds.exitConfirmMessage),
        confirmText = stringResource(CommonStrings.confirm),
        onDismissClick = { dismissConfirmDialog(this@ProductPremiumServiceSettingActivity) },
        cancelText = stringResource(CommonStrings.cancel),
        onConfirmClick = { closeActivity(this@ProductPremiumServiceSettingActivity) },
      )
    }
  }

  @Composable
  private fun PremiumServiceScreen(activity: ProductPremiumServiceSettingActivity) {
    AppTheme { ScaffoldContent(activity) }
  }

  @Composable
  private fun ScaffoldContent(activity: ProductPremiumServiceSettingActivity) {
    AppScaffold(
      topBar = { TopBarContent(activity) },
    ) { BottomContent(activity, it) }

    // The dialog panel is composed alongside the scaffold on every recomposition; each dialog's
    // showDialog flag decides whether it appears.
    activity.DialogPanel()
  }

  @Composable
  private fun TopBarContent(activity: ProductPremiumServiceSettingActivity) {
    AppCommonTopAppBar(
      title = stringResource(StringIds.premiumServiceTitle),
      onNavigationClick = { exitIfUnsaved(activity) },
    )
  }

  /**
   * Applies the same rule as onBackPressed: the screen finishes only when validateAmounts returns
   * false.
   */
  private fun exitIfUnsaved(activity: ProductPremiumServiceSettingActivity) {
    if (!activity.viewModel.validateAmounts()) {
      activity.finish()
    }
  }

  @Composable
  private fun BottomContent(activity: ProductPremiumServiceSettingActivity, paddingValues: PaddingValues) {
    premiumServiceSettingPage(
      viewModel = activity.viewModel,
    ) { submitAndFinish(activity) }
  }

  /**
   * The page's submit callback lands here. It does not call validateAmounts, and it passes both
   * view-model lists as the result before finishing with RESULT_OK.
   */
  private fun submitAndFinish(activity: ProductPremiumServiceSettingActivity) {
    val resultIntent = Intent()
    ActivityNavigator.putResult(
      resultIntent,
      PremiumServiceSettingResults(
        fixedAmountUserAdded = activity.viewModel.fixedAmounts,
        multiplicationsUserAdded = activity.viewModel.multipliedAmounts,
      ),
    )
    activity.setResult(RESULT_OK, resultIntent)
    activity.finish()
  }

  /**
   * Hides the dialog and clears both the selection and the label, so the next opening starts empty
   * in add mode.
   */
  private fun resetFixedAmountDialog(activity: ProductPremiumServiceSettingActivity) {
    activity.viewModel.showFixedAmountDialog.value = false
    activity.viewModel.selectedFixedAmount.value = null
    activity.viewModel.fixedAmountLabel.value = null
  }

  /**
   * Mirrors the fixed-amount reset, but for the multiplier dialog's state.
   */
  private fun resetMultipliedAmountDialog(activity: ProductPremiumServiceSettingActivity) {
    activity.viewModel.showMultipliedAmountDialog.value = false
    activity.viewModel.selectedMultipliedAmount.value = null
    activity.viewModel.multipliedAmountLabel.value = null
  }

  private fun dismissConfirmDialog(activity: ProductPremiumServiceSettingActivity) {
    activity.viewModel.showValidationError.value = false
  }

  /**
   * Finishes without calling setResult, so the caller receives RESULT_CANCELED and none of the
   * edits.
   */
  private fun closeActivity(activity: ProductPremiumServiceSettingActivity) {
    activity.finish()
  }
}
