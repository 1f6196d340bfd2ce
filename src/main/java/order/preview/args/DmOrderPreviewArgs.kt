/*
 * Carries a DmOrderPreviewResponse as activity arguments and moves it through a Parcel. Writing
 * and reading both go straight through the response's own writeToParcel and CREATOR, so no class
 * header is stored and the two sides must stay in step.
 */
package order.preview.args

import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs
import com.netease.huajia.product_order_preview.model.DmOrderPreviewResponse

class DmOrderPreviewArgs(
    val dmOrderPreviewResponse: DmOrderPreviewResponse
) : ActivityArgs {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two instances are equal exactly when their responses are equal, which matches hashCode
     * below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DmOrderPreviewArgs) return false

        if (dmOrderPreviewResponse != other.dmOrderPreviewResponse) return false

        return true
    }

    override fun hashCode(): Int {
        return dmOrderPreviewResponse.hashCode()
    }

    override fun toString(): String {
        return "DmOrderPreviewArgs(dmOrderPreviewResponse=$dmOrderPreviewResponse)"
    }

    /**
     * Writes the response's fields inline rather than through writeParcelable, and
     * createFromParcel depends on that layout.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dmOrderPreviewResponse.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DmOrderPreviewArgs> = DmOrderPreviewArgsCreator()
    }

    class DmOrderPreviewArgsCreator :
        Parcelable.Creator<DmOrderPreviewArgs> {
        override fun createFromParcel(parcel: Parcel): DmOrderPreviewArgs {
            return DmOrderPreviewArgs(
                dmOrderPreviewResponse = DmOrderPreviewResponse.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<out DmOrderPreviewArgs?> {
            return arrayOfNulls(size)
        }
    }
}
