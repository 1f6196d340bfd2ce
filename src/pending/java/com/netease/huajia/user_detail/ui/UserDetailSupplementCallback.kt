/*
 * Completes the supplement-info route for the detail page; no refresh or state change follows its
 * result.
 */
package com.netease.huajia.user_detail.ui

import app.route.ArtworkNavigator

class UserDetailSupplementCallback internal constructor() : ArtworkNavigator.SupplementArtworkInfoActivityRoute() {
    override fun onResult(result: ArtworkNavigator.SupplementArtworkInfoResult) {
        // The result is ignored.
    }
}
