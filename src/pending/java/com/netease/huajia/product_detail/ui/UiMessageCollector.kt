/*
 * Turns each UI message from the view model into an on-screen effect on the product detail
 * activity. Snackbar messages suspend emit until the user acts or the snackbar goes away, and the
 * action routes to a collection folder, the wish list or the auction page. Picker messages open
 * file pickers limited by the view model's attachment config, and toast messages show a toast that
 * can replace the previous one. Passive notices and updates are dropped.
 */
package com.netease.huajia.product_detail.ui

import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarResult
import com.netease.huajia.R
import app.route.CollectionNav
import app.route.MyAuctionNavigator
import product.inquiry.ProductInquiryInputDialogState
import productdetail.UiMessage
import kotlinx.coroutines.flow.FlowCollector

internal class UiMessageCollector(
    private val dialogHost: ScaffoldState,
    private val activity: ProductDetailActivity,
    private val inquiry: ProductInquiryInputDialogState,
) : FlowCollector<UiMessage> {
    override suspend fun emit(value: UiMessage) {
        when (value) {
            is UiMessage.AddedToCollectionSnackMessage -> {
                // showSnackbar suspends, so the next message is not handled until this snackbar
                // ends.
                when (
                    dialogHost.snackbarHostState.showSnackbar(
                        message = value.message,
                        actionLabel = value.actionLabel,
                    )
                ) {
                    SnackbarResult.ActionPerformed -> {
                        val targetCollectedFolderId = value.collectedFolderId
                        // Without a folder id, the action reveals the content through the view
                        // model instead of navigating.
                        if (targetCollectedFolderId != null) {
                            CollectionNav.openCollectedFolderDetail(activity, targetCollectedFolderId)
                        } else {
                            activity.viewModel.setContentVisible(true)
                        }
                    }
                    SnackbarResult.Dismissed -> Unit
                }
            }
            is UiMessage.PassiveNotice, is UiMessage.PassiveUpdate -> Unit
            UiMessage.AddedToWishListSnackMessage -> {
                when (
                    dialogHost.snackbarHostState.showSnackbar(
                        message = "已成功加入心愿单",
                        actionLabel = "提供上架及库存变动提醒",
                    )
                ) {
                    SnackbarResult.ActionPerformed -> CollectionNav.openWishListDetail(activity)
                    SnackbarResult.Dismissed -> Unit
                }
            }
            UiMessage.PickFiles -> {
                // At most 20 attachments in total: with 18 already added the picker allows 2, and
                // above 20 the count is clamped to 0 rather than going negative.
                val remaining = (20 - inquiry.items.size).coerceAtLeast(0)
                activity.mediaPicker.launchFilePicker(
                    allowedExtensions = activity.viewModel.uiState.attachmentConfig.fileExtensions,
                    maxItems = remaining,
                    maxSizeMb = activity.viewModel.uiState.attachmentConfig.maxFileSize,
                )
            }
            UiMessage.PickAppFiles -> {
                // No item limit is passed for app files; only the extensions and the size come
                // from the config.
                activity.mediaPicker.launchAppFilePicker(
                    extensions = activity.viewModel.uiState.attachmentConfig.appFileExtensions,
                    maxSizeMb = activity.viewModel.uiState.attachmentConfig.maxFileSize,
                )
            }
            UiMessage.MyAuctionSnackMessage -> {
                when (
                    dialogHost.snackbarHostState.showSnackbar(
                        message = activity.getString(R.string.my_auction_snackbar_message),
                        actionLabel = activity.getString(R.string.my_auction_snackbar_action),
                    )
                ) {
                    SnackbarResult.ActionPerformed -> MyAuctionNavigator.openMyAuction(activity.myAuctionLauncher)
                    SnackbarResult.Dismissed -> Unit
                }
            }
            is UiMessage.ToastMessage -> {
                // cancelPrevious is nullable: only true cancels the earlier toast, while null and
                // false show a plain one.
                if (value.cancelPrevious == true) {
                    activity.showCancelPreviousToast(value.message)
                } else {
                    activity.showToast(value.message)
                }
            }
        }
    }
}
