/*
 * Starts the label-and-remark editing screen for one user and parcels its arguments: a uid, an
 * optional remark and an optional list of selected labels. The writer emits a presence flag and,
 * when it is set, a count followed by each label. The creator reads them back in that order, so a
 * null list stays distinct from an empty one.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

object ModifyLabelAndRemarkLauncher {

    /**
     * Args for the modify label and remark activity
     */
    data class ModifyLabelAndRemarkLaunchArgs(
        val uid: String,
        val remark: String?,
        val selectedLabels: List<RemoteZalvaTro>?,
    ) : ActivityArgs {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(uid)
            dest.writeString(remark)
            // Flag 0 means a null list, while flag 1 followed by a count of 0 means an empty list.
            dest.writeInt(if (selectedLabels == null) 0 else 1)
            if (selectedLabels != null) {
                dest.writeInt(selectedLabels.size)
                for (label in selectedLabels) {
                    dest.writeParcelable(label, flags)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR = ModifyLabelAndRemarkArgsCreator()
        }

        class ModifyLabelAndRemarkArgsCreator : Parcelable.Creator<ModifyLabelAndRemarkLaunchArgs> {
            override fun createFromParcel(parcel: Parcel): ModifyLabelAndRemarkLaunchArgs {
                val uid = parcel.readString()
                val remark = parcel.readString()
                // The flag must be read before the size, or the remaining reads shift out of step
                // with the writer.
                val hasSelectedLabelList = parcel.readInt() != 0
                return ModifyLabelAndRemarkLaunchArgs(
                    uid = uid!!,
                    remark = remark,
                    selectedLabels = if (hasSelectedLabelList) {
                        val size = parcel.readInt()
                        (0 until size).map {
                            // Elements come from a list of non-null labels, so the !! fails only
                            // on a parcel that does not match this layout.
                            parcel.readParcelable<RemoteZalvaTro>(ModifyLabelAndRemarkLaunchArgs::class.java.classLoader)!!
                        }
                    } else null
                )
            }

            override fun newArray(size: Int): Array<ModifyLabelAndRemarkLaunchArgs?> = arrayOfNulls(size)
        }
    }

    /**
     * Passes the caller's args through unchanged.
     */
    fun launch(context: Context, args: ModifyLabelAndRemarkLaunchArgs) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.cooperated_buyer_label.ui.ModifyLabelAndRemarkActivity",
            args = args)
    }
}
