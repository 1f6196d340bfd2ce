/*
 * Routes to an editor screen and a detail screen, each named by a class name string, passing
 * Parcelable argument classes. openEditor forwards the given editor info, which may be null. The
 * detail entry points pass only an id and leave the editor info null. The two abstract route
 * classes pair each screen's argument type with its result type through ExtraArgContract, so
 * subclasses receive EditLaunchResults or PublishLaunchResults. openDetail navigates at once,
 * while createDetailIntent only builds an Intent for the caller to start.
 */
package com.netease.huajia.route

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import app.callback.ActivityCallbacks
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract

object PriteNexRouter {

    @Parcelize
    data class PriteNexEditorArgs(val editorFormInfo: PriteNexEditorInfo?) : ActivityArgs

    @Parcelize
    data class PriteNexDetailArgs(
        val priteNexId: String? = null,
        val priteNexEditorInfo: PriteNexEditorInfo? = null
    ) : ActivityArgs

    /**
     * Every field is nullable; acceptCountsRange also lets either bound be null, while
     * deadlineTimeSecsRange, when present, always has both bounds.
     */
    @Parcelize
    data class PriteNexEditorInfo(
        val informId: String?, val title: String?, val openTimeSecs: Long?,
        val acceptCountsRange: Pair<Int?, Int?>?,
        val deadlineTimeSecsRange: Pair<Long, Long>?, val informDesc: String?,
        val priceList: PriceListRouter.PriceList?
    ) : Parcelable

    @Parcelize
    data class EditLaunchResults(val editSuccess: Boolean) : ActivityResult

    abstract class PriteNexEditorRoute :
        ExtraArgContract<PriteNexEditorArgs, EditLaunchResults>(
            "com.netease.huajia.obvizo.ui.PriteNexEditorActivity"
        ),
        ActivityCallbacks<EditLaunchResults>

    fun openEditor(context: Context, informInfo: PriteNexEditorInfo?) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.obvizo.ui.PriteNexEditorActivity",
            PriteNexEditorArgs(informInfo)
        )
    }

    /**
     * Both flags default to false, so a result built with one named argument leaves the other
     * false.
     */
    @Parcelize
    data class PublishLaunchResults(
        val publishSuccess: Boolean = false,
        val deleteSuccess: Boolean = false
    ) : ActivityResult

    abstract class PriteNexDetailRoute :
        ExtraArgContract<PriteNexDetailArgs, PublishLaunchResults>(
            "com.netease.huajia.obvizo.ui.PriteNexDetailActivity"
        ),
        ActivityCallbacks<PublishLaunchResults>

    fun openDetail(context: Context, id: String) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.obvizo.ui.PriteNexDetailActivity",
            PriteNexDetailArgs(id, null)
        )
    }

    /**
     * Builds the Intent instead of navigating; PriteNexDetailArgs(id) relies on the default null
     * editor info, matching what openDetail passes explicitly.
     */
    fun createDetailIntent(context: Context, id: String): Intent {
        return ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.obvizo.ui.PriteNexDetailActivity",
            PriteNexDetailArgs(id)
        )
    }

}
