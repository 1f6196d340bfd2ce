/*
 * Hosts the collection screen: onCreate registers three activity-result launchers, then renders
 * MyCollectionPage with a loading dialog and a folder-creator dialog, and turns CollectionRoute
 * events from the view model into navigation. Results come back through the nested callback
 * classes, which write into view-model state that the page reads: selected folder ids, cached
 * cancelled ids and the filter selection. The launchers are lateinit, so they must be registered
 * in onCreate before the collector in setContent can launch any of them.
 */
package com.netease.huajia.collection.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import app.alert.AlertActivity
import app.category.ListPage
import com.netease.huajia.artist_filter.ui.ArtistsFilterActivity
import app.dialog.showLoadingDialog
import app.collection.dialog.showCollectedFolderCreatorDialog
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import collection.ui.MyCollectionPage
import app.route.ArtworkNavigator
import app.route.CollectionNav
import app.route.PeltaDexRouter
import app.route.ProductDetailNavigator
import app.theme.AppTheme
import collection.vm.CollectionRoute
import collection.vm.MyCollectionViewModel

class MyCollectionActivity : AlertActivity() {

    /**
     * Obtained through viewModels(), so the instance survives configuration changes; the result
     * callbacks reach it through their activity reference.
     */
    private val viewModel: MyCollectionViewModel by viewModels()

    private class ProductDetailResultCallback : ProductDetailNavigator.ProductDetailActivityBase() {
        override fun onResult(result: ProductDetailNavigator.ProductDetailResult?) {
        }
    }

    /**
     * Assigned in onCreate; touching this lateinit property before then would throw.
     */
    private lateinit var productDetailLauncher: ActivityResultLauncher<ProductDetailNavigator.ProductDetailArgs>
    private val productDetailCallback: ProductDetailResultCallback by lazy {
        ProductDetailResultCallback()
    }

    private lateinit var collectedFolderDetailLauncher: ActivityResultLauncher<CollectionNav.CollectedFolderDetailArgs>

    /**
     * Handles the folder-detail result, and is passed to registerForActivityResult as both the
     * contract and the callback.
     */
    private class FolderResultCallback(private val activity: MyCollectionActivity) :
        CollectionNav.CollectedFolderDetailRoute() {
        override fun onResult(result: CollectionNav.CollectedFolderDetailResults?) {
            if (result == null) return
            if (result.isFolderDeleted) {
                // A new set is built and assigned instead of mutating the current one, so the
                // holder receives a different instance; for example, a set holding x plus deleted
                // folder y becomes {x, y}.
                activity.viewModel.selectedFolderIds.value = activity.viewModel.selectedFolderIds.value
                    .toMutableSet()
                    .apply { add(result.folderId) }
            }
            // With no follow state in the result, the cached list is left untouched.
            result.hasFollowed ?: return
            val changeList = mutableListOf<String>()
            changeList.addAll(activity.viewModel.uiState.cacheCancelledProducts.value)
            // The list is rebuilt from a copy, so following removes the id and unfollowing adds it
            // at most once. For example, with cached [a, b], folder b and hasFollowed true, the
            // list becomes [a]. With folder c and false it becomes [a, b, c], and a second false
            // for c still keeps a single entry.
            if (result.hasFollowed!!) {
                changeList.remove(result.folderId)
            } else if (!changeList.contains(result.folderId)) {
                changeList.add(result.folderId)
            }
            activity.viewModel.uiState.cacheCancelledProducts.value = changeList
        }
    }

    private val folderResultCallback: FolderResultCallback by lazy {
        FolderResultCallback(this)
    }

    private lateinit var artistsFilterLauncher: ActivityResultLauncher<ArtistsFilterActivity.LaunchArgs>

    private class ArtistsFilterResultCallback(private val activity: MyCollectionActivity) :
        ArtistsFilterActivity.ArtistsFilterActivityKey() {
        override fun onActivityResult(result: ArtistsFilterActivity.LaunchResult?) {
            // The selection is written only if a filter state exists, but the tab event below is
            // emitted either way.
            if (result == null) return
            activity.viewModel.sourceState.filterState?.setSelectedData(result.selectedData)
            // emit suspends, so it runs in a coroutine; this activity's own collector sends
            // RouteToTab to its else branch.
            activity.coroutineScope.launch {
                activity.viewModel.events.emit(CollectionRoute.RouteToTab(CollectionNav.SearchTab.ARTIST.id))
            }
        }
    }

    private val artistsFilterCallback: ArtistsFilterResultCallback by lazy {
        ArtistsFilterResultCallback(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All three registrations happen in onCreate, before the activity is started, as
        // registerForActivityResult requires.
        productDetailLauncher =
            registerForActivityResult(productDetailCallback, productDetailCallback)
        collectedFolderDetailLauncher =
            registerForActivityResult(folderResultCallback, folderResultCallback)
        artistsFilterLauncher =
            registerForActivityResult(artistsFilterCallback, artistsFilterCallback)
        // The permission check is launched, and setContent runs without waiting for it.
        coroutineScope.launch {
            viewModel.checkFolderPermission()
        }
        setContent {
            AppTheme {
                MyCollectionPage(
                    onBackClicked = {
                        onBackPressed()
                    }
                )

                val showLoading by viewModel.uiState.loadingDialogShown
                showLoadingDialog(showLoading)

                // Dismissing the dialog resets both the shown flag and the public flag, so the
                // dialog opens as non-public next time unless that flag is set again.
                val showCollectedFolderCreator: Boolean by viewModel.folderList.creatorDialogShown
                // 创建新收藏夹的弹窗
                showCollectedFolderCreatorDialog(
                    showDialog = showCollectedFolderCreator,
                    viewModel.folderList.isCreatePublicCollectedFolder,
                    onConfirmClicked = { folderName ->
                        coroutineScope.launch {
                            // Folder creation suspends, so the confirm click starts it in a
                            // coroutine.
                            viewModel.createFolder(folderName)
                        }
                    },
                    setShowToFalse = {
                        viewModel.folderList.creatorDialogShown.value = false
                        viewModel.folderList.isCreatePublicCollectedFolder.value = false
                    }
                )

                // Keyed on Unit, this collector starts once when the content enters composition
                // and is cancelled when it leaves; only CollectionRoute events reach the when.
                LaunchedEffect(key1 = Unit) {
                    viewModel.events.filterIsInstance<CollectionRoute>().collect {
                        when (it) {
                            is CollectionRoute.RouteToProduct -> {
                                productDetailLauncher.launch(
                                    ProductDetailNavigator.ProductDetailArgs(
                                        id = it.productId,
                                        referer = ListPage.COLLECTION_LIST,
                                        modelType = null,
                                        hotSupport = null
                                    )
                                )
                            }

                            is CollectionRoute.RouteToFolder -> {
                                collectedFolderDetailLauncher.launch(
                                    CollectionNav.CollectedFolderDetailArgs(folderId = it.folderId)
                                )
                            }

                            CollectionRoute.RouteToHome -> {
                                CollectionNav.openWishListDetail(self())
                            }

                            CollectionRoute.RouteToPeltaDex -> {
                                PeltaDexRouter.openPeltaDex(self())
                            }

                            is CollectionRoute.RouteToArtwork -> {
                                // The viewer gets a one-item list, so index 0 is that artwork.
                                ArtworkNavigator.openDetailForIds(
                                    context = this@MyCollectionActivity,
                                    artworkIds = listOf(it.artworkId),
                                    initialIndex = 0,
                                    pageReferer = ListPage.COLLECTION_LIKED_ARTWORK
                                )
                            }

                            CollectionRoute.RouteToArtistFilter -> {
                                // return@collect skips only this event when no filter state
                                // exists; later events are still collected.
                                val dataSource = viewModel.sourceState.filterState ?: return@collect
                                artistsFilterLauncher.launch(
                                    ArtistsFilterActivity.LaunchArgs(
                                        filterConfig = dataSource.filterConfig,
                                        selectedData = dataSource.selectedData
                                    )
                                )
                            }

                            // the remaining routes need no navigation here
                            else -> {}
                        }
                    }
                }
            }
        }
    }
}
