/*
 * Shows the product auto-reply settings page inside a loading wrapper that follows the view
 * model's page state and message, and hands reload to the view model. After setting the content,
 * it starts collecting the view model's finish events. A back press and a finish event both end
 * the page with RESULT_OK, carrying the current auto-reply flag.
 */
package com.netease.huajia.settings.ui.product_auto_reply

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope

import app.ui.base.BaseActivity

import kotlinx.coroutines.launch

import router.ProductAutoReplyResult
import router.ResultRouter

import screen.ProductAutoReplySettingPage

import app.theme.AppTheme

import viewmodel.ProductAutoReplySettingViewModel

import widget.LoadingPage

class ProductAutoReplySettingActivity : BaseActivity() {

    private val viewModel: ProductAutoReplySettingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(dynamicColor = false) {
                LoadingPage(
                    viewModel.pageState,
                    viewModel.pageMessage.value,
                    onReload = { viewModel.reload() },
                ) {
                    ProductAutoReplySettingPage(viewModel)
                }
            }
        }
        // Collection runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        handleFinishActivity()
    }

    // Closes the page, with its result, whenever the view model asks to finish
    private fun handleFinishActivity() {
        lifecycleScope.launch {
            viewModel.finishActivityEvent.collect {
                // A finish request goes through onBackPressed so that the result is set by the
                // same code path.
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        val resultIntent = Intent()
        // The flag is read at exit, so it carries the view model's latest value, not the value it
        // had at launch.
        ResultRouter.putResult(resultIntent, ProductAutoReplyResult(isAutoReplyEnabled = viewModel.isAutoReply.value))
        setResult(Activity.RESULT_OK, resultIntent)
        super.onBackPressed()
    }

}
