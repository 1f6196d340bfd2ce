/*
 * Opens the newly-settled-artists activity with a Parcelable that carries a timestamp in seconds
 * and the source Category.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.category.Category
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

object NewlySettledArtistsNavigator {
    data class NewlySettledArtistsArgs(
        val dateSecs: Long,
        private val comeFrom: Category
    ) : ActivityArgs,
        Parcelable {

        companion object {
            @JvmField
            val CREATOR = NewlySettledArtistsArgsCreator()
        }

        override fun describeContents(): Int = 0

        /**
         * Writes dateSecs and then comeFrom; the creator reads them in this same order, so
         * changing only one side breaks unparceling.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(dateSecs)
            dest.writeParcelable(comeFrom, flags)
        }

        class NewlySettledArtistsArgsCreator : Parcelable.Creator<NewlySettledArtistsArgs> {
            /**
             * The !! throws if comeFrom comes back null, which cannot happen for parcels written
             * by writeToParcel because comeFrom is non-null.
             */
            override fun createFromParcel(parcel: Parcel): NewlySettledArtistsArgs =
                NewlySettledArtistsArgs(parcel.readLong(), parcel.readParcelable(NewlySettledArtistsArgs::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<out NewlySettledArtistsArgs?> = arrayOfNulls(size)
        }
    }

    fun open(context: Context, dateSecs: Long, comeFrom: Category) {
        ActivityNavigator.navigate(context, "com.netease.huajia.new_settle_artists.ui.NewlySettledArtistsActivity", NewlySettledArtistsArgs(dateSecs, comeFrom))
    }
}
