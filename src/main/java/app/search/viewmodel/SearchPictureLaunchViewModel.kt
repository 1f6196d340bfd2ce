/*
 * Prepares the launch of the picture search preview. It keeps the selectable search types with the
 * first one preselected, and hands the launch image to an image viewer model as a single entry
 * that cannot be downloaded.
 */
package app.search.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.imageviewer.ImageViewerViewModel
import app.route.ImageViewerLauncher
import app.search.model.SearchType
import com.netease.huajia.search_picture.ui.SearchPicturePreviewActivity
import java.io.File

class SearchPictureLaunchViewModel : ViewModel() {
    val types = SearchType.entries.toTypedArray()
    val selectedType = mutableStateOf(types[0])

    /**
     * The viewer model is created on first access, which at the latest is the first postLaunchArgs
     * call.
     */
    val helper: ImageViewerViewModel by lazy { ImageViewerViewModel() }

    fun postLaunchArgs(launchArgs: SearchPicturePreviewActivity.Companion.ImageViewerArgs) {
        helper.imageList.value = listOf(
            ImageViewerLauncher.ImageData(
                url = launchArgs.image.media?.url,
                file = launchArgs.image.localMedia?.filePath?.let { File(it) },
                canDownload = false,
            )
        )
    }
}
