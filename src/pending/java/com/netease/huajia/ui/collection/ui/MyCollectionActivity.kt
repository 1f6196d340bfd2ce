/*
 * Hosts a composed product page and routes its events to a product-detail screen that is launched
 * for a result. On creation it registers the launcher, preselects the product that matches the
 * intent argument, and then collects view-model events. A successful detail result is sent back as
 * a Select event on the same stream.
 */
package com.netease.huajia.ui.collection.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import base.HostActivity
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import app.status3.ProductPage
import productlist.ProductEvent
import productlist.ProductViewModel
import route.CollectionRoute.ProductDetailArgs
import route.CollectionRoute.ProductType
import route.ProductDetailContract.ProductResult
import route.ProductDetailContract.ProductResultContract
import router.ProductDetailInput
import com.netease.huajia.ui.collection.ui.BackPressHandler

class MyCollectionActivity : HostActivity() {

    private val viewModel: ProductViewModel by viewModels()

    private val args by lazy {
        // Reads the Parcelable under key _arg and casts it. A missing intent or extra throws when
        // args is first used.
        intent!!.getParcelableExtra<Parcelable>("_arg")!! as ProductDetailArgs
    }

    private val productContract by lazy {
        object :
            ProductResultContract() {
            /**
             * Null and unsuccessful results are ignored. Success emits Select with the PRODUCT id
             * through uiScope because emit suspends.
             */
            override fun onActivityResult(result: ProductResult?) {
                result?.let {
                    if (it.isSuccess) {
                        uiScope.launch {
                            viewModel.events.emit(ProductEvent.Select(ProductType.PRODUCT.id))
                        }
                    }
                }

            }
        }
    }

    private lateinit var productDetailLauncher: ActivityResultLauncher<ProductDetailInput>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration must happen in onCreate, before the activity starts. The same object serves
        // as both contract and callback.
        productDetailLauncher = registerForActivityResult(productContract, productContract)

        with(viewModel.uiState) {
            // Falls back to the first product when no id matches, so products must not be empty.
            selected.value = products.find {
                it.id == args.product.id
            } ?: products[0]
        }

        setContent {
            ProductPage {
                BackPressHandler({
                    onBackPressed()
                })
                // Keyed on Unit, the collector starts once when the page enters composition and is
                // cancelled when it leaves.
                LaunchedEffect(Unit) {
                    viewModel.events.filterIsInstance<ProductEvent>().collect {
                        when (it) {
                            is ProductEvent.Open -> {
                                productDetailLauncher.launch(ProductDetailInput(it.product))
                            }

                            is ProductEvent.Select -> {
                            }

                            is ProductEvent.Other -> {

                            }
                        }
                    }
                }
            }
        }
    }
}
