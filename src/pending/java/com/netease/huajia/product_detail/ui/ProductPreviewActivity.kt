/*
 * Shows a product detail page in preview mode and lets the user confirm it back to the launching
 * screen. Launch arguments read from the intent are copied into the activity's detail view model,
 * and preview mode is switched on, before the Compose content is set. The scaffold shows the
 * shared detail content under a top bar whose back icon goes through onBackPressed. The bottom bar
 * shows stock and a commit button that returns a ProductPreviewResult(true) with RESULT_OK,
 * enabled only when the arguments allow committing.
 */
package com.netease.huajia.product_detail.ui

import app.alert.AlertActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import app.button2.AppButton
import detailpage.ProductDetailPageContent
import app.layout.AppScaffold
import app.nav.ActivityNavigator
import productdetail.BaseProductDetailViewModel
import res.R
import app.route.ProductDetailNavigator.ProductPreviewArgs
import app.route.ProductDetailNavigator.ProductPreviewResult
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import theme.shapes

class ProductPreviewActivity : AlertActivity() {

    /**
     * Scoped to this activity by viewModels(); onCreate fills it and the composables read from it,
     * so both see the same instance.
     */
    private val viewModel: BaseProductDetailViewModel by viewModels()

    /**
     * Read lazily, on first use in onCreate; it is null when the navigator finds no arguments, and
     * the cast throws if the arguments are of another type.
     */
    private val launchArgs: ProductPreviewArgs? by lazy {
        ActivityNavigator.getArgs(intent) as ProductPreviewArgs?
    }

    /**
     * Only the commit button calls this, so leaving through the back icon does not set this
     * result.
     */
    private fun finishWithResult() {
        val intent = Intent()
        ActivityNavigator.putResult(intent, ProductPreviewResult(true))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @Composable
    private fun renderContent() {
        // AppTheme wraps everything so MaterialTheme colors and AppTheme.text styles used below
        // resolve.
        AppTheme {
            renderScaffold()
        }
    }

    @Composable
    private fun renderScaffold() {
        // The detail content is emitted before the top app bar inside the scaffold body.
        AppScaffold(
            bottomBar = { BottomBar() },
        ) {
            //product detail content
            ProductDetailPageContent(viewModel)
            //top app bar
            AppCommonTopAppBar(
                title = stringResource(R.string.product_preview_title),
                navigationIcon = NavigationIcon.BACK,
                onNavigate = { goBack() }
            )
        }


    }

    private fun goBack() {
        onBackPressed()
    }

    @Composable
    fun BottomBar() {
        // observeAsState recomposes the bar whenever buyer changes; it is null until onCreate or
        // the view model sets a value.
        val buyer by viewModel.buyer.observeAsState()
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // A one-dp divider in onSurface at ten percent alpha separates the bar from the page
            // above.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(MaterialTheme.colors.onSurface.copy(alpha = .1f))
            )
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.surface)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp, horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.product_detail_page_stock_colon),
                        color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.medium),
                        style = AppTheme.text.label
                    )
                    // If buyer or its stock is null, the string template renders the text null.
                    Text(
                        text = "${buyer?.stock}",
                        style = AppTheme.text.emphasis,
                        color = MaterialTheme.colors.primary,
                        modifier = Modifier.padding(end = 16.dp, start = 2.dp)
                    )
                    // Anything other than true, including missing launch arguments, leaves the
                    // button disabled.
                    val canCommit = launchArgs?.canCommit == true
                    AppButton(
                        onClick = { finishWithResult() },
                        enabled = canCommit,
                        contentPadding = PaddingValues(start = 30.dp, end = 30.dp, top = 9.dp, bottom = 9.dp),
                        shape = shapes.large,
                    ) {
                        Text(text = stringResource(R.string.product_preview_commit))
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each argument is written only when present, so a missing product, cover or image list
        // leaves the view model's value as it was.
        launchArgs?.let {
            if (it.product != null) {
                viewModel.buyer.setValue(it.product)
            }
        }
        launchArgs?.let {
            if (it.cover != null) {
                viewModel.subChannel.setValue(it.cover)
            }
        }
        launchArgs?.let {
            if (it.descriptionImages != null) {
                viewModel.subChannelList.setValue(it.descriptionImages)
            }
        }
        // Set before setContent so the first composition already sees preview mode.
        viewModel.uiState.previewMode.setValue(true)

        setContent { renderContent() }
    }
}
