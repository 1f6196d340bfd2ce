/*
 * Runs the product picker dialog inside an activity and turns the user's choice into an activity
 * result. onCreate sets the window up, starts the tab load on the view model, then sets the
 * Compose content. Both of the dialog's callbacks end in finishWithProduct, which attaches a
 * result only when a product was chosen and then closes the activity.
 */
package com.netease.huajia.im_chat.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import app.alert.AlertActivity
import app.imchat.ui.IMProductSenderDialog
import app.nav.ActivityNavigator
import app.theme.AppTheme
import app.util2.InsetsUtils
import com.netease.huajia.products.model.UserProduct
import com.netease.huajia.route.ChatRouter
import im.chat.ui.ProductListViewModel
import res.ColorRes

/**
 * The chat's product picker (ChatRouter.IMProductSenderActivity): the user's products by tab; the
 * one sent comes back as a ChatRouter.ProductSenderResult with RESULT_OK.
 */
class IMProductSenderActivity : AlertActivity() {
    private val viewModel by viewModels<ProductListViewModel>()

    private fun finishWithProduct(product: UserProduct?) {
        // A dismissal finishes with no result set.
        if (product != null) {
            val resultIntent = Intent()
            // The typed result is packed into the intent that the calling screen receives through
            // setResult.
            ActivityNavigator.putResult(resultIntent, ChatRouter.ProductSenderResult(product = product))
            setResult(RESULT_OK, resultIntent)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This draws the content edge to edge under the system bars; the status bar colour is then
        // set separately.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBarBackground))
        // Each onCreate starts the load again, including when the activity is recreated.
        viewModel.loadTabs(this)

        setContent {
            AppTheme {
                IMProductSenderDialog(viewModel = viewModel, onSendClicked = { product ->
                    finishWithProduct(product)
                }, onDismissed = {
                    finishWithProduct(null)
                })
            }
        }
    }
}
