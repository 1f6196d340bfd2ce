/*
 * Builds a HomeArtistContainerFragment whose start-up tabs travel as a single Parcelable stored
 * under the bundle key "_arg". ArtistsFragmentArgs writes itself into a Parcel, and its CREATOR
 * reads it back in the same field order. createFragment attaches those args to a new fragment
 * instance, while createArguments returns the same bundle layout without creating a fragment.
 */
package app.route

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs
import com.netease.huajia.home_artist.ui.HomeArtistContainerFragment
import coreui.CoreFragment

object ArtistsFragmentLauncher {

    data class ArtistsFragmentArgs(
        val initMainTab: ArtistListTab?,
        val initSecondaryTabId: String?,
    ): ActivityArgs {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A leading int records whether a tab follows. A tab writes 1 and then its constant
            // name, and null writes only 0, so the reader must check the flag before reading a
            // string.
            initMainTab?.let {
                parcel.writeInt(1)
                parcel.writeString(initMainTab.name)
            } ?: parcel.writeInt(0)
            parcel.writeString(initSecondaryTabId)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ArtistsFragmentArgs> {
                // Reads in the same order as the writes. ArtistListTab.valueOf throws if the
                // stored name matches no constant, and a flag of 1 with a null string fails the
                // non-null assertion.
                override fun createFromParcel(parcel: Parcel): ArtistsFragmentArgs {
                    return ArtistsFragmentArgs(
                        initMainTab = if (parcel.readInt() == 0) null else ArtistListTab.valueOf(parcel.readString()!!),
                        initSecondaryTabId = parcel.readString(),
                    )
                }

                override fun newArray(size: Int): Array<ArtistsFragmentArgs?> = arrayOfNulls(size)
            }
        }
    }

    fun createFragment(args: ArtistsFragmentArgs): CoreFragment {
        val fragment = HomeArtistContainerFragment::class.java.newInstance() as CoreFragment
        // Sized for the single "_arg" entry, which is the same key createArguments uses.
        val bundle = Bundle(1)
        bundle.putParcelable("_arg", args)
        fragment.arguments = bundle
        return fragment
    }

    fun createArguments(
        initMainTab: ArtistListTab?,
        initSecondaryTabId: String?,
    ): Bundle {
        return Bundle().apply {
            putParcelable("_arg", ArtistsFragmentArgs(initMainTab, initSecondaryTabId))
        }
    }
}
