/*
 * Shows a snapshot of a product detail page in Compose, with a title and a prompt bar that depend
 * on whether the product is an auction. The activity reads its arguments from the launching intent
 * and passes them, along with the playback manager's state map, to the view model in onCreate
 * before setting the content. AppLoadable drives loading through loadProductSnapshot and renders
 * the shared page content once loaded. Play and release requests come from the view model as a
 * flow and are forwarded to the playback manager.
 */
package com.netease.huajia.product_detail.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.alert.AlertActivity
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.route.ProductDetailNavigator
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import com.netease.huajia.products.model.isAuction
import media.playback.PlaybackManager
import productdetail.ProductSnapshotViewModel
import productdetail.ui.ProductDetailPageContent
import com.netease.huajia.R
import app.nav.ActivityNavigator

class ProductSnapshotActivity : AlertActivity() {

    private val productViewModel: ProductSnapshotViewModel by viewModels()

    private val navigator by lazy {
        // The non-null assertion makes a launch without ProductSnapshotArgs throw here, on first
        // access in onCreate.
        ActivityNavigator.getArgs<ProductDetailNavigator.ProductSnapshotArgs>(intent)!!
    }

    private val snapshotHelper by lazy {
        PlaybackManager(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding first lets the playback manager follow this activity's lifecycle before any URL
        // is played.
        snapshotHelper.bindLifecycle(lifecycle)

        // Set before initialize, so the view model already holds the playback state map when it is
        // initialized.
        productViewModel.translationMap = snapshotHelper.playbackStates
        productViewModel.initialize(navigator)

        setContent {
            renderContent()
        }

    }


    /**
     * Tied to the ready field, which starts false.
     */
    override val shouldHandleOnResume: Boolean
        get() = ready

    @Composable
    private fun renderContent() {
        AppTheme {
            renderScaffold()
        }
    }

    @Composable
    private fun renderScaffold() {
        AppScaffold(topBar = {
            renderBodySlot()
        }, content = {
            renderPageContent(it)
        })
        // Plays or releases the media requested by the view model
        LaunchedEffect(key1 = Unit) {
            // Keyed on Unit, this collection starts once when the scaffold enters composition and
            // survives recompositions; it is cancelled when the scaffold leaves.
            productViewModel.playEventsFlow.collect {
                if (it.isPlay) {
                    snapshotHelper.playUrl(it.url)
                } else {
                    snapshotHelper.releasePlayer()
                }
            }
        }
    }

    @Composable
    private fun renderBodySlot() {
        TopBar()
    }

    @Composable
    private fun renderPageContent(innerPadding: PaddingValues) {
        // A null loadingError is shown as an empty string, and updateState writes back into the
        // view model so the retry path can change the state.
        AppLoadable(
            state = productViewModel.uiState.loadingState.value,
            errorWithRetryText = productViewModel.uiState.loadingError ?: "",
            updateState = {
                productViewModel.uiState.loadingState.value = it
            },
            performLoad = {
                productViewModel.loadProductSnapshot(this)
            }) {
            renderProductDetails(innerPadding)
        }
    }

    @Composable
    private fun renderProductDetails(innerPadding: PaddingValues) {
        // Before the buyer LiveData emits, observeAsState gives null, so product and its type may
        // be null here.
        val product = productViewModel.buyer.observeAsState().value
        Column(
            modifier = Modifier.padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The prompt bar appears only when the product type is not an auction.
            if (!product?.productType.isAuction) {
                PromptBar()
            }
            ProductDetailPageContent(
                viewModel = productViewModel,
            )
        }
    }

    @Composable
    private fun PromptBar() {
        Text(
            text = stringResource(id = R.string.snapshot_prompt),
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background)
                .padding(horizontal = 16.dp, vertical = 10.dp),
            color = MaterialTheme.colorScheme.primary,
            style = AppTheme.text.caption
        )
    }


    @Composable
    private fun TopBar() {
        // Observes the same buyer LiveData as the page body, so the title and the prompt bar
        // change together when the product arrives.
        val title = if (productViewModel.buyer.observeAsState().value?.productType.isAuction) {
            stringResource(R.string.snapshot_title_auction)
        } else {
            stringResource(R.string.snapshot_title)
        }
        AppCommonTopAppBar(
            title = title,
            navigationIcon = NavigationIcon.BACK,
            onNavigationClick = {
                onBackPressed()
            }
        )
    }

    /**
     * Backing value for shouldHandleOnResume.
     */
    private var ready = false


}
