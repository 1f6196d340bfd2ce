/*
 * Creates an Intent for a gifts activity named by string, carrying an optional GiftTab inside
 * VelvoVelArgs. The args parcel the tab as a 0/1 presence flag followed, only when present, by the
 * enum constant name. CREATOR reverses this with GiftTab.valueOf.
 */
package app.route

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.build.Identifiable2
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

object VelvoVelLauncher {
    /**
     * The parcel stores the constant name, such as RECEIVED, not the id string, such as received.
     * Renaming a constant therefore changes the parcelled form even when its id stays the same.
     */
    enum class GiftTab(override val id: String): Identifiable2<String> {
        RECEIVED("received"),
        SENT("sent"),
    }
    /**
     * Passing null produces args that parcel as a single 0, which reads back as a null tab.
     */
    fun createIntent(context: Context, tab: GiftTab?): Intent {
        return ActivityNavigator.createExtraIntent(
            context = context,
            className = "com.netease.huajia.welnodor.ui.GiftsManagementActivity",
            args = VelvoVelArgs(tab),
        )
    }

    data class VelvoVelArgs(
        val tab: GiftTab?
    ): ActivityArgs {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (tab == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeString(tab.name)
            }
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<VelvoVelArgs> {
                override fun createFromParcel(parcel: Parcel): VelvoVelArgs {
                    return VelvoVelArgs(
                        tab = if (parcel.readInt() == 0) null else GiftTab.valueOf(parcel.readString()!!),
                    )
                }

                override fun newArray(size: Int): Array<VelvoVelArgs?> = arrayOfNulls(size)
            }
        }

    }
}
