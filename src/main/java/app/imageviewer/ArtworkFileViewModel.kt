/*
 * Holds an image list and index lists built from per-image flags as Compose snapshot lists, so
 * composables reading them recompose when they change. load fills them once from launch arguments.
 * The visible range comes from a lazily created ImageViewerViewModel.
 */
package app.imageviewer

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import app.route.ImageViewerLauncher as ImageViewer
import app.route.ImageViewerLauncher.EditableImageData as ImageData

class ArtworkFileViewModel : ViewModel() {
  private var loaded: Boolean = false

  val visibleItems: SnapshotStateList<Int> = mutableStateListOf()
  val removableIndices: SnapshotStateList<Int> = mutableStateListOf()
  val files: SnapshotStateList<ImageData> = mutableStateListOf()
  val editableIndices: SnapshotStateList<Int> = mutableStateListOf()
  val downloadableIndices: SnapshotStateList<Int> = mutableStateListOf()

  fun load(launchArgs: ImageViewer.EditableImageViewerArgs) {
    // Launch arguments are only applied once
    if (loaded) {
      return
    }
    // Set before the lists are filled, so a repeated call never appends duplicates. Nothing resets
    // it.
    loaded = true
    files.addAll(launchArgs.imageList)

    // Indices are positions in imageList and line up with files. For example, flags true, false,
    // true give [0, 2].
    editableIndices.addAll(
      launchArgs.imageList
        .mapIndexedNotNull { index: Int, file: ImageData -> if (file.isOriginSelected == true) index else null })

    downloadableIndices.addAll(
      launchArgs.imageList
        .mapIndexedNotNull { index: Int, file: ImageData -> if (file.isWatermarkSelected == true) index else null })

    removableIndices.addAll(
      launchArgs.imageList
        .mapIndexedNotNull { index: Int, file: ImageData -> if (file.canCancelCheck) index else null })

    // Reading state creates the lazy ImageViewerViewModel. The range comes from its imageList, not
    // from launchArgs, and is empty while that value is null.
    visibleItems.addAll(state.imageList.value?.indices ?: emptyList())
  }

  private val lazyState: Lazy<ImageViewerViewModel> =
    lazy {
      createState()
    }

  private fun createState(): ImageViewerViewModel {
    return ImageViewerViewModel()
  }

  val state: ImageViewerViewModel by lazyState
}
