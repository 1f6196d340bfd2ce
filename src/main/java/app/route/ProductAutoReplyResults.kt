/*
 * Carries the auto-reply switch, the reply text and the demand-table switch back from the product
 * auto-reply screen. They are parcelled as int flag, string and int flag, then read back in the
 * same order with any non-zero int read as true.
 */
package app.route

import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityResult

/**
 * Results returned by the product auto-reply activity to its caller.
 */
data class ProductAutoReplyResults(
    val isAutoReplyOpen: Boolean,
    val autoReplyContent: String,
    val isAutoSendDemandTableOpen: Boolean,
): ActivityResult {
    companion object {
        @JvmField
        val CREATOR = ProductAutoReplyResultsCreator()
    }

    override fun describeContents(): Int =0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if(isAutoReplyOpen) 1 else 0)
        dest.writeString(autoReplyContent)
        dest.writeInt(if(isAutoSendDemandTableOpen) 1 else 0)
    }

    class ProductAutoReplyResultsCreator: Parcelable.Creator<ProductAutoReplyResults> {
        override fun createFromParcel(parcel: Parcel): ProductAutoReplyResults {
            val isAutoReplyOpen = parcel.readInt() != 0
            // autoReplyContent is declared non-null and is always written from a non-null value,
            // so a null read here throws.
            val autoReplyContent = parcel.readString()!!
            val isAutoSendDemandTableOpen = parcel.readInt() != 0
            return ProductAutoReplyResults(isAutoReplyOpen, autoReplyContent, isAutoSendDemandTableOpen)
        }

        override fun newArray(size: Int): Array<ProductAutoReplyResults?> = arrayOfNulls(size)

    }
}
