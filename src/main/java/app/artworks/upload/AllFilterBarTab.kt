/*
 * Built-in tab with a fixed local id and the localized "all" string as its name.
 */
package app.artworks.upload

import android.content.Context
import com.netease.huajia.R

class AllFilterBarTab(
    context: Context
) : BaseFilterBarTab("android_local__tab_id_all", context.getString(R.string.all)) {

}
