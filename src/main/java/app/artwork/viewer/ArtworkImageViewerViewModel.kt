/*
 * Wraps an ImageViewerViewModel store for an artwork viewer and lets the user hide the artwork on
 * the current page. initFromArgs must run first: it loads the image list, picks buyer or seller
 * mode, and sets the store's playback and top-bar flags. hideArtwork then reads the store's page
 * index and calls the matching hide API. On success it drops that page from both its own list and
 * the store's list, so the two stay aligned by index.
 */
package app.artwork.viewer

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.huajia.R
import app.artwork.api.ArtworkOrderApi
import app.common.showToast
import app.imageviewer.ImageViewerViewModel
import app.network.ApiResponse2
import app.network.FailureResult
import app.route.ArtworkNavigator.ImageViewerArgs
import app.route.ArtworkNavigator.ImageViewerArgs.ImageData
import kotlinx.coroutines.launch

class ArtworkImageViewerViewModel : ViewModel() {
    var imageData: List<ImageData> = emptyList()
        private set
    val artworkStore by lazy { createArtworkStore() }

    val hideDialogVisible = mutableStateOf(false)
    val artworkHidden = mutableStateOf(false)
    private var ownerMode = true
    val menuItems = listOf(ArtworkMenuItem.ORDER_DETAIL, ArtworkMenuItem.DOWNLOAD, ArtworkMenuItem.HIDE_ARTWORK)
    val finishEvent = MutableLiveData(false)

    private fun applyVisibility(shouldShow: Boolean) {
        artworkStore.setDownloading(shouldShow)
    }

    private fun createArtworkStore(): ImageViewerViewModel {
        return ImageViewerViewModel()
    }

    fun hideArtwork(context: Context) {
        viewModelScope.launch {
            // Nothing happens when no page is selected or the index falls outside imageData.
            val currentIndex = artworkStore.pageIndex.value ?: return@launch
            val data = imageData.getOrNull(currentIndex) ?: return@launch

            // The store's downloading flag serves as the busy indicator while the request runs,
            // and it is cleared after either outcome.
            applyVisibility(true)

            val result = if (ownerMode)
                ArtworkOrderApi.hideBoughtOrder(data.id, data.orderType)
            else
                ArtworkOrderApi.hideSoldOrder(data.id, data.orderType)

            when (result) {
                is ApiResponse2 -> {
                    val message = context.getString(R.string.artworks_hide_success)
                    showToast(context = context, msg = message)
                    artworkHidden.value = true
                    if (imageData.size == 1) finishEvent.value = true
                    // If the hidden page is the last one, the index steps back first. For example,
                    // with 3 images and index 2 it becomes 1. With a single image it becomes -1,
                    // and finishEvent closes the viewer.
                    if (currentIndex == imageData.lastIndex) artworkStore.pageIndex.value = currentIndex - 1
                    imageData = imageData.toMutableList().also { it.removeAt(currentIndex) }
                    // Removing the same index keeps the store's list matched to imageData. A null
                    // store list stays null.
                    artworkStore.imageList.value = artworkStore.imageList.value?.toMutableList()?.also {
                        it.removeAt(currentIndex)
                    }
                }
                is FailureResult -> showToast(context = context, msg = result.message)
            }

            applyVisibility(false)
        }
    }

    fun initFromArgs(launchArgs: ImageViewerArgs) {
        // Each image is cast to ImageData, so a list holding any other kind throws here.
        imageData = launchArgs.viewerArgs.imageList.map { it as ImageData }
        ownerMode = launchArgs.isArtworkBought
        artworkStore.playing.value = true
        artworkStore.controlsVisible.value = false
        // The top bar's more button opens this viewer's menu (order detail, download, hide).
        artworkStore.moreVisible.value = true
    }

    fun isOwnerMode() = ownerMode
}
