/*
 * Lets the user choose a collected folder and returns it to the calling activity. The Compose
 * dialog's send callback packs the folder into a ChatRouter.CollectionFolderSenderResult with
 * RESULT_OK, while dismissing finishes without setting a result. The window draws edge to edge
 * with an explicitly coloured status bar.
 */
package com.netease.huajia.im_chat.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.alert.AlertActivity
import app.imchat.ui.IMCollectionFolderSenderDialog
import app.util2.InsetsUtils
import res.ColorRes
import com.netease.huajia.collection_base.model.CollectedFolderForList
import com.netease.huajia.route.ChatRouter
import app.nav.ActivityNavigator
import im.chat.ui.CollectedFolderViewModel
import app.theme.AppTheme
import androidx.core.view.WindowCompat

class IMCollectionFolderSenderActivity : AlertActivity() {
    private val viewModel by viewModels<CollectedFolderViewModel>()

    override fun onBackPressed() {
        // While loading, back only clears the loading flag and the activity stays open, so a
        // second back is needed to leave.
        if (viewModel.loading.value) {
            viewModel.loading.value = false
            return
        }
        super.onBackPressed()
    }

    private fun finishWithFolder(folder: CollectedFolderForList?) {
        // A null folder sets no result, so the caller receives the default canceled result.
        if (folder != null) {
            val resultIntent = Intent()
            // The owner nickname is null when the folder has no user.
            ActivityNavigator.putResult(
                resultIntent, ChatRouter.CollectionFolderSenderResult(
                    folderId = folder.id,
                    folderName = folder.name,
                    ownerNickname = folder.user?.name,
                    productCountText = folder.productCountText,
                    minPriceCents = folder.minPriceCents,
                    maxPriceCents = folder.maxPriceCents,
                    covers = folder.covers
                )
            )
            setResult(RESULT_OK, resultIntent)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBarBackground))

        setContent {
            AppTheme {
                IMCollectionFolderSenderDialog(viewModel = viewModel, onSendClicked = { folder ->
                    finishWithFolder(folder)
                }, onDismissed = {
                    finishWithFolder(null)
                })
            }
        }
    }
}
