/*
 * Opens the search-picture activity by its class name, passing UnitArg instead of a Parcelable.
 */
package app.route

import android.content.Context
import app.nav.ActivityNavigator
import app.nav.UnitArg

object SearchPictureNavigator {
    fun openSearchPicture(context: Context) {
        ActivityNavigator.navigate(context, "com.netease.huajia.search_picture.ui.SearchPictureActivity", UnitArg)
    }
}
