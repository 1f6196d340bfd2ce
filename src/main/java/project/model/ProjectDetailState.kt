/*
 * Carries the project detail page's launch arguments as a Parcelable, storing the payload as a
 * Moshi JSON string and decoding it on first access, next to two flags for actions after the page
 * loads.
 */
package project.model

import android.os.Parcelable
import app.json.JsonHelper
import app.nav.ActivityArgs
import com.netease.huajia.project_detail.model.ProjectDetailPayload
import kotlinx.parcelize.Parcelize

/**
 * 页面启动的额外信息
 */
@Parcelize
class ProjectDetailState private constructor(
    private val rawJson: String,
    val showBillPayDialogAfterPageLoaded: Boolean,
    val autoSendInvitationAfterPageLoaded: Boolean,
) : ActivityArgs, Parcelable {

    companion object {
        /**
         * With the constructor private, this is the only way to build an instance, so rawJson
         * always comes from serializing a payload.
         */
        fun create(
            detailPayload: ProjectDetailPayload,
            showBillPayDialogAfterPageLoaded: Boolean = false,
            autoSendInvitationAfterPageLoaded: Boolean = false
        ): ProjectDetailState {
            val rawJson = JsonHelper.toJson(detailPayload, JsonHelper.defaultMoshi)
            return ProjectDetailState(
                rawJson = rawJson,
                showBillPayDialogAfterPageLoaded = showBillPayDialogAfterPageLoaded,
                autoSendInvitationAfterPageLoaded = autoSendInvitationAfterPageLoaded
            )
        }
    }

    /**
     * Decoded once per instance and cached; only constructor properties go into the parcel, so an
     * instance restored from a parcel decodes again.
     */
    val payload: ProjectDetailPayload by lazy {
        parsePayload(this)
    }

    private fun parsePayload(state: ProjectDetailState): ProjectDetailPayload {
        // The non-null assertion throws if the JSON decodes to null.
        return JsonHelper.fromString(state.rawJson, ProjectDetailPayload::class.java, codec = JsonHelper.defaultMoshi)!!
    }
}
