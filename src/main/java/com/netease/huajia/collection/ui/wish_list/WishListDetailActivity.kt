/*
 * Shows a wish list detail page whose add button opens the product picker through a launcher
 * registered in onCreate. When the picker returns true, the view model reloads the page. Before
 * calling super, onCreate switches the window to edge-to-edge drawing and sets the status bar
 * color.
 */
package com.netease.huajia.collection.ui.wish_list

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import app.collection.wishlist.WishListDetailPage
import app.nav.BooleanResult
import app.theme.AppTheme
import androidx.core.view.WindowCompat
import app.util2.InsetsUtils
import com.netease.huajia.collection.ui.CollectedFolderProductPickerActivity
import collection.vm.WishListDetailViewModel
import app.model.Defaults
import res.ColorRes

class WishListDetailActivity : AlertActivity() {
    /**
     * This is set in onCreate, and onAddProductClicked would throw if it ran before that.
     */
    private lateinit var productPickerLauncher: ActivityResultLauncher<CollectedFolderProductPickerActivity.Companion.CollectedFolderProductPickerArgs>


    private val viewModel by viewModels<WishListDetailViewModel>()

    // Reloads the wish list when the picker reports a change
    private val productPickerContract by lazy {
        object : CollectedFolderProductPickerActivity.Companion.PickerViewModelBase() {
            override fun onResult(result: BooleanResult?) {
                result?.let {
                    // A null result or false leaves the page as it is, so nothing reloads in those
                    // cases.
                    if (result.value) {
                        viewModel.refreshPage()
                    }
                }
            }
        }
    }

    @Composable
    private fun Content() {
        AppTheme {
            Screen()
        }
    }

    @Composable
    private fun Screen() {
        WishListDetailPage(
            viewModel = viewModel,
            onBack = ::onBackClicked,
            onAddProductClicked = ::onAddProductClicked
        )
    }

    private fun onBackClicked() {
        finish()
    }

    private fun onAddProductClicked() {
        productPickerLauncher.launch(
            CollectedFolderProductPickerActivity.Companion.CollectedFolderProductPickerArgs(
                Defaults.NOTHING
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // With decor fitting turned off, the content is laid out behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBarBackground))
        super.onCreate(savedInstanceState)
        // This is registered in onCreate, before the activity starts, as AndroidX requires. The
        // object acts as both the contract and the callback.
        productPickerLauncher = registerForActivityResult(productPickerContract, productPickerContract)
        setContent {
            Content()
        }
    }
}
