/*
 * Extends the base image viewer for bought artworks with an action sheet and a hide-artwork
 * confirmation. A picked action is resolved through the view model's current index and the item's
 * kind, then opens a product, project or old-project page, or raises the hide event that the
 * confirmation effect watches. Extras decoded from the launch intent are handed to the view model
 * in onCreate. A true finish event leaves through onBackPressed, which returns the view model's
 * changed flag to the caller.
 */
package com.netease.huajia.artworks_bought.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import com.netease.huajia.image_viewer_app.ImageViewerActivity
import com.netease.huajia.orders_base.model.ArtworkBought
import extras.ExtrasCodec
import extras.ResultPayload
import kotlinx.coroutines.launch
import routes.ImageViewerContract
import routes.OldProjectNavigator
import routes.ProductNavigator
import routes.ProjectNavigator
import viewer.ArtworkBoughtAction
import viewer.ArtworkBoughtViewModel
import widgets.HideArtworkEffect
import widgets.ImageActions

class ArtworkBoughtImageViewerActivity : ImageViewerActivity() {
    override val viewModel: ArtworkBoughtViewModel by viewModels()

    /**
     * Decoded once, on first access; null when the intent holds no extras of the contract's type,
     * because the safe cast yields null.
     */
    private val artworkExtras: ImageViewerContract.Extras? by lazy {
        ExtrasCodec.decode(intent) as? ImageViewerContract.Extras
    }

    @Composable
    override fun PageContentExtras(
        visible: Boolean,
    ) {
        ImageActions(
            show = viewModel.dialogVisible.value,
            sheetItems = viewModel.sheetItems,
            onDismiss = {
                viewModel.dialogVisible.value = false
            },
            onPick = { params ->
                when(params) {
                    ArtworkBoughtAction.ORDER_DETAIL -> {
                        // Without a current index nothing is opened and the pick handler returns
                        // early.
                        val index = viewModel.currentIndex.value ?: return@ImageActions
                        val item = viewModel.items[index]
                        val typeId = item.typeId()
                        // Resolve the artwork kind from the item's type id
                        val enumItem = ArtworkBought.Kind.values().firstOrNull { it.id == typeId }
                        when(enumItem) {
                            ArtworkBought.Kind.PRODUCT -> {
                                ProductNavigator.openProduct(router(), item.productId())
                            }
                            ArtworkBought.Kind.PROJECT -> {
                                ProjectNavigator.openProject(router(), item.orderId())
                            }
                            ArtworkBought.Kind.OLD_PROJECT -> {
                                OldProjectNavigator.openOldProject(router(), item.orderId())
                            }
                            // An unrecognised kind shows a toast instead of navigating.
                            null -> {
                                showToast("\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\uff0c\u8bf7\u5347\u7ea7\u7248\u672c")
                            }
                            else -> {}
                        }
                    }
                    // Only raises the event; the view model hides the artwork after the user
                    // confirms in HideArtworkEffect.
                    ArtworkBoughtAction.HIDE_ARTWORK -> viewModel.hideArtworkEvent.value = true
                    else -> {}
                }
            }
        )

        HideArtworkEffect(event = viewModel.hideArtworkEvent, onConfirm = {
            viewModel.onHideArtwork(router())
        })
    }

    override fun onBackPressed() {
        val intent = Intent()
        // The result intent carries the view model's resultChanged flag and is always returned
        // with RESULT_OK.
        ExtrasCodec.encode(intent, ResultPayload(viewModel.resultChanged.value))
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The decoded extras, possibly null, go to the view model after the base setup.
        viewModel.setExtras(artworkExtras)

        activityScope().launch {
            // A true finish event closes the screen the same way as Back, so the result is still
            // set.
            viewModel.finishEvents.observe(this@ArtworkBoughtImageViewerActivity) {
                if (it) {
                    onBackPressed()
                }
            }
        }
    }
}
