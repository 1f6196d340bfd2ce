/*
 * Reacts to the feed editor's result by handling only publishes. A published feed is given to the
 * tab view model, then the discovery page opens; edit results and null are ignored.
 */
package com.netease.huajia.home.ui

import com.netease.huajia.route.FeedEditorRouter

class FeedEditorResultCallback(
    private val activity: MainActivity
) : FeedEditorRouter.EditorActivityRouteBase() {
    override fun onResult(result: FeedEditorRouter.EditorResult?) {
        when (result) {
            is FeedEditorRouter.EditorPublishResults -> {
                MainActivity.getTabViewModelOf(activity).onFeedPublished(result)
                MainActivity.openDiscoveryFromOutside(activity)
            }
            is FeedEditorRouter.EditorEditResults -> Unit
            null -> Unit
        }
    }
}
