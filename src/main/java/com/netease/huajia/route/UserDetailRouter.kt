package com.netease.huajia.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

/**
 * Opens a user's detail page. Written from its callers in the build (the mine tab's own profile
 * entry); the page's other entries add their members as they come in.
 */
object UserDetailRouter {

    /** Where the detail page was opened from. */
    enum class FromPage {
        OTHER,
        DISCOVERY_SQUARE,
    }

    fun openUserDetail(context: Context, fromPage: FromPage, uid: String?) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.ui.info.detail.UserDetailActivity",
            Args(uid, fromPage),
        )
    }

    data class Args(val userId: String?, val fromPage: FromPage) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(userId)
            dest.writeString(fromPage.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Args> {
                override fun createFromParcel(parcel: Parcel): Args =
                    Args(parcel.readString(), FromPage.valueOf(parcel.readString()!!))

                override fun newArray(size: Int): Array<Args?> = arrayOfNulls(size)
            }
        }
    }
}
