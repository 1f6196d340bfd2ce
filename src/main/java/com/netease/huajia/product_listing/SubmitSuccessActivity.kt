/*
 * Shows the listing-submitted page in the app theme and tells the caller how it was left. onCreate
 * reads the navigation args and passes the listing mode to the view model, plus the product id in
 * edit mode, then sets the Compose content. The page's first callback just finishes; the second
 * returns RESULT_OK with a string result before finishing.
 */
package com.netease.huajia.product_listing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import app.nav.ActivityNavigator
import app.nav.StringResult
import app.productlisting.ui.SubmitSuccessPage
import app.route.ListingMode
import app.route.ProductListingArgs
import app.listing.ProductListingViewModel as SubmitSuccessViewModel
import app.theme.AppTheme

class SubmitSuccessActivity : AlertActivity() {

    private val viewModel: SubmitSuccessViewModel by viewModels()
    /**
     * Read from the launching intent on first use; null when no args were passed, which closes the
     * screen.
     */
    private val args: ProductListingArgs? by lazy { ActivityNavigator.getArgs(intent) }

    @Composable
    private fun contentLayout() = AppTheme { screenContent() }

    @Composable
    private fun screenContent() {
        SubmitSuccessPage(
            viewModel,
            { closeScreen() },
            { returnViewAuditResult() },
        )
    }

    private fun closeScreen() {
        finish()
    }

    // Tells the caller to open the audit progress view.
    private fun returnViewAuditResult() {
        val intent = Intent()
        ActivityNavigator.putResult(intent, StringResult("view_audit_progress"))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val listingType = args?.productListingType
        if (listingType == null) {
            finish()
        } else {
            viewModel.setListingTab(listingType)
            val editId = args?.productIdForEdit
            if (listingType == ListingMode.EDIT) {
                // Edit mode requires a product id.
                if (editId == null) {
                    finish()
                } else {
                    viewModel.setKeyword(editId)
                }
            }
        }
        // Still reached after finish() above, since finish() only schedules closing and does not
        // stop onCreate.
        setContent { contentLayout() }
    }
}
