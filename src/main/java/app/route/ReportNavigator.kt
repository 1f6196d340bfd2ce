/*
 * Opens the single report activity for one kind of target, sending a ReportArg with the target
 * type and id, and the activity can answer with a ReportResult. Every report* entry point first
 * asks LoginManager whether to redirect to login, and returns without navigating if it does. The
 * entry points differ only in the ReportTargetType they pass. ReportBaseRoute is the contract form
 * for callers that want the result through callbacks.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.repository2.LoginManager
import app.callback.ActivityCallbacks
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract

object ReportNavigator {

    /**
     * Shared by every report* method and by ReportBaseRoute, so every report flow lands on the
     * same activity.
     */
    private const val REPORT_ACTIVITY = "com.netease.huajia.ui.work.report.ReportActivity"

    /**
     * The ids are not consecutive (no 2 or 5, and 19 for OBVIZO), so id must be read from
     * the entry and never derived from its ordinal.
     */
    enum class ReportTargetType(val id: Int) {
        WORK(1),
        USER(3),
        PROJECT(4),
        COMMENT(6),
        SELF_RECOMMEND(7),
        PRODUCT(8),
        POST(9),
        COLLECTION(10),
        COMMISSION(11),
        OBVIZO(19);
    }

    data class ReportArg(
        val reportTargetType: ReportTargetType,
        val targetId: String
    ) : ActivityArgs,
        Parcelable {

        companion object {
            @JvmField
            val CREATOR = ReportArgsCreator()
        }


        override fun describeContents(): Int = 0

        /**
         * The type is written by name, not by id or ordinal, and the creator restores it with
         * valueOf, which throws if the name is unknown.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(reportTargetType.name)
            dest.writeString(targetId)
        }

        class ReportArgsCreator : Parcelable.Creator<ReportArg> {
            override fun createFromParcel(source: Parcel): ReportArg {
                // Reads in writeToParcel's order, type name then targetId; either !! throws on a
                // null string.
                return ReportArg(ReportTargetType.valueOf(source.readString()!!), source.readString()!!)
            }


            override fun newArray(size: Int): Array<out ReportArg?> = arrayOfNulls(size)
        }
    }

    /**
     * Result type of ReportBaseRoute. Only isSuccess is readable outside the class, while the
     * echoed type and id stay private.
     */
    data class ReportResult(
        val isSuccess: Boolean,
        private val reportTargetType: ReportTargetType,
        private val targetId: String
    ) : ActivityResult,
        Parcelable {

        companion object {
            @JvmField
            val CREATOR = ReportResultCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Stores the flag as an int, 1 for true and 0 for false; the creator maps any nonzero
            // value back to true.
            dest.writeInt(if (isSuccess) 1 else 0)
            dest.writeString(reportTargetType.name)
            dest.writeString(targetId)
        }


        class ReportResultCreator : Parcelable.Creator<ReportResult> {
            override fun createFromParcel(source: Parcel): ReportResult {
                // Field order must match writeToParcel: flag, then type name, then target id.
                return ReportResult(source.readInt() != 0, ReportTargetType.valueOf(source.readString()!!), source.readString()!!)
            }

            override fun newArray(size: Int): Array<ReportResult?> = arrayOfNulls(size)
        }
    }

    /**
     * Fixes the contract to REPORT_ACTIVITY with ReportArg in and ReportResult out, and leaves the
     * class abstract for subclasses.
     */
    abstract class ReportBaseRoute : ExtraArgContract<ReportArg, ReportResult>(REPORT_ACTIVITY),
        ActivityCallbacks<ReportResult>

    fun reportCollection(
        context: Context,
        collectionId: String
    ) {
        /**
         * When redirectToLoginIfNeeded returns true, the report screen is not opened and the
         * caller gets no signal; the same guard repeats in each report method below.
         */
        if (LoginManager.redirectToLoginIfNeeded()) {
            return
        }
        /**
         * Named arguments keep className and args from being swapped, and only the target type
         * changes between these methods.
         */
        ActivityNavigator.navigate(
            context = context,
            className = REPORT_ACTIVITY,
            args = ReportArg(reportTargetType = ReportTargetType.COLLECTION, targetId = collectionId)
        )
    }

    fun reportComment(
        context: Context,
        commentId: String
    ) {
        if (LoginManager.redirectToLoginIfNeeded()) {
            return
        }
        ActivityNavigator.navigate(
            context = context,
            className = REPORT_ACTIVITY,
            args = ReportArg(reportTargetType = ReportTargetType.COMMENT, targetId = commentId)
        )
    }

    fun reportCommission(
        context: Context,
        commissionId: String
    ) {
        if (LoginManager.redirectToLoginIfNeeded()) {
            return
        }
        ActivityNavigator.navigate(
            context = context,
            className = REPORT_ACTIVITY,
            args = ReportArg(reportTargetType = ReportTargetType.COMMISSION, targetId = commissionId)
        )
    }

    fun reportPost(
        context: Context,
        postId: String
    ) {
        if (LoginManager.redirectToLoginIfNeeded()) {
            return
        }
        ActivityNavigator.navigate(
            context = context,
            className = REPORT_ACTIVITY,
            args = ReportArg(reportTargetType = ReportTargetType.POST, targetId = postId)
        )
    }

    fun reportProduct(
        context: Context,
        productId: String
    ) {
        if (LoginManager.redirectToLoginIfNeeded()) {
            return
        }
        ActivityNavigator.navigate(
            context = context,
            className = REPORT_ACTIVITY,
            args = ReportArg(reportTargetType = ReportTargetType.PRODUCT, targetId = productId)
        )
    }

    fun reportProject(
        context: Context,
        projectId: String
    ) {
        if (LoginManager.redirectToLoginIfNeeded()) {
            return
        }
        ActivityNavigator.navigate(
            context = context,
            className = REPORT_ACTIVITY,
            args = ReportArg(reportTargetType = ReportTargetType.PROJECT, targetId = projectId)
        )
    }

    /**
     * Maps to OBVIZO, whose id is 19, so the method name and the enum entry differ.
     */
    fun reportPriteNex(
        context: Context,
        priteNexId: String
    ) {
        if (LoginManager.redirectToLoginIfNeeded()) {
            return
        }
        ActivityNavigator.navigate(
            context = context,
            className = REPORT_ACTIVITY,
            args = ReportArg(reportTargetType = ReportTargetType.OBVIZO, targetId = priteNexId)
        )
    }

    fun reportUser(
        context: Context,
        userId: String
    ) {
        if (LoginManager.redirectToLoginIfNeeded()) {
            return
        }
        ActivityNavigator.navigate(
            context = context,
            className = REPORT_ACTIVITY,
            args = ReportArg(reportTargetType = ReportTargetType.USER, targetId = userId)
        )
    }

    /**
     * WORK has id 1, but ReportArg carries the entry's name to the activity, not that id.
     */
    fun reportWork(
        context: Context,
        workId: String
    ) {
        if (LoginManager.redirectToLoginIfNeeded()) {
            return
        }
        ActivityNavigator.navigate(
            context = context,
            className = REPORT_ACTIVITY,
            args = ReportArg(reportTargetType = ReportTargetType.WORK, targetId = workId)
        )
    }

}
