package app.media2

import com.netease.huajia.media_manager.model.Media

/** A picked or shown media item (written from its callers: the physical order's goods covers; a picked file, `PhysicalCover`). */
data class MediaSelection(var media: Media?, var localMedia: LocalMedia? = null)
