/*
 * Loads area scope options, shows them in a selection dialog and reports back whether the chosen
 * option is the overseas scope. On first creation, loading starts in the view model's scope. The
 * composable reads the view model's options, isLoaded and isLoading state to decide which dialogs
 * appear. Confirming stores the choice and finishes with a result, while dismissing finishes
 * without one.
 */
package com.netease.huajia.product_listing.ui

import app.alert.AlertActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import product.listing.dialog.showAreaScopeSelectDialog
import com.netease.huajia.product_listing.model.ProductListingAreaScopeOption
import app.dialog.showLoadingDialog
import kotlinx.coroutines.launch
import product.listing.ProductListingAreaScopeSelectViewModel as AreaScopeSelectViewModel
import app.route.ProductListingAreaScopeSelectResults
import app.nav.ActivityNavigator
import app.theme.AppTheme

class ProductListingAreaScopeSelectActivity : AlertActivity() {

    private val viewModel by viewModels<AreaScopeSelectViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The null check skips reloading when the view model already holds options, for example
        // after a configuration change recreates the activity; the trailing lambda handed to the
        // loader finishes the screen.
        if (viewModel.options == null) {
            viewModel.viewModelScope.launch {
                viewModel.loadAreaScopeOptions(this@ProductListingAreaScopeSelectActivity.self()) {
                    this@ProductListingAreaScopeSelectActivity.finish()
                }
            }
        }
        setContent {
            AppTheme {
                val options = viewModel.options
                // A null or empty list draws no selection dialog, so only the loading dialog can
                // appear.
                if (!options.isNullOrEmpty()) {
                    // Both callbacks clear isLoaded before finishing, which hides the dialog.
                    showAreaScopeSelectDialog(
                        shouldShow = viewModel.isLoaded,
                        setShouldShowToFalse = {
                            viewModel.isLoaded = false
                            finish()
                        },
                        options = options,
                        onConfirmClicked = {
                            viewModel.selectedOption = it
                            viewModel.isLoaded = false
                            finishWithResult()
                        },
                        cancelable = true,
                    )
                }
                showLoadingDialog(boolean = viewModel.isLoading, onDismiss = {
                    viewModel.isLoading = false
                })
            }
        }
    }

    // Returns whether the selected option is the overseas scope; closes the screen in any case.
    private fun finishWithResult() {
        val selected = viewModel.selectedOption
        // With no selection, no result is set, so the caller receives the default canceled result.
        if (selected != null) {
            val intent = Intent()
            // An OVERSEA option yields true, and any other scope yields false.
            ActivityNavigator.putResult(intent, ProductListingAreaScopeSelectResults(selected.scope == ProductListingAreaScopeOption.Scope.OVERSEA))
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }
}
