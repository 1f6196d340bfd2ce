/*
 * Carries the premium service config and the user's added fixed and multiplied amounts to the
 * setting screen through hand-written Parcel serialization. writeToParcel writes the config, then
 * each list as a size followed by its items. The creator reads back in exactly that order, so both
 * sides must change together.
 */
package app.productlisting.ui

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.product_listing.model.FixedAmountForUpload
import com.netease.huajia.product_listing.model.MultipliedAmountForUpload
import com.netease.huajia.products.model.PremiumServiceConfig
import app.nav.ActivityArgs

data class PremiumServiceSettingArgs(
    val serviceInfo: PremiumServiceConfig?,
    val fixedAmountUserAdded: List<FixedAmountForUpload>,
    val multiplicationsUserAdded: List<MultipliedAmountForUpload>
) : ActivityArgs {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeParcelable also accepts a null config, which matches the nullable read below.
        dest.writeParcelable(serviceInfo, flags)
        // The size prefix tells the reader how many item records follow; two fixed amounts write 2
        // and then two records.
        dest.writeInt(fixedAmountUserAdded.size)
        // Items are written without a class name, so the reader has to use each item type's own
        // creator.
        fixedAmountUserAdded.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(multiplicationsUserAdded.size)
        multiplicationsUserAdded.forEach { it.writeToParcel(dest, flags) }
    }

    class PremiumServiceSettingArgsCreator : Parcelable.Creator<PremiumServiceSettingArgs> {
        override fun createFromParcel(parcel: Parcel): PremiumServiceSettingArgs {
            val serviceInfo: PremiumServiceConfig? =
                parcel.readParcelable(PremiumServiceSettingArgs::class.java.classLoader)
            val fixedAmountSize = parcel.readInt()
            // A size of 0 gives an empty range, so nothing is read and the list is empty.
            val fixedAmountUserAdded = (0 until fixedAmountSize).map {
                parcelableCreator<FixedAmountForUpload>().createFromParcel(parcel)
            }
            val multipliedAmountSize = parcel.readInt()
            val multiplicationUserAdded = (0 until multipliedAmountSize).map {
                parcelableCreator<MultipliedAmountForUpload>().createFromParcel(parcel)
            }
            return PremiumServiceSettingArgs(serviceInfo, fixedAmountUserAdded, multiplicationUserAdded)
        }

        override fun newArray(size: Int): Array<PremiumServiceSettingArgs?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a real static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PremiumServiceSettingArgs> = PremiumServiceSettingArgsCreator()
    }
}
