/*
 * Android activity that shows the product search screen with Compose, placing a search top bar in
 * the scaffold whose back action runs the activity's normal back handling.
 */
package com.netease.huajia.home_products.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import topbar.SearchTopBar
import base.HostActivity
import viewmodel.SearchViewModel
import scaffold.ProductSearchScaffold

class ProductSearchActivity : HostActivity() {

    private val viewModel: SearchViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            ProductSearchScaffold(
                topBar = {
                    SearchTopBar(
                        onBack = {
                            onBackPressed()
                        }
                    )
                }
            )
        }
    }
}
