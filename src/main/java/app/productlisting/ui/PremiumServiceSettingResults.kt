/*
 * Carries the fixed and multiplied amounts a user added back as an ActivityResult, and moves them
 * through a Parcel by hand. writeToParcel writes each list as a count followed by its items. The
 * nested creator reads them back in exactly that order, so the two sides must change together.
 */
package app.productlisting.ui

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.product_listing.model.FixedAmountForUpload
import com.netease.huajia.product_listing.model.MultipliedAmountForUpload
import app.nav.ActivityResult
import java.util.ArrayList

data class PremiumServiceSettingResults(
    val fixedAmountUserAdded: List<FixedAmountForUpload>,
    val multiplicationsUserAdded: List<MultipliedAmountForUpload>
): ActivityResult {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each count comes before its items so the reader knows how many to read; an empty list
        // writes just 0.
        dest.writeInt(fixedAmountUserAdded.size)
        fixedAmountUserAdded.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(multiplicationsUserAdded.size)
        multiplicationsUserAdded.forEach { it.writeToParcel(dest, flags) }
    }

    class PremiumServiceSettingResultsCreator: Parcelable.Creator<PremiumServiceSettingResults> {
        override fun createFromParcel(source: Parcel): PremiumServiceSettingResults {
            // Counts are read in the order they were written; a count of 0 skips the loop and
            // gives an empty list.
            var size = source.readInt()
            val fixedAmounts: MutableList<FixedAmountForUpload> = ArrayList(size)
            while (size > 0) {
                parcelableCreator<FixedAmountForUpload>().createFromParcel(source).also { fixedAmounts.add(it) }
                size -= 1
            }
            size = source.readInt()
            val multiplied: MutableList<MultipliedAmountForUpload> = ArrayList(size)
            while (size > 0) {
                parcelableCreator<MultipliedAmountForUpload>().createFromParcel(source).also { multiplied.add(it) }
                size -= 1
            }
            return PremiumServiceSettingResults(
                fixedAmounts,
                multiplied
            )
        }

        override fun newArray(size: Int): Array<PremiumServiceSettingResults?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PremiumServiceSettingResults> = PremiumServiceSettingResultsCreator()
    }
}
