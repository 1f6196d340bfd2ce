/*
 * Pairs a DialogParamData with a mutable selected flag and makes the pair Parcelable. An item is
 * written as the data's own fields followed by the flag, and ItemCreator reads it back by first
 * delegating to DialogParamData.CREATOR and then reading the flag.
 */
package app.dialog

import android.os.Parcel
import android.os.Parcelable

class DialogParamItem(val param: DialogParamData, var selected: Boolean) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialogParamItem) return false
        if (param != other.param) return false
        return selected == other.selected
    }

    /**
     * selected is a var, so this hash changes when the flag flips; an item used as a hash key
     * should not be mutated.
     */
    override fun hashCode(): Int {
        var result = param.hashCode()
        result = result * 31 + selected.hashCode()
        return result
    }

    override fun toString(): String {
        return "DialogParamItem(param=$param, selected=$selected)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            param.writeToParcel(this, flags)
            // The flag goes out as an int, 1 or 0; reading treats any nonzero value as true.
            writeInt(if (selected) 1 else 0)
        }
    }

    class ItemCreator : Parcelable.Creator<DialogParamItem> {
        override fun createFromParcel(parcel: Parcel): DialogParamItem {
            return parcel.run {
                DialogParamItem(
                    DialogParamData.CREATOR.createFromParcel(this),
                    readInt() != 0
                )
            }
        }

        override fun newArray(size: Int): Array<DialogParamItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DialogParamItem> = ItemCreator()
    }
}
