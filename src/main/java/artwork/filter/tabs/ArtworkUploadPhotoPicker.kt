package artwork.filter.tabs

import android.content.Context
import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.FragmentManager
import app.common.showToast
import app.media.picker.AppMediaPicker
import app.media2.MediaManagement
import app.network.AlertResult
import app.network.OkResponse
import app.route.ArtworkNavigator.OrderFileSelectorResult
import artwork.api.ArtworkRepository

/**
 * Picks the images of a new upload: asks the server how many works may still be added, then opens
 * the album picker for at most that many (with the watermark choice) and hands the picked media to
 * [onMediaSelected]. [onMediaUpdated] takes order files chosen as the works' source; that source (the
 * order-file selector) is not offered yet, as its files go through the image-transform upload, which has
 * no stand-in, so only the album is offered ([fragmentManager] is not used).
 */
class ArtworkUploadPhotoPicker(
    private val activity: Context,
    onMediaSelected: (List<MediaManagement>) -> Unit,
    private val onMediaUpdated: (OrderFileSelectorResult?) -> Unit,
) {
    private val picker = AppMediaPicker(activity, onPickResult = onMediaSelected)

    fun register(caller: ActivityResultCaller) = picker.registerLaunchers(caller)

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
                picker.launchPhotoPicker(maxSelectableCount = remained, showWatermarkCheckbox = true)
            }

            is AlertResult -> activity.showToast(result.message)
        }
    }
}
