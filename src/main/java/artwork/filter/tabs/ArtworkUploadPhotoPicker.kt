package artwork.filter.tabs

import android.content.Context
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import app.common.showToast
import app.media.picker.AppMediaPicker
import app.media2.MediaManagement
import app.network.AlertResult
import app.network.OkResponse
import app.route.ArtworkNavigator
import app.route.ArtworkNavigator.OrderFileSelectorResult
import artwork.api.ArtworkRepository
import composable.dialog.PhotoPickingMethodSelectorDialog

/**
 * Picks the images of a new upload: asks the server how many works may still be added, then offers
 * the album or the sold order files (the order-file selector), each for at most that many, with the
 * watermark choice. Picked media go to [onMediaSelected]; chosen order files to [onMediaUpdated], as
 * they go through the image-transform upload.
 */
class ArtworkUploadPhotoPicker(
    private val activity: Context,
    onMediaSelected: (List<MediaManagement>) -> Unit,
    private val onMediaUpdated: (OrderFileSelectorResult?) -> Unit,
) {
    private val picker = AppMediaPicker(activity, onPickResult = onMediaSelected)

    private val orderFileSelector = object : ArtworkNavigator.OrderFileSelectorActivityRoute() {
        override fun onResult(result: OrderFileSelectorResult?) = onMediaUpdated(result)
    }
    private lateinit var orderFileLauncher: ActivityResultLauncher<ArtworkNavigator.OrderFileSelectorArgs>

    fun register(caller: ActivityResultCaller) {
        picker.registerLaunchers(caller)
        orderFileLauncher = caller.registerForActivityResult(orderFileSelector, orderFileSelector)
    }

    /** [onChecking] is told true while the server is asked and false when it has answered. */
    suspend fun pickMediaWithPrecheck(fragmentManager: FragmentManager, onChecking: (Boolean) -> Unit) {
        onChecking(true)
        val result = ArtworkRepository.getUploadArtworkPrecheck()
        onChecking(false)
        when (result) {
            is OkResponse -> {
                val remained = result.data.remainedUploadCount
                if (remained != null && remained <= 0) {
                    activity.showToast(result.data.maxUploadCountLimitTip ?: "")
                    return
                }
                PhotoPickingMethodSelectorDialog.show2(
                    fragmentManager,
                    onAlbumClicked = {
                        picker.launchPhotoPicker(maxSelectableCount = remained, showWatermarkCheckbox = true)
                    },
                    onSoldArtworkClicked = {
                        orderFileLauncher.launch(
                            ArtworkNavigator.OrderFileSelectorArgs(
                                maxSelectCount = remained ?: Int.MAX_VALUE,
                                showTabs = listOf(ArtworkNavigator.ArtworkTradeType.ARTWORK_SOLD),
                                showWatermarkCheckBox = true,
                            )
                        )
                    },
                )
            }

            is AlertResult -> activity.showToast(result.message)
        }
    }
}
