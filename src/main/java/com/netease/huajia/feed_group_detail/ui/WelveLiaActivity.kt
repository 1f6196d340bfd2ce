/*
 * Hosts the group detail screen. It reads the group id and name from the launch intent, passes
 * them to WelveLiaViewModel, starts loading filters and then renders WelveLiaPage. Tapping publish
 * opens the feed editor with this group preset, and a publish result is handed back to the view
 * model. View model events are collected for as long as the content stays composed, and Toast
 * events show a toast.
 */
package com.netease.huajia.feed_group_detail.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.dialog.showLoadingDialog
import app.route.WelveLiaNavigator
import app.theme.AppTheme
import app.common.showToast
import feed.group.detail.WelveLiaViewModel
import welvelia.ui.WelveLiaPage
import com.netease.huajia.route.FeedEditorRouter
import app.nav.ActivityNavigator
import app.nav.ActivityArgs

class WelveLiaActivity : AlertActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same object serves as both the contract and the result callback
        publishLauncher = registerForActivityResult(publishResultCallback, publishResultCallback)
        with(viewModel) {
            setGroupInfo(routeParams.groupId, routeParams.groupName)
            loadFilters()
        }
        setContent {
            AppTheme {
                WelveLiaPage(
                    viewModel = viewModel,
                    onBackClicked = { finish() },
                    onPublishClicked = {
                        publishLauncher.launch(
                            FeedEditorRouter.EditorPublishArgs(
                                defaultGroup = FeedEditorRouter.AlteVan(
                                    id = viewModel.groupId,
                                    name = viewModel.groupName
                                )
                            )
                        )
                    }
                )
                // Loading dialog visibility follows viewModel.following.
                showLoadingDialog(viewModel.following)
            }
            // Because it is keyed on Unit, the collector starts once and is not restarted on
            // recomposition. ScrollToTop is ignored on this screen.
            LaunchedEffect(Unit) {
                viewModel.events.collect {
                    when (it) {
                        is WelveLiaViewModel.UiEvent.Toast -> showToast(it.msg)
                        is WelveLiaViewModel.UiEvent.ScrollToTop -> Unit
                    }
                }
            }
        }
    }

    private val viewModel by viewModels<WelveLiaViewModel>()
    private val routeParams by lazy {
        // An intent without WelveLiaArgs throws on first access, which happens in onCreate.
        ActivityNavigator.getArgs<WelveLiaNavigator.WelveLiaArgs>(intent)!!
    }
    private val publishResultCallback by lazy {
        object : FeedEditorRouter.EditorActivityRouteBase() {
            override fun onResult(result: FeedEditorRouter.EditorResult?) {
                // Any other result type is ignored, and so is a null result.
                if (result is FeedEditorRouter.EditorPublishResults) {
                    viewModel.onFeedPublished(result)
                }
            }
        }
    }
    private lateinit var publishLauncher: ActivityResultLauncher<ActivityArgs>
}
