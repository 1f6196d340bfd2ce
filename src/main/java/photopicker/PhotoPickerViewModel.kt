/*
 * The activity hands in the launch arguments once and then asks for permission and a load. The
 * load queries MediaStore through awaitIo, keeps the full list, derives the folders and shows the
 * all-media folder. Taps edit selectedPhotos within the maximum count. Confirm, Finish and the
 * camera request reach the activity as events on a shared flow that it collects.
 */
package photopicker

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.album.AlbumPhoto
import app.album.PhotoFolder
import app.common.showToast
import app.ext2.awaitIo
import app.media3.FileType
import app.nav.ImageSource
import app.nav.PhotoPickerArgs
import app.permission.PermissionHelper
import app.storage2.CacheDirectory
import com.netease.huajia.R
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import state.PageState
import java.io.File
import java.util.UUID

/**
 * The album picker's state (written from PhotoPickerActivity and PhotoPickerPage, its callers): the launch
 * arguments, the images and videos MediaStore lists by folder, the selection with its maximum count, and the
 * events the activity acts on (confirm, finish, open the camera).
 */
class PhotoPickerViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The events the activity collects from events.
     */
    sealed class PickerEvent {
        data object Finish : PickerEvent()
        data object Confirm : PickerEvent()
        /** Opens the camera (the camera mode's start). */
        data object Refresh : PickerEvent()
    }

    /**
     * Compose state read by the page; writing any of these fields recomposes its readers.
     */
    class UiState {
        var pageState by mutableStateOf(PageState.LOADING)
        var pageMessage by mutableStateOf<String?>(null)
        var loading by mutableStateOf(false)
        var isOriginChecked by mutableStateOf(false)
        var isExtraOptionChecked by mutableStateOf(false)
        val folderListVisible = mutableStateOf(false)

        fun setProcessing(processing: Boolean) {
            loading = processing
        }
    }

    /**
     * loadedMedia holds the whole query result, and photos is the current folder's slice of it.
     */
    class MediaState {
        var loadedMedia: List<AlbumPhoto> by mutableStateOf(emptyList())
        val photos = mutableStateOf<List<AlbumPhoto>>(emptyList())
        val folders = mutableStateOf<List<PhotoFolder>>(emptyList())
        val currentFolder = mutableStateOf<PhotoFolder?>(null)
        val selectedPhotos = mutableStateListOf<AlbumPhoto>()
    }

    /** The camera's output: a fresh file in the picker's cache, kept once the capture is asked for. */
    class CameraCapture {
        /**
         * Set each time outputFile is read.
         */
        var capturedFile: File? = null
            private set

        /**
         * Each read makes a new UUID path and records it, so read it once per capture or
         * capturedFile points at the later file.
         */
        val outputFile: File
            get() = File(CacheDirectory.PHOTO_PICKER_CACHE.ensureDir(), UUID.randomUUID().toString() + ".jpg")
                .also { capturedFile = it }
    }

    var args: PhotoPickerArgs? = null
        private set
    val uiState = UiState()
    val mediaState = MediaState()
    val cameraCapture = CameraCapture()
    /**
     * With no replay, an event emitted while nothing collects is not delivered later. The extra
     * buffer lets tryEmit from plain code succeed while up to 4 events await a slow collector.
     */
    val events = MutableSharedFlow<PickerEvent>(extraBufferCapacity = 4)

    fun setLaunchArgs(launchArgs: PhotoPickerArgs) {
        // Later calls keep the first arguments and any checks the user changed since.
        if (args != null) return
        args = launchArgs
        uiState.isOriginChecked = launchArgs.initialSelectedOrigin
        uiState.isExtraOptionChecked = launchArgs.initialSelectedWatermark
        // Camera mode asks for the camera at once instead of listing the album.
        if (launchArgs.pickMode == ImageSource.CAMERA) {
            events.tryEmit(PickerEvent.Refresh)
        }
    }

    /** The album is listed in album mode only; the camera mode shows no list. */
    fun canOpenPicker(): Boolean = args?.pickMode == ImageSource.ALBUM

    /**
     * From Android 13, media reads need the separate image and video permissions; earlier versions
     * use the storage permission.
     */
    private fun readPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    fun checkPermissionAndLoad(activity: Activity?) {
        if (!canOpenPicker()) return
        val context = getApplication<Application>()
        val permissions = readPermissions()
        // When every permission is already granted, the album loads without a prompt.
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            load()
            return
        }
        // Without a FragmentActivity nothing is requested, and the page stays in its initial
        // LOADING state.
        val fragmentActivity = activity as? FragmentActivity ?: return
        PermissionHelper.request(
            fragmentActivity,
            permissions,
            object : PermissionHelper.Callback() {
                override fun onGranted() = load()
                override fun onRejected() = refuse()
                override fun onNeverAsk() = refuse()
                // A partial denial still loads whatever the query can read. Rejection and
                // never-ask go to the error page instead.
                override fun onDenied(denied: ArrayList<String>) = load()
            },
            context.getString(R.string.photo_picker_permission_rationale),
            context.getString(R.string.storage_permission_title),
            context.getString(R.string.storage_permission_settings),
        )
    }

    private fun refuse() {
        uiState.pageMessage = getApplication<Application>().getString(R.string.photo_picker_permission_rationale)
        uiState.pageState = PageState.ERROR
    }

    private fun load() {
        // Each load shows LOADING again until the query finishes.
        uiState.pageState = PageState.LOADING
        viewModelScope.launch {
            val media = awaitIo { queryMedia() }
            mediaState.loadedMedia = media
            // The all-media folder exists only when there is media; its cover is the newest item,
            // since the query sorts newest first.
            val all = media.firstOrNull()?.let {
                PhotoFolder(getApplication<Application>().getString(R.string.all_media), media.size, it, PhotoFolder.PhotoFolderType.ALL)
            }
            // groupBy keeps first-seen order, so folders follow their newest item. For example, [a
            // Camera, b Screens, c Camera] gives All(3,a), Camera(2,a), Screens(1,b).
            mediaState.folders.value = listOfNotNull(all) + media.groupBy { it.folderName }.map { (name, items) ->
                PhotoFolder(name, items.size, items.first())
            }
            // An empty album selects null, which shows the empty full list.
            selectFolder(all)
            uiState.pageState = PageState.SUCCESS
        }
    }

    /** Images and videos of the accepted types, newest first, that are still readable files. */
    private fun queryMedia(): List<AlbumPhoto> {
        // An empty list means no MIME filter, so the selection and its arguments both stay null.
        val accepted = args?.supportedMineTypes.orEmpty()
        val collection = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.DURATION,
        )
        // There is one placeholder per type: two types give "mime_type IN (?,?)".
        val selection = if (accepted.isEmpty()) null else
            "${MediaStore.MediaColumns.MIME_TYPE} IN (${accepted.joinToString(",") { "?" }})"
        // A null cursor yields an empty album rather than an error.
        val cursor = getApplication<Application>().contentResolver.query(
            collection, projection, selection, accepted.toTypedArray().takeIf { accepted.isNotEmpty() },
            "${MediaStore.MediaColumns.DATE_MODIFIED} DESC",
        ) ?: return emptyList()
        return cursor.use {
            val result = ArrayList<AlbumPhoto>()
            while (it.moveToNext()) {
                // Column indexes follow the projection's order (1 name, 2 path, 3 modified, 4
                // type, 5 duration). Rows without a path or with an unreadable file are skipped.
                val path = it.getString(2) ?: continue
                if (!File(path).canRead()) continue
                val mimeType = it.getString(4).orEmpty()
                // DATE_MODIFIED is in seconds, hence the ×1000. Duration is kept only for videos
                // whose column is not null.
                result += AlbumPhoto(
                    name = it.getString(1) ?: File(path).name,
                    path = path,
                    timestamp = it.getLong(3) * 1000,
                    durationMillisFromMediaStore = if (FileType.isVideo(mimeType) && !it.isNull(5)) it.getLong(5) else null,
                    fileTypeFromMediaStore = FileType.fromMimeType(mimeType),
                )
            }
            result
        }
    }

    /**
     * Null or the ALL folder shows everything; any other folder filters by folder name.
     */
    fun selectFolder(folder: PhotoFolder?) {
        mediaState.currentFolder.value = folder
        mediaState.photos.value = when {
            folder == null || folder.type == PhotoFolder.PhotoFolderType.ALL -> mediaState.loadedMedia
            else -> mediaState.loadedMedia.filter { it.folderName == folder.name }
        }
    }

    /** A tap unselects a chosen item, or chooses one while the maximum count allows (else its toast shows). */
    fun toggleSelection(item: AlbumPhoto, context: Context) {
        val selected = mediaState.selectedPhotos
        // A tap on an item already chosen only removes it.
        if (selected.remove(item)) return
        val max = args?.maxSelectableCount
        // A null maximum means no limit. With a maximum of 9 and 9 chosen, the tap adds nothing
        // and shows the toast if one is set.
        if (max != null && selected.size >= max) {
            args?.maxSelectableCountLimitToast?.let { context.showToast(it) }
            return
        }
        selected += item
    }

    fun confirmSelection() {
        // An empty selection emits nothing, so confirm does nothing.
        if (mediaState.selectedPhotos.isNotEmpty()) {
            events.tryEmit(PickerEvent.Confirm)
        }
    }
}
