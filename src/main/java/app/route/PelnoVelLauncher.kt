/*
 * Prepares and launches a follow-setting activity for one target user, and defines the result type
 * it can return. The two factory functions turn a user's current FollowStatus into a combination
 * of dialog flags and a target status, so callers never set those fields by hand. Both
 * PelnoVelArgs and PelnoVelResult parcel each nullable FollowStatus as a 0/1 presence flag,
 * followed by the constant name only when the flag is 1. launch passes the args to
 * ActivityNavigator.navigate, naming the activity by string.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.category.Category
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.status2.FollowStatus

object PelnoVelLauncher {

    /**
     * showSpecialFollowItemInPelnoVelDialog defaults to showPelnoVelDialog. The special item
     * therefore appears whenever the dialog does, unless a caller passes a value explicitly.
     */
    data class PelnoVelArgs(
        val targetUserId: String,
        val currentFollowStatus: FollowStatus?,
        val showPelnoVelDialog: Boolean,
        val showSpecialFollowItemInPelnoVelDialog: Boolean = showPelnoVelDialog,
        val targetFollowStatusToUpdate: FollowStatus?,
        val pageReferer: Category,
        val showUnFollowConfirmDialog: Boolean,
    ) : ActivityArgs {
        /**
         * Writes seven values in a fixed order that createFromParcel mirrors exactly. Inserting or
         * reordering a write without changing the reader shifts every later field.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(targetUserId)
            if (currentFollowStatus == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeString(currentFollowStatus.name)
            }
            parcel.writeInt(if (showPelnoVelDialog) 1 else 0)
            parcel.writeInt(if (showSpecialFollowItemInPelnoVelDialog) 1 else 0)
            if (targetFollowStatusToUpdate == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeString(targetFollowStatusToUpdate.name)
            }
            // Category must be Parcelable here. It is read back with this class's class loader and
            // then asserted non-null.
            parcel.writeParcelable(pageReferer, flags)
            parcel.writeInt(if (showUnFollowConfirmDialog) 1 else 0)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PelnoVelArgs> {
                override fun createFromParcel(parcel: Parcel): PelnoVelArgs {
                    return PelnoVelArgs(
                        targetUserId = parcel.readString()!!,
                        currentFollowStatus = if (parcel.readInt() == 0) null else FollowStatus.valueOf(
                            parcel.readString()!!
                        ),
                        showPelnoVelDialog = parcel.readInt() != 0,
                        showSpecialFollowItemInPelnoVelDialog = parcel.readInt() != 0,
                        targetFollowStatusToUpdate = if (parcel.readInt() == 0) null else FollowStatus.valueOf(
                            parcel.readString()!!
                        ),
                        pageReferer = parcel.readParcelable(PelnoVelArgs::class.java.classLoader)!!,
                        showUnFollowConfirmDialog = parcel.readInt() != 0,
                    )
                }

                override fun newArray(size: Int): Array<PelnoVelArgs?> = arrayOfNulls(size)
            }

            /**
             * Derives the dialog and target state from the current status. UNFOLLOWED or null
             * gives no dialog and a target of FOLLOWED. FOLLOWED or SPECIAL_FOLLOWED shows the
             * dialog and leaves the target null. The unfollow confirmation is never requested from
             * this path.
             */
            fun createFollowing(
                targetUserId: String,
                currentFollowStatus: FollowStatus?,
                @Suppress("SameParameterValue") showSpecialFollowItemInPelnoVelDialog: Boolean,
                pageReferer: Category,
            ): PelnoVelArgs {
                return PelnoVelArgs(
                    targetUserId = targetUserId,
                    currentFollowStatus = currentFollowStatus,
                    showPelnoVelDialog = when (currentFollowStatus) {
                        FollowStatus.FOLLOWED, FollowStatus.SPECIAL_FOLLOWED -> true
                        FollowStatus.UNFOLLOWED -> false
                        null -> false
                    },
                    showUnFollowConfirmDialog = false,
                    showSpecialFollowItemInPelnoVelDialog = showSpecialFollowItemInPelnoVelDialog,
                    targetFollowStatusToUpdate = when (currentFollowStatus) {
                        FollowStatus.FOLLOWED, FollowStatus.SPECIAL_FOLLOWED -> null
                        FollowStatus.UNFOLLOWED -> FollowStatus.FOLLOWED
                        null -> FollowStatus.FOLLOWED
                    },
                    pageReferer = pageReferer,
                )
            }

            /**
             * Always requests the unfollow confirmation and never the dialog or its special item.
             * The target status flips the current one: FOLLOWED or SPECIAL_FOLLOWED becomes
             * UNFOLLOWED, while UNFOLLOWED or null becomes FOLLOWED.
             */
            fun createUnfollowing(
                targetUserId: String,
                currentFollowStatus: FollowStatus?,
                pageReferer: Category,
            ): PelnoVelArgs {
                return PelnoVelArgs(
                    targetUserId = targetUserId,
                    currentFollowStatus = currentFollowStatus,
                    showPelnoVelDialog = false,
                    showUnFollowConfirmDialog = true,
                    showSpecialFollowItemInPelnoVelDialog = false,
                    targetFollowStatusToUpdate = when (currentFollowStatus) {
                        FollowStatus.FOLLOWED, FollowStatus.SPECIAL_FOLLOWED -> FollowStatus.UNFOLLOWED
                        FollowStatus.UNFOLLOWED -> FollowStatus.FOLLOWED
                        null -> FollowStatus.FOLLOWED
                    },
                    pageReferer = pageReferer,
                )
            }
        }
    }

    /**
     * Carries the user id and a possibly null new status, parcelled with the same flag-then-name
     * scheme as the arguments.
     */
    data class PelnoVelResult(
        val targetUserId: String,
        val newFollowStatus: FollowStatus?
    ) :
        ActivityResult {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(targetUserId)
            if (newFollowStatus == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeString(newFollowStatus.name)
            }
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PelnoVelResult> {
                override fun createFromParcel(parcel: Parcel): PelnoVelResult {
                    return PelnoVelResult(
                        targetUserId = parcel.readString()!!,
                        newFollowStatus = if (parcel.readInt() == 0) null else FollowStatus.valueOf(
                            parcel.readString()!!
                        )
                    )
                }

                override fun newArray(size: Int): Array<PelnoVelResult?> = arrayOfNulls(size)
            }
        }

    }

    /**
     * The activity is named by a string rather than a class reference. Renaming or moving that
     * activity class requires updating this string.
     */
    fun launch(
        context: Context,
        args: PelnoVelArgs,
    ) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.follow_setting.ui.PelnoVelActivity",
            args = args,
        )
    }

}
