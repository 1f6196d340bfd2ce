/*
 * Runs a filter screen whose input comes from the launching intent, seeds the view model with that
 * config and the earlier selection, and renders the Compose page. Back closes the screen without a
 * result, reset clears the selection and returns it flagged as a reset, and submit returns the
 * current selection. Before submitting, every range is checked, and one whose min exceeds its max
 * shows a toast naming its block instead of closing. A config with no sidebar blocks closes the
 * screen at once.
 */
package com.netease.huajia.unified_filter.ui

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.common.showToast
import com.netease.huajia.R
import com.netease.huajia.unified_filter.model.FilterBlockConfig
import coreui.CoreActivity
import filter.renderUnifiedFilterPage as ResourceFilterPage
import filter3.FilterViewModel
import filter.FilterInput as UnifiedFilterParams
import filter.FilterResult
import app.nav.ActivityNavigator
import app.theme.AppTheme

class UnifiedFilterActivity : CoreActivity() {
    private val filterParams by lazy {
        // The !! makes a launch without these arguments crash on first access, which happens in
        // onCreate.
        ActivityNavigator.getArgs<UnifiedFilterParams>(intent)!!
    }

    private val viewModel by viewModels<FilterViewModel>()

    /**
     * Reads selectedData when called, so onReset must clear the selection first for the result to
     * carry the cleared data.
     */
    private fun finishWithResult(isReset: Boolean) {
        val resultIntent = Intent()
        ActivityNavigator.putResult(
            resultIntent,
            FilterResult(
                selectedData = viewModel.uiState.selectedData,
                isReset = isReset,
            )
        )
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    private fun onReset() {
        viewModel.clearSelection()
        finishWithResult(isReset = true)
    }

    private fun onConfirm() {
        // A range whose lower bound exceeds its upper bound blocks confirmation.
        val invalidRangeBlockId = viewModel.uiState.selectedData.selectedRangeValues
            .entries
            .firstOrNull { (_, range) ->
                range.getMinValue() != null &&
                    range.getMaxValue() != null &&
                    range.getMinValue()!! > range.getMaxValue()!!
            }
            ?.key
        // A toast appears only when the key resolves to a Range block, e.g. min 10 and max 5; any
        // other lookup result gives null and the submit goes ahead.
        val invalidBlock = invalidRangeBlockId?.let { viewModel.uiState.findBlockByKey(it) } as? FilterBlockConfig.Range
        if (invalidBlock != null) {
            val message = getString(R.string.range_invalid_message, invalidBlock.title)
            showToast(this, message)
            // Returning here keeps the screen open so the range can be corrected.
            return
        }
        finishWithResult(isReset = false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no blocks, the view model is never initialized and the activity closes without
        // setting a result.
        val hasFilterBlocks = filterParams.config.getSidebarBlocks().isNotEmpty()
        if (hasFilterBlocks) {
            viewModel.initialize(
                config = filterParams.config,
                initialSelectedData = filterParams.selectedData
            )
            setContent {
                AppTheme {
                    ResourceFilterPage(
                        onBackClicked = this::finish,
                        onResetClicked = this::onReset,
                        onSubmitClicked = this::onConfirm,
                        viewModel = viewModel
                    )
                }
            }
        } else {
            finish()
        }
    }
}
