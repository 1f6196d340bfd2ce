/*
 * Holds the inputs for editing a goods cover: a media selection, two optional ids and a
 * private-URL flag.
 */
package app.closet

import app.media2.MediaManagement as MediaSelection

data class ClosetGoodsCoverForEdit(
        val mediaManagement: MediaSelection,
        val orderFileId: String?,
        val goodsCoverId: String?,
        val isPrivateUrl: Boolean,
)
