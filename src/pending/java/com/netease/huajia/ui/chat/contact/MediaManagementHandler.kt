/*
 * Shows each media entry whose info and URL are both present, in list order, and skips any entry
 * that lacks either one.
 */
package com.netease.huajia.ui.chat.contact

import app.media2.MediaManagement

internal class MediaManagementHandler(
    private val activity: ChatActivity
) {
    fun handleMediaList(mediaManagements:List<MediaManagement>) {

        mediaManagements.forEach {
            it.mediaInfo()?.url()?.let { media ->
                activity.showMedia(media)
            }
        }
    }
}
