/*
 * Opens the project detail activity from a project id and a fromStation flag.
 * ProjectDetailLaunchArgs parcels those two fields. createIntent wraps them into an Intent through
 * ActivityNavigator.createExtraIntent, naming the activity by string. open only calls createIntent
 * and then ActivityNavigator.startActivity, so both entry points build their arguments the same
 * way.
 */
package app.route

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

object ProjectDetailLauncher {
    data class ProjectDetailLaunchArgs(
        val projectId: String,
        val fromStation: Boolean,
    ) : ActivityArgs {
        /**
         * Writes the id string and then the flag int, matched by createFromParcel. A null id read
         * back fails the non-null assertion.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(projectId)
            parcel.writeInt(if (fromStation) 1 else 0)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ProjectDetailLaunchArgs> {
                override fun createFromParcel(parcel: Parcel): ProjectDetailLaunchArgs {
                    return ProjectDetailLaunchArgs(
                        projectId = parcel.readString()!!,
                        fromStation = parcel.readInt() != 0,
                    )
                }

                override fun newArray(size: Int): Array<ProjectDetailLaunchArgs?> =
                    arrayOfNulls(size)
            }
        }

    }

    /**
     * fromStation defaults to false when omitted, in this function and in open.
     */
    fun createIntent(
        context: Context,
        projectId: String,
        fromStation: Boolean = false,
    ): Intent {
        return ActivityNavigator.createExtraIntent(
            context = context,
            className = "com.netease.huajia.ui.projects.detail.ui.ProjectDetailActivity",
            args = ProjectDetailLaunchArgs(projectId, fromStation)
        )
    }

    fun open(
        context: Context,
        projectId: String,
        fromStation: Boolean = false,
    ) {
        val intent = createIntent(context, projectId, fromStation)
        ActivityNavigator.startActivity(context, intent)
    }
}
