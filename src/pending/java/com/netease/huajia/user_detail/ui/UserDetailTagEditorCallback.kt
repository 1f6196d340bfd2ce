/*
 * Tag editor route callback for the detail page; finishing the editor causes no refresh here.
 */
package com.netease.huajia.user_detail.ui

import app.route.ArtworkNavigator

class UserDetailTagEditorCallback internal constructor() : ArtworkNavigator.ArtworkTagEditorActivityRoute() {
    override fun onResult(result: ArtworkNavigator.ArtworkTagEditorResult) {
        // The result is ignored.
    }
}
