package app.common

import com.netease.huajia.R

/** Messages of the media picker's result checks (app.media.picker.AppMediaPicker). */
object ResourceStrings {
    /** With the maximum count. */
    val MAX_SELECTABLE_COUNT_TOAST: Int = R.string.media_picker_max_selectable_count
    val UNREADABLE_FILE: Int = R.string.media_picker_unreadable_file
    val UNSUPPORTED_TYPE: Int = R.string.media_picker_unsupported_type
    val IMAGE_TOO_LARGE: Int = R.string.media_picker_image_too_large
    /** With the formatted maximum size. */
    val FILE_TOO_LARGE: Int = R.string.media_picker_file_too_large
    /** The album picker could copy none of the chosen photos. */
    val noPhotos: Int = R.string.photo_picker_no_photos
    /** A history page's file has no local copy to open. */
    val fileNotFound: Int = R.string.chat_history_file_not_found
}
